/*
 * Shows a title and message body passed in the launching intent's extras. When the user confirms,
 * it texts that body to every number in the passed list and then reports the outcome back to the
 * caller. Pressing send runs sendMessage, which shows a waiting dialog, registers messageSender
 * and counts how many sent-status broadcasts to expect. messageSender counts those down and calls
 * setRedenActivityResut on the first failure or once the count reaches zero. setRedenActivityResut
 * returns the FLOW value and a boolean SEND_STATUS, then finishes. onDestroy unregisters the
 * receiver only if a send ever registered it.
 */
package com.bridevex.birdmap.redenvelope;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridevex.baselib.os.SmsManagerEx;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.util.ArrayList;

public class RedenvelopSendMsgActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Extra keys shared with the caller: NUMBER must hold a string array list, and
     * MESSAGE_CONTENT, TITLE_TYPE and FLOW hold strings; FLOW and SEND_STATUS are also the keys of
     * the returned result.
     */
    public static final String NUMBER = "number";
    public static final String MESSAGE_CONTENT = "messagecontent";
    public static final String TITLE_TYPE = "type";
    public static final String FLOW = "flow";
    public static final String SEND_STATUS = "status";

    CustomWaitingDialog progressDialog;
    /**
     * The same action strings build the PendingIntents and the IntentFilter, so they must stay
     * equal for the sent broadcasts to reach messageSender.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    
    private TextView mMessageContent;
    private Button mBtnSend;
    private Button mBtnCancel;
    private ArrayList<String> mNumberList = null;
    private String mContent = null ;
    private String mTitle = null ;
    private String mFlow = null ;
    /**
     * Outstanding sent-status broadcasts for the current send; zero before any send.
     */
    private int mTotalNumber = 0;
    /**
     * Set only once sendMessage has registered the receiver, so onDestroy does not unregister a
     * receiver that was never registered.
     */
    private boolean mIsRegister = false;
    private TextView mMessageTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.redensend_message_layout);
        initView();
        getData();
        
    }

    private void initView() {
        mMessageContent = (TextView)findViewById(R.id.text_describe);
        mMessageTitle =(TextView) findViewById(R.id.send_message_title);
        mBtnSend = (Button)findViewById(R.id.btn_sendmessage);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        initLisener();
    }
    
    /**
     * Any missing extra leaves its field null; the views then show empty text and the send button
     * does nothing.
     */
    private void getData(){
        if(getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                mNumberList = bundle.getStringArrayList(NUMBER);
                mContent = bundle.getString(MESSAGE_CONTENT);
                mTitle = bundle.getString(TITLE_TYPE);
                mFlow = bundle.getString(FLOW);
            }
        }
        mMessageTitle.setText(mTitle);
        mMessageContent.setText(mContent);
    }
    
    private void initLisener(){
        mBtnSend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_sendmessage:
                // With null content or an empty number list the click is ignored and the screen
                // stays open.
                if(mContent!=null&&mNumberList!=null
                        &&mNumberList.size()>0)
                    sendMessage(mContent, mNumberList);
                break;
            case R.id.btn_cancel:
                // Cancel still returns RESULT_OK; the caller tells the outcome from the
                // SEND_STATUS extra, which is false here.
                setRedenActivityResut(false);
                break;
        }
    }
    
    private void sendMessage(String content, ArrayList<String> phones) 
    {
        progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        progressDialog.setWaitingMessage(getString(R.string.sending));
        progressDialog.show();
        SmsManagerEx smsManager = SmsManagerEx.instance();
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT_SMS_ACTION), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED_SMS_ACTION), 0);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(SENT_SMS_ACTION);
        filter.addAction(DELIVERED_SMS_ACTION);
        // Registered before any message goes out so that no early sent broadcast is missed.
        registerReceiver( messageSender, filter);
        mIsRegister = true;
        mTotalNumber = 0;
        for ( int i = 0; i < phones.size(); i++) 
        {

            String des = phones.get(i);
            // A 71-character body takes the multipart path; a 70-character body goes as one
            // message that carries both sent and delivery intents.
            if ( content.length() > 70) 
            {

                ArrayList<String> divideStr = smsManager.divideMessage(content);
                ArrayList<PendingIntent> broadcast = new ArrayList<PendingIntent>();
                for ( int j = 0; j < divideStr.size(); j++) 
                {
                    // Each part gets the same sent intent, so one SENT broadcast is expected per
                    // part; no delivery intents are passed for multipart messages.
                    broadcast.add(sentPI);
                }
                smsManager.sendMultipartTextMessage(des, null, divideStr, broadcast, null);
                mTotalNumber += divideStr.size();

            }else
            {

                smsManager.sendTextMessage(des, null, content, sentPI, deliveredPI);
                mTotalNumber++;

            }
            // Counts every sent status expected back, one per part; counted down as results arrive.
        }
    }
    
    /**
     * FLOW is copied back only when it is non-null and non-empty; the result code is always
     * RESULT_OK, and finish is skipped if the activity is already finishing.
     */
    private void setRedenActivityResut(boolean sent){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if(mFlow!=null&&!mFlow.equals(""))
        bundle.putString(FLOW, mFlow);
        bundle.putBoolean(SEND_STATUS, sent);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        if ( !isFinishing()) 
        {
            finish();
        }
    }
    
    BroadcastReceiver messageSender = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Delivery broadcasts are ignored, and so is anything that arrives after finishing has
            // begun; after one failure the remaining statuses are dropped for that reason.
            if (!SENT_SMS_ACTION.equals(intent.getAction()) || isFinishing()) {
                return;
            }
            int result = getResultCode();
            if (result != Activity.RESULT_OK) 
            {
                setRedenActivityResut(false);
                progressDialog.dismiss();
                return;
            }

            // Success is reported only once every expected sent status has arrived.
            mTotalNumber--;
            // For example, two numbers with a short body set the count to 2, and the second
            // successful broadcast brings it to 0 and reports success.
            if (mTotalNumber<=0) {
                setRedenActivityResut(true);
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(messageSender!=null&&mIsRegister){
            unregisterReceiver(messageSender);
            mIsRegister = false;
        }
    }
 
}
