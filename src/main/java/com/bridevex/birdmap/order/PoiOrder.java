/*
 * Holds the ids of one POI order, tracks whether it is authorized, and starts the ordering flow.
 * doOrder saves the context and forces a login. On success, it stores the notify Handler in
 * DmDataStorage and opens PoiOrderActivity, passing the storage key and the ids. On failure, it
 * shows a toast. authOrder passes mContext to its requester, and only doOrder sets mContext, so
 * doOrder must run first.
 */
package com.bridevex.birdmap.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.SpotAuthOrderUrlConfig;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.msp.PoiAuthOrderRequester;
import com.bridevex.birdmap.net.msp.ResultCode;

public class PoiOrder{
	public static final int POI_ORDER_FAILED = 1;
	public static final int POI_ORDER_SUCCESS = 0;
	private String mAppid;
	private String mSpid;
	private String mSvn;
	private String mPoiId;
	private int mIcon;
    private String mPoiName;

    public PoiOrder(String spid, String svn, String appid, String poiid, int icon, String poiname) {
        this.mSpid = spid;
        this.mSvn = svn;
        this.mAppid = appid;
        this.mPoiId = poiid;
        this.mIcon = icon;
        this.mPoiName = poiname;
    }

    
    /**
     * An empty appid marks the order as free.
     */
    public boolean isFree(){
    	return mAppid.equals("");
    }
    
    private boolean mIsAuthed = false;
    public boolean isAuthed(){
    	return mIsAuthed;
    }
    public void setAuthed(boolean show){
    	mIsAuthed = show;
    }

    private int mOrderRuquestCount = 0;
    /**
     * This becomes true only after an authOrder call whose request returned without throwing.
     */
    public boolean isAuthRequested(){
    	return mOrderRuquestCount > 0;
    }
    
    public void authOrder()
    {
    	PoiAuthOrderRequester requester 
    		= new PoiAuthOrderRequester(mContext, 
    				SpotAuthOrderUrlConfig.getInstance().getConfig(), 
    				mSpid, mAppid, mSvn, mPoiId, mPoiName);
    	try {
			// A non-ok result still counts as a request, while an exception leaves the count
			// unchanged. Example: one ok reply gives authed true and count 1.
			mIsAuthed = requester.request().getResultCode() == ResultCode.ok;
            ++mOrderRuquestCount;
		} catch (Exception e) {
			mIsAuthed = false;
		}
    }
    
    private Context mContext;
    public void doOrder(final Context context,final Handler nofity){
    	mContext = context;
		CMLoginManager.instance().forceLogin(new LoginListener(){

			@Override
			public void onLoginSuccess() {
                // A Handler cannot be put into Intent extras, so it is stored and only its key is
                // passed to the activity.
                String storeKey = DmDataStorage.getInstance().storeData(nofity);
                Intent intent = new Intent(mContext,
                        PoiOrderActivity.class);
                intent.putExtra("nofitykey", storeKey);
                intent.putExtra("spid", mSpid);
                intent.putExtra("svn", mSvn);
                intent.putExtra("poiid", mPoiId);
                intent.putExtra("poiname", mPoiName);

                intent.putExtra("appid", mAppid);
                intent.putExtra("icon", mIcon);
                mContext.startActivity(intent);
			}

			@Override
			public void onLoginFailed(LogInStatus status) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext, R.string.tip_orderview_afterlogin, 0).show();
			}});
    }
}
