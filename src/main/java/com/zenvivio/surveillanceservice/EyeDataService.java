/*
 * Keeps an in-memory list of cameras read from text files. For each location pushed through the
 * binder, it finds the cameras within 500 m, sorts them by distance and passes them to the single
 * registered callback. load runs in onCreate and again on the "reload" command, and both load and
 * onLocation are synchronized, so a reload cannot change the list in the middle of a scan. Nothing
 * is reported until registerCallback has been called, and pauseEyeData stops reports until
 * resumeEyeData. mWarned remembers the nearest camera last announced, so the voice prompt plays
 * once for each new nearest camera.
 */
package com.zenvivio.surveillanceservice;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridevex.birdmap.global.CMGlobal;
import com.zenvivio.entity.geo.EyeLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Road camera service: loads the prepared camera files (RoadCamera/*.txt under the app's home
 * folder, one camera a line "longitude,latitude,type,speed,angle") and, for each reported
 * location, tells the callback the cameras within 500 m, nearest first, and speaks a warning for
 * the nearest one when it first comes within that range.
 */
public class EyeDataService extends Service {

    /**
     * Compared against the float distance inclusively, so a camera exactly 500 m away counts as
     * near.
     */
    private static final int NEARBY_METERS = 500;

    private final List<EyeLocation> mCameras = new ArrayList<EyeLocation>();
    private IEyeDataCallBack mCallBack;
    private boolean mPaused;
    /**
     * Compared by reference, and reset to null whenever no camera is in range.
     */
    private EyeLocation mWarned;

    private final IEyedataService.Stub mBinder = new IEyedataService.Stub() {
        @Override
        public void reportLocation(Location location) throws RemoteException {
            onLocation(location);
        }

        @Override
        public void sendNaviMessage(String msg) {
        }

        @Override
        public void sendRouteInfo(String routeinfo) {
        }

        @Override
        public void sendTrackId(String trackId) {
        }

        @Override
        public boolean isEyeDataRunning() {
            // Running means not paused and with at least one camera loaded.
            return !mPaused && !mCameras.isEmpty();
        }

        @Override
        public void sendCommand(String command) {
            if ("reload".equals(command)) {
                // load clears the list first, so cameras from removed or emptied files disappear
                // after a reload.
                load();
            }
        }

        @Override
        public void pauseEyeData() {
            mPaused = true;
        }

        @Override
        public void resumeEyeData() {
            mPaused = false;
        }

        @Override
        public boolean isNearbyEnabled() {
            return !mCameras.isEmpty();
        }

        @Override
        public void registerCallback(IEyeDataCallBack callBack) {
            mCallBack = callBack;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        load();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private synchronized void load() {
        mCameras.clear();
        // listFiles gives null when the folder is missing or is not a directory, and the list then
        // stays empty.
        File[] files = new File(CMGlobal.homeFilePath(this), "RoadCamera").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".txt")) {
                continue;
            }
            try {
                BufferedReader in = new BufferedReader(new FileReader(file));
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        // Longitude comes first, so "116.40,39.91,4,60,90" gives latitude 39.91,
                        // longitude 116.40, type 4, speed "60" kept as text, and angle 90; fields
                        // past the fifth are ignored.
                        String[] f = line.trim().split(",");
                        if (f.length >= 5) {
                            try {
                                mCameras.add(new EyeLocation(Double.parseDouble(f[1]), Double.parseDouble(f[0]),
                                        Integer.parseInt(f[2]), f[3], Integer.parseInt(f[4])));
                            } catch (NumberFormatException e) {
                                // a line that does not parse is skipped; the rest of the file is still read
                            }
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // a broken file adds the cameras read before the fault
            }
        }
    }

    private synchronized void onLocation(Location location) throws RemoteException {
        if (mPaused || mCallBack == null) {
            return;
        }
        List<EyeLocation> near = new ArrayList<EyeLocation>();
        float[] d = new float[1];
        for (EyeLocation eye : mCameras) {
            // Fills d[0] with the distance in meters between the fix and the camera.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), eye.getLatitude(), eye.getLongitude(), d);
            // Every camera gets its distance updated on each fix, including cameras out of range,
            // so oldDistance is always the distance at the previous fix; the fraction is
            // truncated.
            eye.setDistance((int) d[0]);
            if (d[0] <= NEARBY_METERS) {
                int i = 0;
                // This is an insertion sort that places a camera after any of equal distance, so
                // ties keep file order; with near holding 120 and 300, a new 300 goes to index 2.
                while (i < near.size() && near.get(i).getDistance() <= eye.getDistance()) {
                    i++;
                }
                near.add(i, eye);
            }
        }
        if (near.isEmpty()) {
            // Clearing this lets the same camera be announced again when it comes back into range.
            mWarned = null;
            return;
        }
        mCallBack.onNearByData(near);
        EyeLocation first = near.get(0);
        mCallBack.onCurData(first);
        // The list holds the same objects on every fix, so while the same camera stays nearest no
        // repeat prompt is played.
        if (first != mWarned) {
            mWarned = first;
            // The spoken text includes the nearest camera's truncated distance in meters.
            mCallBack.onPlayVoice("前方" + first.getDistance() + "米有电子眼");
        }
    }
}
