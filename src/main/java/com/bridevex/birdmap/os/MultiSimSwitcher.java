/*
 * Decides whether the app's chosen SIM slot must change and reports the verdict through
 * SimStateListener. check asks AuthToken for SIM info, counts the SIM cards in the reply, and
 * either answers at once or shows a dialog whose adapter stores the new slot and then calls
 * onSimChanged. Each instance call builds a new switcher bound to the given activity and listener,
 * and the inner dialog adapters read those same fields. Cancelling either dialog ends the process.
 */
package com.bridevex.birdmap.os;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.UITokenListener;
import com.bridevex.birdmap.login.util.BridgeUtil;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.ToastUtil;

import org.json.JSONObject;

public class MultiSimSwitcher {
    /**
     * Slot ids stored in MultiSimCardSupport; ChooseSimIdDialogAdapter maps button index 0 and 1
     * straight to these.
     */
    public static final int SIM_1 = 0;
    public static final int SIM_2 = 1;
    private Activity mActivity;
    private SimStateListener mListener;

    public static final MultiSimSwitcher instance(Activity activity, SimStateListener listener){
        return new MultiSimSwitcher(activity, listener);
    }

    private MultiSimSwitcher(Activity activity, SimStateListener listener){
        mActivity = activity;
        mListener = listener;
    }

    public void check(){
        // Fails at once, since every branch of the reply ends by calling the listener, directly or
        // from a dialog button.
        if(mListener == null){
            throw new RuntimeException("SimStateListener can not be null");
        }

        // Creates the token helper on first use so getSimInfo has an instance to call.
        if(AuthToken.instance() == null) {
            AuthToken.init(mActivity);
        }
        AuthToken.instance().getSimInfo(new UITokenListener(){

            @Override
            public void onComplete(JSONObject response) {
                int simCount = BridgeUtil.processSimInfo(response).getSimCount();
                // With no SIM reported there is nothing to switch, so the current choice stands.
                if(simCount == 0) {
                    mListener.onSimUnChange();
                }else if(simCount == 1) {
                    // One SIM: keep the choice if no slot was ever stored or the SIM state is
                    // ready; otherwise offer to move to the other slot.
                    if(MultiSimCardSupport.instance().isSimIDUnset()
                            || TelephonyManagerEx.instance().getSimState() == TelephonyManager.SIM_STATE_READY) {
                        mListener.onSimUnChange();
                    }else{ // 自动切换成另一张卡
                        DialogUtil.showMultiButtonDialog(mActivity.getString(R.string.alert_tip), 
                                mActivity.getString(R.string.alert_change_sim), mActivity,
                                new AutoChangeSimDialogAdapter());
                    }
                }else{
                    // Any count other than 0 or 1 lands here: with no stored slot the user must
                    // pick one; a stored second slot is reported as changed, and a stored first
                    // slot as unchanged.
                    if(MultiSimCardSupport.instance().isSimIDUnset()) {
                        DialogUtil.showMultiButtonDialog(
                                mActivity.getString(R.string.alert_tip), 
                                mActivity.getString(R.string.alert_chooce_sim),
                                mActivity, new ChooseSimIdDialogAdapter());
                    }else if(MultiSimCardSupport.instance().getSimID() == SIM_2){
                        mListener.onSimChanged();
                    }else{
                        mListener.onSimUnChange();
                    }
                }
            }
            
        });
    }

    public interface SimStateListener{
        void onSimChanged();
        void onSimUnChange();
    }
    
    class AutoChangeSimDialogAdapter implements DialogUtil.MultiButtonDialogAdapter {

        private AutoChangeSimDialogAdapter() {
        }

        @Override
        public String getButtonText(int index) {
            return mActivity.getResources().getString(R.string.sure);
        }

        @Override
        public void setOnButtonClickListener(DialogInterface dialog, int index) {
            MultiSimCardSupport simCard = MultiSimCardSupport.instance(); 
            // Flips between the two slots: 0 becomes 1 and 1 becomes 0.
            simCard.setSimID((simCard.getSimID() + 1) % 2);
            mListener.onSimChanged();
            Toast.makeText(mActivity, R.string.switchcard_successfully, 
                    Toast.LENGTH_SHORT).show();
        }
        @Override
        public void setOnCancelListener(DialogInterface dialog) {
            // Cancelling this single-button dialog does not fall back to the current slot; it ends
            // the app's process.
            Process.killProcess(Process.myPid());
        }
        @Override
        public int getButtonCount() {
            return 1;
        }
        
    }
    
    class ChooseSimIdDialogAdapter implements DialogUtil.MultiButtonDialogAdapter {

        private ChooseSimIdDialogAdapter() {
        }

        @Override
        public String getButtonText(int index) {
            // Index 0 labels the first SIM and any other index the second; getButtonCount limits
            // the indexes to 0 and 1.
            return mActivity.getResources().getString(index == 0 ? R.string.using_sim1 : R.string.using_sim2);
        }

        @Override
        public void setOnButtonClickListener(DialogInterface dialog, int index) {
            // Each button stores its slot, confirms it with a toast, then tells the listener the
            // slot changed.
            switch(index){
                case 0:
                    MultiSimCardSupport.instance().setSimID(SIM_1);
                    ToastUtil.showShortToast(mActivity, R.string.tip_sim1_connect);
                    mListener.onSimChanged();
                    break;
                case 1:
                    MultiSimCardSupport.instance().setSimID(SIM_2);
                    ToastUtil.showShortToast(mActivity, R.string.tip_sim2_connect);
                    mListener.onSimChanged();
                    break;
            }
        }
        @Override
        public void setOnCancelListener(DialogInterface dialog) {
            Process.killProcess(Process.myPid());
            
        }
        @Override
        public int getButtonCount() {
            return 2;
        }
    }
}
