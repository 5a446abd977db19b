/*
 * Runs and talks to the local speed-camera data service. startEyeService starts the service and
 * binds to it; the connection callback stores the service's interface, notifies the listener and
 * registers dataCallBack. From then on, the report and query methods forward to the service. Every
 * forwarding method does nothing when not connected and swallows any exception, and the queries
 * return false in those cases. Data coming back goes to the listener, and voice prompts go to the
 * NaviPlayer passed in.
 */
package com.zenvivio.surveillanceservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridevex.minimap.navi.NaviPlayer;
import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**  
 * @Description: 电子眼本地服务协议类
 */
public class EyeServiceOperator {

    private Context context;

    private static String TAG = "EyeServiceOperator";
    private static Logger LOG = LoggerFactory.getLogger(TAG);

    private IEyedataService eyeService;
    private NaviPlayer naviPlayer;

    public EyeServiceOperator(Context context, NaviPlayer naviPlayer) {
        this.context = context;
        this.naviPlayer = naviPlayer;
    }

    /**
     * 启动电子眼服务
     */
    public void startEyeService() {
        // The service is started explicitly so that it keeps running independently of the binding
        // made next.
        Intent inoperator = new Intent(context.getApplicationContext(),
                EyeDataService.class);
        inoperator.setPackage(context.getApplicationContext().getPackageName());
        context.getApplicationContext().startService(inoperator);
        // Binding uses this action string limited to the app's own package; BIND_AUTO_CREATE
        // creates the service if it is not running.
        Intent intent = new Intent("CMCCWZDZY20140829");
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);

    }

    /**
     * 关闭电子眼服务
     */
    public void stopEyeService() {

        // Unbinding comes before stopping; Android throws IllegalArgumentException if this
        // connection was never bound.
        context.getApplicationContext().unbindService(serviceConnection);
        Intent inoperator = new Intent(context.getApplicationContext(),
                EyeDataService.class);
        inoperator.setPackage(context.getApplicationContext().getPackageName());
        context.stopService(inoperator);
    }

    /**
     * 汇报当前定位（只包含核心字段）
     */
    public void reportLocation(Location location) {
        // Only latitude and longitude are copied into a fresh Location with an empty provider, so
        // time, speed, bearing and accuracy are not sent.
        Location location2 = new Location("");
        location2.setLatitude(location.getLatitude());
        location2.setLongitude(location.getLongitude());
        if (eyeService != null) {
            try {
                eyeService.reportLocation(location2);
            } catch (Exception e) {
            }
        }
    }
    
    public void sendNaviMessage(String msg){
    	if (eyeService != null) {
            try {
                eyeService.sendNaviMessage(msg);
            } catch (Exception e) {
            }
        }
    }
    
    public void sendRouteInfo(String routeinfo){
    	if (eyeService != null) {
            try {
                eyeService.sendRouteInfo(routeinfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 汇报轨迹ID
     *
     * @param trackId 轨迹Id
     */
    public void sendTrackId(String trackId) {
        // A null track ID is dropped before any call to the service.
        if (trackId == null) return;
        if (eyeService != null) {
            try {
                eyeService.sendTrackId(trackId);
            } catch (Exception e) {
            }
        }
    }

    public boolean isEyeDataRunning() {
        // This returns false both when the service is not connected and when the remote call
        // fails, so the two cases look the same to a caller.
        if (eyeService != null) try {
            return eyeService.isEyeDataRunning();
        } catch (Exception e) {
        }
        return false;
    }

    public void sendCommand(String command) {
        if (eyeService != null) {
            try {
                eyeService.sendCommand(command);
            } catch (Exception e) {
            }
        }
    }

    public void pauseEyeData() {
        if (eyeService != null) {
            try {
                eyeService.pauseEyeData();
            } catch (Exception e) {
            }
        }
    }

    public void resumeEyeData() {
        if (eyeService != null) {
            try {
                eyeService.resumeEyeData();
            } catch (Exception e) {
            }
        }
    }

    public boolean isNearbyEnabled() {
        if (eyeService != null) try {
            return eyeService.isNearbyEnabled();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * This connection object is used for both binding and unbinding, so it must stay the same
     * instance across both calls.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EyeServiceOperator.this.eyeService = IEyedataService.Stub
                    .asInterface(service);
            try {
                // The listener is notified before the callback is registered, so onServiceStart
                // can run before any data arrives; only RemoteException is caught here.
                if (EyeServiceOperator.this.listener != null) {
                    EyeServiceOperator.this.listener.onServiceStart();
                }
                eyeService.registerCallback(dataCallBack);
            } catch (RemoteException e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes every forwarding method a no-op until the service
            // reconnects.
            eyeService = null;

        }

    };

    IEyeDataCallBack dataCallBack = new IEyeDataCallBack.Stub() {

        @Override
        public void onNearByData(List<EyeLocation> list)
                throws RemoteException {
            // Null or empty lists never reach the listener.
            if (list != null && list.size() > 0) {
                if (listener != null) {
                    // The cast succeeds only when the incoming List is an ArrayList; any other
                    // List type throws ClassCastException.
                    listener.onNearByData((ArrayList<EyeLocation>) list);
                }
            }
        }

        @Override
        public void onCurData(EyeLocation location)
                throws RemoteException {
            if (location != null) {
                if (listener != null) {
                    listener.onCurData(location);
                }
            }
        }

        @Override
        public void onStopVoice() throws RemoteException {
            // Voice stop and play requests go to the NaviPlayer and do not depend on a listener
            // being set.
            naviPlayer.stopPlay();
        }

        @Override
        public void onPlayVoice(String text) throws RemoteException {
            LOG.debug("语音提示：" + text);
            naviPlayer.play(text);
        }
    };

    /**
     * Optional listener; it may be null or replaced at any time, and callbacks skip delivery while
     * it is null.
     */
    EyeServiceDataListener listener;

    public void setDataListener(EyeServiceDataListener listener) {
        this.listener = listener;
    }

    public interface EyeServiceDataListener {
        public void onServiceStart();

        public void onNearByData(ArrayList<EyeLocation> list);

        public void onCurData(EyeLocation location);
    }

}
