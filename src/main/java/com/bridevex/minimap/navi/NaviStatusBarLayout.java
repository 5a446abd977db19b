/*
 * Keeps a navigation status bar up to date with battery level, charging state and media volume,
 * and briefly shows a volume bar whenever the volume changes. onCreate registers a battery/power
 * receiver and a volume-change receiver, reads the current charging state and media volume, and
 * warns with a toast if the volume is low; onDestroy unregisters both receivers and cancels any
 * pending hide. Volume key presses and volume-change broadcasts both lead to showVolumeProcess,
 * which updates the bar, shows the progress view and sets it to hide 2 seconds after the latest
 * change.
 */
package com.bridevex.minimap.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.navi.naviwidget.NaviStatusBar;
import com.bridevex.navi.naviwidget.NaviVolumeProgressView;

/**
 * Hooks the status bar widget up to system broadcasts and volume keys. It reports itself as never
 * visible and ignores setVisible.
 */
public class NaviStatusBarLayout extends MapLayout {

    private PowerBroadcastReceiver receiver;
    private NaviStatusBar statusBar;
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;
    /**
     * Broadcast action and extra for volume changes, written as literal strings.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private NaviVolumeProgressView mNaviVolume;
    private AudioManager mAudioManager;
    private Handler mHandler;
    /**
     * Pending task that hides the volume bar. It is null when no hide is queued, and is then also
     * cleared by the task itself.
     */
    private VolumeViewShowRunnable mVolumeViewShowRunnable;
    public NaviStatusBarLayout(FragmentActivity activity, MapView mapView, Map map, NaviStatusBar statusBar) {
        super(activity, mapView, map);
        this.statusBar = statusBar;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();


        /**
         * BATTERY_CHANGED:这是一个粘性广播，注册时会立即返回当前的电池状态。
         */
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        //表示设备已连接到外部电源
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        //表示设备已经从外部电源上断开连接
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        receiver = new PowerBroadcastReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the current battery intent
        // right away; it is used here to set the charging state at startup.
        Intent intent = getActivity().registerReceiver(receiver, intentFilter);

        //"plugged":未充电时为0
        boolean isCharge = intent.getIntExtra("plugged", -1) == 0? false : true;
        statusBar.setIsCharge(isCharge);
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver();
        //注册音量变化的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        getActivity().registerReceiver(mVolumeBroadcastReceiver,filter);

        //在第一次启动的时候，判断是否静音
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For a media volume of 0, 1 or 2, a toast warns the user: a volume of 0 shows the
        // "closed" icon and text, and 1 or 2 show the "low" ones.
        if (streamVolume < 3){
            showCustomToast(streamVolume);
        }
        statusBar.setVolume(streamVolume);
        mNaviVolume = (NaviVolumeProgressView) mActivity.findViewById(R.id.volume_view);
        // The volume bar stays hidden until the first volume change.
        mNaviVolume.setVisibility(View.GONE);
    }

    private void showCustomToast(int streamVolume) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View mLayout = mInflater.inflate(R.layout.toast_voice_low, null);
        ImageView ivVoiceIcon   = (ImageView) mLayout.findViewById(R.id.iv_voice_icon);
        TextView tvVoiceTip     = (TextView) mLayout.findViewById(R.id.tv_voice_tip);
        // Both the icon and the text depend on whether the volume is 0 or below.
        ivVoiceIcon.setImageResource(streamVolume <= 0 ? R.drawable.voice_closed : R.drawable.voice);
        tvVoiceTip.setText(streamVolume <= 0 ? R.string.voice_close : R.string.voice_low);

