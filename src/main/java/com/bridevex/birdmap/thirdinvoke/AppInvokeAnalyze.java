package com.bridevex.birdmap.thirdinvoke;

import android.content.Intent;
import android.text.TextUtils;

import com.bridevex.minimap.TransferActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.IntentUtil;
import com.bridevex.minimap.stackmanager.BaseActivity;

/**
 * Handles another app's request for real-time navigation: action com.cmcc.cmnavi.action.REALNAVI
 * with the destination in the extras latitude, longtitude (this spelling) and label.
 */
public class AppInvokeAnalyze implements ThirdInvokePauseInterface {

    @Override
    public POI paseData(BaseActivity activity) {
        if (!isInvoke(activity)) {
            return null;
        }
        Intent intent = activity.getIntent();
        try {
            return IntentUtil.paraseCmccPOI(intent.getStringExtra(TransferActivity.KEY_LATITUTDE),
                    intent.getStringExtra(TransferActivity.KEY_LONGTITUDE),
                    intent.getStringExtra(TransferActivity.KEY_LABEL), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The same tests as paseData: the action, and both coordinates present.
     */
    public static boolean isInvoke(BaseActivity activity) {
        if (activity == null || activity.getIntent() == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        return TransferActivity.INTENT_ACTION_REALNAVI.equals(intent.getAction())
                && !TextUtils.isEmpty(intent.getStringExtra(TransferActivity.KEY_LATITUTDE))
                && !TextUtils.isEmpty(intent.getStringExtra(TransferActivity.KEY_LONGTITUDE));
    }
}
