/*
 * Wraps TelephonyManagerEx in an eagerly built singleton that picks, once, the intent extra keys
 * the device's dual-SIM platform expects for a SIM slot, and uses them to place calls on the
 * current logical slot. The constructor asks TelephonyManagerEx which platform it runs on and
 * overwrites the three key fields. makePhoneCall builds an ACTION_CALL intent, adds slot extras,
 * and may swap it whole for an intent built by a platform helper class. The remaining methods pass
 * SIM selection and state queries through to TelephonyManagerEx.
 */
package com.bridevex.baselib.os;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridevex.baselib.os.mtk.MTKSystem;
import com.bridevex.baselib.os.qualcomm.QualcommSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiSimCardSupport {
    private static final String LOG_TAG = "MultiSimCardSupport";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Built when the class loads, so TelephonyManagerEx.instance() and the platform checks run
     * then, a single time for the process.
     */
    private static MultiSimCardSupport instance = new MultiSimCardSupport();

    private TelephonyManagerEx mTelephonyManagerEx;

    /**
     * These defaults stay in place when none of the constructor's platform checks match.
     */
    private String mSimIdKey = "simId";
    private String mExtraSlotId = "com.android.phone.extra.slot";
    private String mExtraForceSlotId = "com.android.phone.force.slot";


    private MultiSimCardSupport() {
        mTelephonyManagerEx = TelephonyManagerEx.instance();
        // Checks run in this order and the first true one wins, so a device reporting more than
        // one platform gets the keys of the earlier branch.
        if (mTelephonyManagerEx.isMTKSystem()) {
            logger.debug("MultiSimCardSupport init process, isMTKSystem");
            mSimIdKey = "simId";
            mExtraSlotId = "com.android.phone.extra.slot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        } else if (mTelephonyManagerEx.isSamsungSystem()) {
            logger.debug("MultiSimCardSupport init process, isSamsungSystem");
            mSimIdKey = "simSlot";
            mExtraSlotId = "simSlot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        }   else if (mTelephonyManagerEx.isQualcommSystem()){
            logger.debug("MultiSimCardSupport init process, isQualcommSystem");
            mSimIdKey="subscription";
            mExtraSlotId = "com.android.phone.extra.slot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        }

        logger.debug("MultiSimCardSupport init finished, mSimIdKey=" + mSimIdKey
                + ", mExtraSlotId=" + mExtraSlotId
                + ", mExtraForceSlotId=" + mExtraForceSlotId);
    }

    public static MultiSimCardSupport instance() {
        return instance;
    }

    public String getSimIdKey(){
        return mSimIdKey;
    }

    private String getExtraSlotId() {
        return mExtraSlotId;
    }

    private String getExtraForceSlotId() {
        return mExtraForceSlotId;
    }

    /**
     * The slot comes from getLogicalSimSlot at call time, not from an argument. ACTION_CALL dials
     * directly, so the app needs the call permission or startActivity throws a SecurityException.
     */
    public void makePhoneCall(String number, Context context){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        int slotId = mTelephonyManagerEx.getLogicalSimSlot();

        boolean qualcommSystem = mTelephonyManagerEx.isQualcommSystem();
        boolean samsungSystem = mTelephonyManagerEx.isSamsungSystem();
        boolean htcMultiSystem = mTelephonyManagerEx.isHTCMultiSystem();

        logger.debug("makePhoneCall, number=" + number + ", slotId=" + slotId +
                ", isQualcommSystem=" + qualcommSystem +
                ", isSamsungSystem=" + samsungSystem);

        // This block and the next are not exclusive, so a device matching both checks carries
        // every slot extra added in them.
        if (htcMultiSystem) {
            intent.putExtra("slot", slotId);
        }

        if (qualcommSystem || samsungSystem) {
        	QualcommSystem.isCMDualSimQualcommSystem();
        	intent.putExtra("specified_sub", slotId);
        	intent.putExtra(getExtraSlotId(), slotId);
        	intent.putExtra(getExtraForceSlotId(), true);
        }
        logger.debug("slot Id ---" + slotId);
        // Replacement branches are tried in order, and a chosen one replaces the intent built
        // above, so the extras added earlier are dropped. In the second and third branches an
        // exception or a null result keeps the earlier intent; the first branch's result is used
        // as returned.
        if(QualcommSystem.isXiaoMiQualcommSystem()){
        	intent = QualcommSystem.getXiaoMiCallIntent(number,slotId);
        }else if(MTKSystem.isLolilopSystem() && MTKSystem.isMeizuSystem()){
        	Intent meizuIntent = null;
        	try {
        		meizuIntent = MTKSystem.getMeizuLolilopCallIntent(number, context, slotId);
	        } catch (Exception e) {
	        	logger.error("Meizu call intent -->" + e.toString());
	        }
        	if(meizuIntent != null){
        		intent=meizuIntent;
        	}
        }else if (QualcommSystem.isVivoX5QualcommSystem() || QualcommSystem.isZTEQualcommSystem()) {
        	Intent vivoX5Intent = null;
        	try {
        		vivoX5Intent = QualcommSystem.getVivoX5QualcommCallIntent(number,slotId);
	        } catch (Exception e) {
	        	logger.error("Vivo call intent -->" + e.toString());
	        }
        	if(vivoX5Intent != null){
        		intent=vivoX5Intent;
        	}
        }
        context.startActivity(intent);
    }

    public int getSimID() {
        return mTelephonyManagerEx.getSimID();
    }

    /**
     * After switching the SIM id, the subscriber id is read only to log it, not returned.
     */
    public void setSimID(int simID){
        logger.debug("setSimID, simID=" + simID);
        mTelephonyManagerEx.setSimID(simID);
        String imsi = mTelephonyManagerEx.getSubscriberId();
        logger.debug("change imsi, imsi=" + imsi);
    }

    public int getSimCount() {
        return mTelephonyManagerEx.getSimCount();
    }

    public boolean isSimIDUnset(){
        return mTelephonyManagerEx.isSimIDUnset();
    }

    /**
     * The slot index is passed through unchanged; its valid range is decided by
     * TelephonyManagerEx.
     */
    public int getSimState(int logicSlotId){
        return mTelephonyManagerEx.getSimState(logicSlotId);
    }
}