        Toast mToast = new Toast(getActivity());
        mToast.setView(mLayout);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(mVolumeBroadcastReceiver);
        // The runnable is only created in showVolumeProcess, which also creates mHandler, so
        // mHandler is non-null whenever this check passes.
        if (mVolumeViewShowRunnable != null){
            mHandler.removeCallbacks(mVolumeViewShowRunnable);
        }
    }

    public void setGPS(boolean gpsState) {
        statusBar.setGpsEnable(gpsState);

    }

    public void onDayAndNightChange() {
        statusBar.dayAndNightMode();
    }

    class PowerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        //电池改变
                        int level = intent.getIntExtra("level", 0);//获取电池当前电量
                        int scale = intent.getIntExtra("scale", 100);//获取电池的最大电量
                        // Scales the raw level to a percentage with integer division: level 45
                        // with scale 50 gives 4500 / 50 = 90.
                        level = level * 100 / scale;

                        statusBar.setPower(level);
                        break;
                    case Intent.ACTION_POWER_CONNECTED:
                        statusBar.setIsCharge(true);
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        statusBar.setIsCharge(false);
                        break;
                    default:
                        break;
                }
            }
        }

    }
    class VolumeBroadcastReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                        /**
                         * 1.是否是 音量改变的广播。
                         */
                        if ( VOLUME_CHANGED_ACTION.equals ( intent.getAction () ) ){
                            /**
                             * 2.是否是 多媒体音量改变的广播
                             */
                            if ( intent.getIntExtra ( EXTRA_VOLUME_STREAM_TYPE , -1 ) == AudioManager.STREAM_MUSIC ){
                                showVolumeProcess();
                            }
                        }
        }
    }

    /*
      * 监听音量的增加和减少
      */
    @Override
    public  boolean onKeyDown( int keyCode , android.view.KeyEvent event ) {
        // Volume keys move the media stream by one step and return true, which marks the key as
        // handled here. All other keys go to the parent class.
        if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ){
            if (mAudioManager == null){
                mAudioManager = (AudioManager)mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }
            mAudioManager.adjustStreamVolume ( AudioManager.STREAM_MUSIC ,               AudioManager.ADJUST_LOWER ,                AudioManager.FLAG_VIBRATE );
            showVolumeProcess();
            return true;
        }
        if ( keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
            if (mAudioManager == null){
                mAudioManager = (AudioManager)mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }
            mAudioManager.adjustStreamVolume ( AudioManager.STREAM_MUSIC ,               AudioManager.ADJUST_RAISE ,                AudioManager.FLAG_VIBRATE );
            showVolumeProcess();
            return true;
        }

        return super.onKeyDown(keyCode , event);
    }

    /**
     * Shared by key presses and broadcasts. It reads the media volume, pushes the raw value to the
     * status bar and shows the progress view as a percentage. Each call replaces the pending hide,
     * so the bar disappears 2 seconds after the last change.
     */
    private void showVolumeProcess() {
        if (mAudioManager == null){
            mAudioManager = (AudioManager)mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int streamVolume = mAudioManager.getStreamVolume ( AudioManager.STREAM_MUSIC );
        statusBar.setVolume(streamVolume);
        int streamMaxVolume = mAudioManager.getStreamMaxVolume ( AudioManager.STREAM_MUSIC );
        if (mNaviVolume.getVisibility() != View.VISIBLE){
            mNaviVolume.setVisibility(View.VISIBLE);
        }
        // Integer percentage of the maximum: volume 5 of a maximum of 15 gives 500 / 15 = 33.
        mNaviVolume.setVolume(streamVolume*100/streamMaxVolume);
        if (mHandler == null){
            mHandler = new Handler();
        }

        if (mVolumeBroadcastReceiver != null){
            mHandler.removeCallbacks(mVolumeViewShowRunnable);
        }
        mVolumeViewShowRunnable = new VolumeViewShowRunnable();
        mHandler.postDelayed(mVolumeViewShowRunnable,2000);
    }

    class VolumeViewShowRunnable implements Runnable{

        @Override
        public void run() {
            synchronized (NaviStatusBarLayout.this){
                mNaviVolume.setVisibility(View.GONE);
                // Clearing the field signals that no hide is pending any more, so onDestroy has
                // nothing to remove.
                mVolumeViewShowRunnable = null;
            }
        }
    }

    @Override
    public void setVisible(int visible) {
        //do nothing
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
