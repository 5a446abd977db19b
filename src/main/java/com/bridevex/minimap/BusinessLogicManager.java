/*
 * Serves as the base for IMapLayout logic objects. A subclass calls init to keep a Context and
 * uses postUIThread to run a Runnable on the main thread.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridevex.minimap.map.IMapLayout;

public abstract  class BusinessLogicManager implements IMapLayout {

    protected Context mContext = null;
    protected void init(Context context){
        mContext = context;
    }
    /**
     * The handler is tied to the main looper, so posts run on the UI thread from any calling
     * thread. A null runnable is ignored.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    protected void postUIThread(Runnable runnable){
        if (runnable != null)
            mMainThreadHandler.post(runnable);
    }

    //=========================IMapLayout Implement===============================
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // By default a permission result is reported as not handled.
        return false;
    }
}
