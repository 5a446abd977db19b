package com.bridevex.minimap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects (e.g. the shake sound) loaded into a SoundPool under the caller's own index.
 */
public class SoundManager {
    private SoundPool mSoundPool;
    private Context mContext;
    private final SparseIntArray mSoundPoolMap = new SparseIntArray();

    public void initSounds(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads the raw resource and keeps its sound id under index.
     */
    public void addSound(int index, int soundId) {
        mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
    }
}
