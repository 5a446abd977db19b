/*
 * Settings screen with one checkbox that turns push messages on or off for this device. The box
 * starts from the saved MessagePushConfig value. Each user toggle sends the new state with the
 * device IMEI to the server, and the fragment saves the value and opens or closes the push agent
 * only after a success answer. On failure or error the box is reset from the saved config with its
 * listener detached, so the reset sends no second request. A push status query is also sent when
 * the view is built.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.push.ChangePushReceivedRequestBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.push.QueryPushStatusRequester;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class MessagePushFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {

    private MineTitleBarLayout mTitlebar;
    private CheckBox mCheck;
    public static final String TAG_FRAGMENT = "MessagePushFragment";

    public static MessagePushFragment newInstance(){
        return new MessagePushFragment();
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        mTitlebar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
        mCheck = (CheckBox) rootView.findViewById(R.id.message_check_box);
        mTitlebar.setOnBackClickListener(this);

        // The initial state is set before the listener is attached, so it sends no request.
        if(MessagePushConfig.instance().getConfig().booleanValue() == true) {
            mCheck.setChecked(true);
        }else{
            mCheck.setChecked(false);
        }

        testPushStatus();

        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // Keeps a reference to this listener so restoreCheck can attach it again after
                // resetting the box.
                final CompoundButton.OnCheckedChangeListener checkListener = this;
                ChangePushReceivedRequestBuilder builder = new ChangePushReceivedRequestBuilder(getContext());
               if(isChecked == true){
                   // The server takes "1" for on and "0" for off.
                   builder.setChangePushStatus("1");
               }else{
                   builder.setChangePushStatus("0");
               }
               String imei = Rom.getImei(getContext());
               builder.setImei(imei);

               builder.build().request(new ApHandlerListener<Activity,String>(getActivity()){
                   @Override
                   public void onUIFinished(HttpResponseAp<String> httpResponseAp) {
                       // Only a "success" status updates the saved config and the push agent. Any
                       // other status shows a failure message, leaves both as they were and
                       // restores the box from the saved config.
                       if(httpResponseAp!=null
                               && httpResponseAp.getStatus() != null
                               && httpResponseAp.getStatus().equals("success")
                               ){
                           Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
                           if(isChecked == true){
                               MessagePushConfig.instance().setConfig(true);
                               PushAgent.openPush(getActivity());
                           }else{
                               MessagePushConfig.instance().setConfig(false);
                               PushAgent.closePush(getActivity());
                           }
                       }else{
                           Toast.makeText(getContext(),"设置失败",Toast.LENGTH_SHORT).show();
                           restoreCheck(checkListener);
                       }
                   }

                   @Override
                   public void onUIError(Exception e, int i) {
                       // A network or request error is handled the same way as a non-success
                       // answer.
                       Toast.makeText(getContext(),"设置失败",Toast.LENGTH_SHORT).show();
                       restoreCheck(checkListener);
                   }

                   @Override
                   public void onUIEnd() {

                   }

                   @Override
                   public void onUIStart() {

                   }
               });
            }
        });
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Detaching the listener first stops setChecked from firing onCheckedChanged and sending
     * another request. The box then shows the last value the server accepted.
     */
    private void restoreCheck(CompoundButton.OnCheckedChangeListener listener) {
        mCheck.setOnCheckedChangeListener(null);
        mCheck.setChecked(MessagePushConfig.instance().getConfig().booleanValue());
        mCheck.setOnCheckedChangeListener(listener);
    }

    /**
     * Asks the server for this device's push status by IMEI. Request errors are ignored.
     */
    private void testPushStatus(){
        String imei = Rom.getImei(getContext());

        QueryPushStatusRequester requester = new QueryPushStatusRequester(getContext(),imei);
        requester.request(new HttpTaskAp.ApListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception e, int i) {

            }

            @Override
            public void onFinished(HttpResponseAp<String> httpResponseAp) {
                if(httpResponseAp != null){
                    String resultStr = httpResponseAp.getInput();
                    Integer.parseInt(resultStr);
                }
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.message_put_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }
}
