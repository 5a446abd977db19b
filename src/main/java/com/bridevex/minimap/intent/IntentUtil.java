/*
 * Chooses a handler for an incoming Intent by its action and passes work through to it.
 * processIntent builds a ThirdIntent or InternalIntent, gives it the map callback, runs it and
 * copies its pending-task flag. startSuspendTask and cancelSuspendTask then act on that current
 * handler. Static helpers parse query strings and build tappable POIs from coordinates.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

public class IntentUtil {

    Context context_ = null;

    Intent intent_ = null;

    String action_ = null;

    String data_str_ = null;

    protected boolean has_suspend_task = false;

    ThirdIntent third_intent_ = null;

    InternalIntent internal_intent_ = null;

    BaseIntent cur_intent_ = null;

    protected IntentCallMapInterface map_callback_ = null;

    public IntentUtil(Context cont, Intent it) {
        context_ = cont;
        intent_ = it;
        init();
    }

    void init() {
        if (context_ == null || intent_ == null) {
            return;
        }
        if (intent_ == null) {
            return;
        }
        action_ = intent_.getAction();
        data_str_ = intent_.getDataString();

        has_suspend_task = false;
    }

    /**
     * Drops the previous handler and action, so each processIntent call begins with no current
     * handler.
     */
    public void reset() {
        has_suspend_task = false;
        third_intent_ = null;
        internal_intent_ = null;
        cur_intent_ = null;
        action_ = null;
    }

    public void setMapCallBack(IntentCallMapInterface cb) {
        map_callback_ = cb;
    }

    public boolean haveSuspendTask() {
        return has_suspend_task;
    }

    /**
     * 处理Intent，返回是否处理成功
     */
    public boolean processIntent() {
        reset();
        if (context_ == null || intent_ == null) {
            return false;
        }
        action_ = intent_.getAction();
        if (action_ == null) {
            return false;
        }
        boolean handled = false;

        // VIEW and com.cmcc.cmnavi.action.MAP both go to ThirdIntent, and
        // com.bridevex.jalnovio.ACTION goes to InternalIntent. Any other action returns false with no
        // handler set.
        if (action_.equals("android.intent.action.VIEW")) {
            third_intent_ = new ThirdIntent(context_, intent_);
            third_intent_.setMapCallBack(map_callback_);
            cur_intent_ = third_intent_;
            handled = third_intent_.processIntent();

            // The flag is read after processIntent so it reflects anything the handler queued.
            has_suspend_task = third_intent_.has_suspend_task;
            // Renaming the action to "processed" makes a second processIntent on the same Intent
            // object match no branch and return false, so it is handled once.
            intent_.setAction("processed");
            return handled;
        }
        if (action_.equals("com.bridevex.jalnovio.ACTION")) {
            internal_intent_ = new InternalIntent(context_, intent_);
            internal_intent_.setMapCallBack(map_callback_);
            cur_intent_ = internal_intent_;
            handled = internal_intent_.processIntent();
            has_suspend_task = internal_intent_.has_suspend_task;
            intent_.setAction("processed");
            return handled;
        }

        if (action_.equals("com.cmcc.cmnavi.action.MAP")) {
            third_intent_ = new ThirdIntent(context_, intent_);
            third_intent_.setMapCallBack(map_callback_);
            cur_intent_ = third_intent_;
            handled = third_intent_.processIntent();
            has_suspend_task = third_intent_.has_suspend_task;
            intent_.setAction("processed");
            return handled;
        }

        return handled;
    }

    /**
     * Runs the handler's queued task only when the copied flag is set, then clears the flag
     * whatever startSusPendTask returned.
     */
    public void startSuspendTask() {

        if (!has_suspend_task) {
            return;
        }
        if (cur_intent_ != null) {
            cur_intent_.startSusPendTask();
        }
        has_suspend_task = false;

    }

    /**
     * Cancels the current handler's network work; cur_intent_ stays set while the two typed
     * handler fields are cleared.
     */
    public void cancelSuspendTask() {

        if (cur_intent_ != null) {
            cur_intent_.cancelNetWork();
        }

        has_suspend_task = false;
        third_intent_ = null;
        internal_intent_ = null;
    }

    public static void showError(Context context) {

        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(context);
        dialog.setTitle(R.string.has_wrong);
        dialog.setMessage(R.string.para_wrong);
        dialog.setSureText(R.string.sure);
        dialog.show();
    }

    /**
     * Splits on & and returns the text after the first segment that contains param followed by =,
     * cutting param.length()+1 characters. For "a=1&b=2" and "b" this gives "2"; null or empty
     * inputs, or no match, give null.
     */
    public static String queryStringGetValue(String querystring, String param) {
        if (querystring == null || querystring.length() == 0) {
            return null;
        }
        if (param == null || param.length() == 0) {
            return null;
        }
        param += "=";
        String co[] = querystring.split("&");
        for (int i = 0, len = co.length; i < len; i++) {
            if (co[i].indexOf(param) > -1) {
                return co[i].substring(param.length());
            }
        }
        return null;
    }

    /**
     * 解析POI数据
     * 
     * @param encwpoi
     *            POI格式串，逗号分割 Lat，Lon，POIName，Addr，Phone
     * @return POI对象，错误时为null
     */
    public static POI parasePOI(String encwpoi, boolean exec_static_poi) {
        // Fields are lat, lon, name, address and phone in that order, so "39.9,116.4,Park" gives a
        // point and name but no address or phone. A single field returns null, and non-numeric
        // coordinates make parseDouble throw NumberFormatException.
        String[] pinfos = encwpoi.split(",");
        if (pinfos == null) {
            return null;
        }
        if (pinfos.length == 1) {
            return null;
        }
        POI p = new POI();
        p.mResponseTap = true;
        if (pinfos.length >= 2) {
            // The coordinates are turned into pixel coordinates by NaviUtilTools before being
            // stored on the POI.
            GeoPoint pt = NaviUtilTools.latLongToPixels(Double.parseDouble(pinfos[0]),
                    Double.parseDouble(pinfos[1]), 20);
            p.setPoint(pt.x, pt.y);
        }
        if (pinfos.length >= 3) {
            p.setmName(pinfos[2], true);
        }
        if (pinfos.length >= 4) {
            p.setmAddr(pinfos[3], true);
        }
        if (pinfos.length >= 5) {
            p.setmPhone(pinfos[4], true);
        }
        p.mIconId = 24;
        return p;
    }

    /**
     * Like parasePOI but takes the values separately and projects them with
     * VirtualEarthProjection; a null name is left unset, while a null or non-numeric lat or lng
     * makes parseDouble throw.
     */
    public static POI paraseCmccPOI(String lat, String lng, String pname, boolean exec_static_poi) {

        POI p = new POI();
        p.mResponseTap = true;
        Point pt = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(lat), Double.parseDouble(lng), 20);
        p.setPoint(pt.x, pt.y);

        if (pname != null) {
            p.setmName(pname, true);
        }

        p.mIconId = 24;

        return p;
    }

}
