/*
 * Shows a volume icon beside a progress bar, both inflated from a layout; setVolume updates them
 * together.
 */
package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridevex.birdmap.R;

public class NaviVolumeProgressView extends FrameLayout {
    private ImageView mIvVolumeIcon;
    private ProgressBar mProcessBar;

    public NaviVolumeProgressView(@NonNull Context context) {
        this(context, null);
    }

    public NaviVolumeProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviVolumeProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.navi_volume_process, this);
        mIvVolumeIcon = (ImageView) findViewById(R.id.volume_icon);
        mProcessBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Only exactly 0 shows the no-voice icon. The same value goes to the bar unchanged, so it is
     * read against the maximum set on the bar in the layout.
     */
    public void setVolume(int volume) {
        mIvVolumeIcon.setImageResource(volume == 0 ? R.drawable.nsdk_drawable_rg_no_voice_icon : R.drawable.nsdk_drawable_rg_voume_icon);
        mProcessBar.setProgress(volume);
    }

}
