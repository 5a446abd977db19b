/*
 * An Android service that, on each start command, takes the current location from GpsController
 * and asks a GetCityinfoRequester to look up city info for it. It then stores the city code of the
 * first result in CMCurrentCity, which notifies that class's observers when the code differs. Only
 * one requester is referenced at a time: a new start aborts the previous one, and onDestroy aborts
 * whatever is still held. If there is no controller or no location yet, a start does nothing and
 * the old city code stays.
 */
package com.bridevex.birdmap.global;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.bridevex.minimap.GpsController;
import com.zenvivio.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMCurrentCityService extends Service {
    private GetCityinfoRequester mCityListRequester;
    private static final Logger logger = LoggerFactory.getLogger("CMCurrentCityService");
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The lookup is started synchronously, before onStartCommand returns.
        process();
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        if (mCityListRequester != null) {
            mCityListRequester.abort();
            mCityListRequester = null;
        }
        super.onDestroy();
    }

    private void process() {
        logger.debug("start process");
        // The controller and its location are both checked for null before getLocation is passed
        // on.
        if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
            return;
        }
        getCurrentCityFromNet(GpsController.instance().getLocation());
    }

    private void getCurrentCityFromNet(Location location) {
        logger.debug("start getCurrentCityFromNet");
        // Aborting the earlier requester before creating a new one keeps at most one lookup
        // referenced by this service.
        if (mCityListRequester != null) {
            mCityListRequester.abort();
            mCityListRequester = null;
        }
        mCityListRequester = new GetCityinfoRequester(getApplicationContext(), location);
        mCityListRequester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
            @Override
            public void onFinished(HttpResponseAp<RGeoCodeResultBean> httpResponseAp) {
                // A response is used only if it has input, a non-empty status equal to "success",
                // and a non-empty result list. Any other response is dropped silently, and the
                // requester field stays set.
                if (httpResponseAp != null && httpResponseAp.getInput() != null &&
                        !StringUtils.isEmpty(httpResponseAp.getInput().getStatus(), true)
                        && httpResponseAp.getInput().getStatus().equals("success")
                        && httpResponseAp.getInput().getResult() != null
                        && httpResponseAp.getInput().getResult().size() > 0) {
                    logger.debug("dianziyan: getCurrentCityFromNet success ");
                    // Only the first result is read; later entries are ignored.
                    RGeoCodeBean cityCode = httpResponseAp.getInput().getResult().get(0);
                    String code = cityCode.getCitycode();
                    CMCurrentCity.instance().setCityCode(code);
                    logger.debug("dianziyan: getCurrentCityFromNet success " + code);
                }
            }

            @Override
            public void onError(Exception e, int code) {
                logger.debug(e.getMessage());
                logger.debug("dianziyan: getCurrentCityFromNet error");
                // Clearing the field after an error means onDestroy later has nothing to abort.
                mCityListRequester = null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }
        }, Looper.myLooper());

    }
}
