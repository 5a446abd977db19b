/*
 * Dialog-styled screen where the user enters an invitation code and has the server check it.
 * Confirm first checks locally that the text is exactly six characters long, then calls the
 * checkInvitation service. A success status opens RedenvelopeDetailActivity with the code and the
 * returned bean, and this screen closes. Cancel closes the screen without sending a request; other
 * failures keep it open with a toast or a dialog.
 */
package com.bridevex.birdmap.redenvelope;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckInvitationBean;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;

public class RedenvelopsInviteDialogActivity extends FragmentActivity implements View.OnClickListener {
    private TextView mTextTitle;
    private EditText mEditNUmber;
    private Button mSure;
    private Button mCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redenvelops_invite_dialog);
        initView();
    }

    /**
     * Binds the four views and sets the fixed title before the listeners are attached, so both
     * buttons are live once onCreate returns.
     */
    private void initView(){
        mTextTitle = (TextView)findViewById(R.id.text_title);
        mEditNUmber = (EditText)findViewById(R.id.edit_invite);
        mSure = (Button)findViewById(R.id.btn_sure);
        mCancle = (Button)findViewById(R.id.btn_cancle);

        mTextTitle.setText(R.string.reden_inviter_tip);

        initListener();
    }

    private void initListener(){
        mSure.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_sure:
                sendrequest();
                break;
        }
    }

    private void sendrequest(){
        final String number = mEditNUmber.getText().toString();
        // Only the length is checked locally: "12345" or "1234567" shows the correct-code toast
        // and sends nothing, while any six characters, digits or not, go to the server.
        if (number == null || number.length() != 6) {
            toastMsg(R.string.reden_inviter_correntcode);
            return;
        }

        checkInvitationRequest(number);



    }

    private void checkInvitationRequest(final String number) {
        RedEnvelopeService.checkInvitation(
                this, number).request(new HttpTaskAp.ApListener<CheckInvitationBean>() {


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // A dialog appears only for error code 7 with a non-null exception, and it
                        // shows the exception message; every other error gives no feedback and
                        // leaves the screen as it is.
                        if (errorCode == 7&&e!=null ) {
                            CmccDialogBuilder.buildSimpleDialogWithOneButton(RedenvelopsInviteDialogActivity.this,R.string.trafficstats_dialog_title,e.getMessage(), R.string.i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }

                    @Override
                    public void onFinished(HttpResponseAp<CheckInvitationBean> ap) {
                        // A null response and any non-success status both end in the same failure
                        // toast, and the screen stays open so the user can retry.
                        if (ap !=null&&ap.getStatus().equals("success")) {
                            CheckInvitationBean bean = ap.getInput();
                            entryDetailAct(number,bean);
                        }else {
                            toastMsg(R.string.reden_inviter_relatefailed);
                        }
                    }

                    @Override
                    public void onEnd() {

                    }


                });
    }

    /**
     * The detail screen receives the code under number, the bean as a Serializable under
     * receivedata and the fixed value invite under entrytype. Calling finish after startActivity
     * removes this dialog, so Back does not return to it.
     */
    private void entryDetailAct(String key,CheckInvitationBean bean){
        Intent intent = new Intent(this,RedenvelopeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("number",key);
        bundle.putSerializable("receivedata",bean);
        bundle.putString("entrytype","invite");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * One overload takes a string resource id, the other literal text; both show a short toast.
     */
    private void toastMsg(int msgid) {
        Toast.makeText(this, msgid, Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
