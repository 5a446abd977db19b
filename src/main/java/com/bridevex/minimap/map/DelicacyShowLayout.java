/*
 * Places a map-screen entry button that forces a login, fetches a token for the logged-in number,
 * and then opens a web fragment with that token added as a query parameter. Only camera movement
 * drives the button's visibility: each time the camera stops, onCameraChangeFinish checks the
 * camera target and the switched city again, so setVisible does nothing. The class registers
 * itself as a login listener between onCreate and onDestroy, but its own listener callbacks are
 * empty. The click flow uses a separate anonymous listener instead.
 */
package com.bridevex.minimap.map;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.CMTokenManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.cityinfo.City;

/**
 * Entry button for the food-show web page. A click runs login, then a token fetch, then opens the
 * page. The button is shown only when the camera settles inside the supported data area and the
 * current (switched) city's province is "辽宁省".
 */
public class DelicacyShowLayout extends MapLayout  implements View.OnClickListener , LoginListener{

    /**
     * The clickable view found by id in the root layout; its visibility alone decides what
     * isVisible returns.
     */
    private final View delicacyShowIv;
    /**
     * Switched city as last read in onCameraChangeFinish, where it is also checked.
     */
    private City city;
    /**
     * Built on the first click and reused after that. Users cannot cancel it, so each token
     * callback has to dismiss it.
     */
    private CustomWaitingDialog mWaitDialog;

    public DelicacyShowLayout(FragmentActivity fragmentActivity, MapView mapView, Map map, View rootLayout, int recomendDishTipResId) {
        super(fragmentActivity, mapView, map);
        delicacyShowIv = rootLayout.findViewById(recomendDishTipResId);
        delicacyShowIv.setOnClickListener(this);
    }

    @Override
    public void setVisible(int visiable) {
    }

    @Override
    public boolean isVisible() {
        return delicacyShowIv.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the first click builds the dialog, so repeated clicks reuse one instance instead of
        // creating new ones.
        if (mWaitDialog == null) {
            mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, false, null);
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitDialog.setCancelable(false);
        }
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                GetUserInfoHelper.getInstance().getUserInfoCache();
                String msisdn = CMLoginManager.instance().getMsisdn();
                // The dialog is shown only for a non-empty number, but the token fetch below runs
                // in either case.
                if (!TextUtils.isEmpty(msisdn)) {
                    mWaitDialog.show();
                }
                CMTokenManager.instance().autoFetch(msisdn, new CMTokenManager.CMTokenListener() {

                    @Override
                    public void onSuccess(String token) {
                        mWaitDialog.dismiss();
                        // Uri.Builder keeps any query already in the entry URL, adds sid as one
                        // more encoded parameter, and passes the result to the fragment as a
                        // string.
                        Uri uri = Uri.parse(ServerConfigEntryHelper.instance().foodShowEntry());
                        Uri.Builder b = uri.buildUpon();
                        b.appendQueryParameter("sid", token);
                        uri = b.build();
                        PoiWebFragment fragment = PoiWebFragment.newDelicacyShowInstance(uri.toString(),"美食秀");
                        goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                    }

                    @Override
                    public void onError(int errorcode, String errorMessage) {
                        mWaitDialog.dismiss();
                        // The error message from the token manager is shown as it is; the error
                        // code is not used.
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }


                });
            }

            @Override
            public void onLoginFailed(LogInStatus status) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This registration is paired with the removal in onDestroy, so the manager returned by
        // instance() stops referring to this layout once it is destroyed.
        CMLoginManager.instance().addLoginListener(this);
    }

    @Override
    public void onDestroy() {
        CMLoginManager.instance().removeLoginListener(this);
        super.onDestroy();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        CoordinateConverter converter = new CoordinateConverter(mActivity);
        // Outside the data area the button is hidden whatever the city. Inside it, the switched
        // city's province decides.
        if(CoordinateConverter.isAMapDataAvailable(cameraPosition.target.latitude,cameraPosition.target.longitude)) {
            city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
            // A null city and a blank province both lead to GONE, the same as any other province.
            if (city != null && !TextUtils.isEmpty(city.getProvince()) && city.getProvince().equals("辽宁省")) {
                delicacyShowIv.setVisibility(View.VISIBLE);
            } else {
                delicacyShowIv.setVisibility(View.GONE);
            }
        }else{
            delicacyShowIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailed(LogInStatus status) {

    }
}
