/*
 * Lets the user send a prepared share or recommendation text by SMS, then records the send on the
 * server. Intent extras supply the text, an optional POI, a tip type, a prefilled number and a
 * flow value. The text decides whether the screen counts as a share or a recommendation. Sending
 * opens the SMS composer with the text, finishes with the flow result, and fires two or three
 * upload requests. The contact picker fills both the number field and the phone field, and the
 * uploads read phone.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.locationshare.LocationShareBuilder;
import com.bridevex.birdmap.net.ap.requester.location_share_upload.LocationShareUploadRequester;
import com.bridevex.birdmap.net.ap.requester.recommend_to_friend_upload.RecommendfriendUploadRequester;
import com.bridevex.birdmap.net.ap.requester.user_upload.UserActionUploadRequester;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.Illegal;

import org.json.JSONException;
import org.json.JSONObject;

public class SendShareMessageActivity extends FragmentActivity {
	CustomWaitingDialog progressDialog = null;
	private String mContent = "";
	private POI mpoi;
	private TextView title;
	private TextView describe;
	private EditText phonenum;
	private Button contacts;
	private Button  sendMessage;
	/**
	 * Holds the number last chosen through the contact picker. The share and upload records send
	 * this value, and it stays empty if no contact was picked.
	 */
	private String phone = "";
	/**
	 * Holds all of the picked contact's numbers when it has more than one; the chooser dialog
	 * lists them.
	 */
	private String[] phoneNums = null;
	private String mType= "";
	private String mRedenNumber = "";

	/**
	 * Returned as the FLOW extra with RESULT_OK by setRedenActivityResut, but only when it is
	 * non-empty.
	 */
	private String mFlow = "";

	//true为分享  false为推荐
	Boolean shareOrRec;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	/**
	 * REQUEST_PHONE_STATE has the value 1, the same as the contact picker's activity request code,
	 * but the two arrive in different callbacks.
	 */
	private static final int REQUEST_PHONE_STATE = 1;
	private final int REQUEST_CONTACT = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		initView();
	}

	private void handleIntent() {
		mContent = getIntent().getStringExtra("CONTENT");
		mpoi = (POI) getIntent().getSerializableExtra("POI");
		// TIP defaults to an empty string, so the "actshare" comparisons get an empty string
		// rather than null when the extra is absent.
		mType = getIntent().getExtras().getString("TIP", "");
		mRedenNumber = getIntent().getExtras().getString("REDENNUMBER");
		mFlow = getIntent().getExtras().getString("FLOW");
	}

	private void initView() {
		setContentView(R.layout.sharemessage);
		title = (TextView) findViewById(R.id.send_message_title);
		describe=(TextView) findViewById(R.id.describe);
		phonenum=(EditText) findViewById(R.id.edittext);
		contacts=(Button) findViewById(R.id.getContacts);
		sendMessage=(Button) findViewById(R.id.sendmessage);
		contacts.setOnClickListener(mClickListener);
		sendMessage.setOnClickListener(mClickListener);

		// Uses the same test as sendMessageAndUpload. Content holding "id=" or "friends", or a TIP
		// of "actshare", counts as a share; anything else is a recommendation. shareOrRec is left
		// unset for empty content.
		if(!mContent.equals("")){
			String s = mContent;
			describe.setText(s);
			if(mContent.contains("id=")||mContent.contains("friends")||mType.equals("actshare")){
				title.setText(R.string.sms_share);
				shareOrRec=true;
			}else{
				title.setText(R.string.sms_rec);
				shareOrRec=false;
			}
		}
		phonenum.setText(mRedenNumber);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PHONE_STATE:
			// Only a granted phone-state request leads to sending; a denial shows just a toast.
			if(!PermissionChecker.hasDeniedPermission(grantResults)){
				this.hideSoftInput();
				this.sendMessageAndUpload();
			}
			else{
				Toast.makeText(this,R.string.no_send_sms_permssion,Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_CONTACT:
			// Stores in the Permissions preferences whether the contact request was denied, as the
			// string "true" or "false". commit writes it synchronously.
			SharedPreferences.Editor editor = getSharedPreferences("Permissions", MODE_PRIVATE).edit();
			if(!PermissionChecker.hasDeniedPermission(grantResults)){
				editor.putString("SEND_REQUEST_CONTACT","false");
				getContactsInfo();

			}
			else{
				editor.putString("SEND_REQUEST_CONTACT","true");
			}
			editor.commit();
			break;
		default:
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the send button is matched here, so any other view using this listener does
			// nothing.
			if (sendMessage.equals(v)) {
				hideSoftInput();
				sendMessageAndUpload();

			}
		}
	};
	protected void hideSoftInput() {
		// 隐藏输入框
		InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The number field's window token tells the input manager which window's keyboard to hide.
		imm.hideSoftInputFromWindow(phonenum.getApplicationWindowToken(), 0);
	}

	/**
	 * 获取手机通讯录
	 */
	private void getContactsInfo(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		// Request code 1 is the value onActivityResult checks before it parses the picked contact.
		startActivityForResult(intent, 1);
	}
	protected void sendMessageAndUpload() {
		// The composer is started and finish is requested first. The uploads below still run in
		// this same call, because finish only schedules teardown.
		sendMessage();
		if(mpoi!=null)
			uploadLocationShareInfo(mpoi,phonenum.getText().toString().replace(" ",""));
		if(mContent.contains("id=")||mContent.contains("friends")||mType.equals("actshare")){
			try {
				locationupload();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				relocationupload();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		upload();
	}

	private void sendSMS(String smsString) {
		// The smsto: URI carries no recipient, so the composer opens with only the body filled in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		mIntent.putExtra("sms_body", smsString); startActivity(mIntent);
	}

	BroadcastReceiver sender = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				if(shareOrRec){
					Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "推荐成功！", Toast.LENGTH_SHORT).show();
				}

				setRedenActivityResut();
				break;
			default:
				Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};

	private void uploadLocationShareInfo(POI poi,String phoneNumber){
		LocationShareBuilder builder = new LocationShareBuilder(getApplicationContext());
		builder.setPhoneNumber(phoneNumber)
				.setPoi(poi);
		// An invalid builder skips the request entirely. The listener below does nothing with any
		// callback, including the response status.
		if(!builder.isValid())
		{
			return;
		}

		HttpTaskAp<?, String> apHttpTask = builder.build();
		apHttpTask.request(new HttpTaskAp.ApListener<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onFinished(HttpResponseAp<String> response) {
				String status = response.getStatus();
				if(status.equals("success")){

				}else {

				}
			}

			@Override
			public void onError(Exception e, int retry) {

			}
		});
	}

	private void sendMessage(){
		sendSMS(mContent);
		setRedenActivityResut();
	}

	private boolean canSend(){
		String s = phonenum.getText().toString();
		// Drops the first three characters whenever "+86" appears anywhere in the text. It then
		// rejects a blank number, one that Illegal.IllegalPhoneNum flags, or one whose length is
		// not 11. For example, "+86" followed by 11 digits leaves those 11 digits and passes the
		// length check. Each rejection shows a toast.
		if(s.contains("+86") && s.contains("+86")){
			s = s.substring(3);
		}
		if(s.trim().equals("")){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(Illegal.IllegalPhoneNum(s)||s.length()!=11){
			Toast.makeText(this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				if (data == null) {
					return;
				}
				try {
					Uri uri = data.getData();
					cursor = getContentResolver().query(uri, null, null, null, null);
					// Each row of the picked contact is resolved, by its _id, to that contact's
					// rows in the phone table.
					while (cursor.moveToNext()) {
						String peopleId = cursor.getString(cursor.getColumnIndex("_id"));
						Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + peopleId, null, null);
						phone = "";
						while (phones.moveToNext()) {
							String strPhoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
							// Dashes are removed here; spaces are removed only when a number is
							// shown in the field.
							if(strPhoneNumber != null && strPhoneNumber.contains("-")){
								strPhoneNumber = strPhoneNumber.replace("-", "");
							}
							// Numbers are joined with the literal "numberSeparated". For example,
							// rows "138-1" and "139 2" give "1381numberSeparated139 2", which
							// splits into two entries for the chooser.
							if(phone!=null&&phone.length()>0){
								phone += "numberSeparated"+strPhoneNumber;
							}else {
								phone = strPhoneNumber;
							}
						}

						// With one number, or none, the field is set directly. A contact with no
						// number leaves phone empty and clears the field.
						if(phone.contains("numberSeparated")){
							phoneNums = phone.split("numberSeparated");

							CmccListDialogBuilder.buildeSimpleListDialog(SendShareMessageActivity.this, "选择号码", phoneNums, new CustomSimpleListDialog.OnDialogListItemClicked() {
								@Override
								public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
									// The chosen entry keeps its spaces in phone; only the text
									// shown in the field has them removed.
									phone = phoneNums[position];
									phonenum.setText(phone.replace(" ", ""));
									return false;
								}
							}).show();
						}else{
							phonenum.setText(phone.replace(" ", ""));
						}

						// Closed once per contact. The outer cursor is closed in the finally
						// block, even if parsing fails.
						phones.close();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			}
			// other request codes are handled like a canceled result
		case RESULT_CANCELED:
			if (data != null) {
				String phoneNumstr = data.getExtras().getString("phone");
				// Fills the field from a "phone" extra returned with the result, with spaces
				// removed.
				phonenum.setText(phoneNumstr.replace(" ", ""));
			}
			break;
		default:
			break;
		}
	}

	private void setRedenActivityResut(){
		// RESULT_OK with FLOW is set only for a non-empty flow; the activity finishes in both
		// cases.
		if(mFlow !=null && !mFlow.equals("")){
			Intent intent = new Intent();
			intent.putExtra("FLOW", mFlow);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same exit as a send, so the caller receives the flow result either way.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setRedenActivityResut();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void locationupload() throws JSONException {
		// Builds the share record from phone. When the content has "id=" or "friends" and a POI
		// exists, it also adds the POI's name and address. It then adds an id parsed from the
		// content.
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		String id = "";
		if((mContent.contains("id=")||mContent.contains("friends")) && mpoi!=null){
			json.put("name",mpoi.custom_name);
			json.put("addr",mpoi.custom_addr);
			if(mContent.contains("id=")){
				// The id is the text after the first "id=". For example, "abc id=42" splits into
				// "abc " and "42", giving "42"; text after a second "id=" is left out.
				String[] strArray = mContent.split("id=");
				if(strArray.length>=2){
					id = strArray[1];
				}
			}
		}else if(mContent.contains("w=")){
			// Reached only when the POI branch does not apply. The id is the text after the first
			// "w=" and stays empty if there is none.
			String[] strArray = mContent.split("w=");
			if(strArray.length>=2){
				id = strArray[1];
			}
		}
		json.put("id", id);

		// Sent with a BaseApListener, so nothing in this class reacts to the response.
		new LocationShareUploadRequester(this,json.toString()).request(
				new HttpTaskAp.BaseApListener());
	}

	public void relocationupload() throws JSONException {
		// Builds the same record as locationupload, minus name and address, and sends it to the
		// recommend-friend requester.
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		String id = "";
		if((mContent.contains("id=")||mContent.contains("friends")) && mpoi!=null){
			if(mContent.contains("id=")){
				String[] strArray = mContent.split("id=");
				if(strArray.length>=2){
					id = strArray[1];
				}
			}
		}else if(mContent.contains("w=")){
			String[] strArray = mContent.split("w=");
			if(strArray.length>=2){
				id = strArray[1];
			}
		}
		json.put("id", id);

		new RecommendfriendUploadRequester(this,json.toString()).request(
				new HttpTaskAp.BaseApListener());
	}

	private void upload(){
		UserActionUploadRequester.UploadParams params = new UserActionUploadRequester.UploadParams();
		String id = "";
		// Sets type 2 for the POI case and 3 otherwise, parsing the id the same way as the other
		// uploads.
		if((mContent.contains("id=")||mContent.contains("friends")) && mpoi!=null){

			params.type = 2;
			if(mContent.contains("id=")){
				String[] strArray = mContent.split("id=");
				if(strArray.length>=2){
					id = strArray[1];
				}
			}
		}else{
			params.type = 3;
			if(mContent.contains("w=")){
				String[] strArray = mContent.split("w=");
				if(strArray.length>=2){
					id = strArray[1];
				}
			}
		}
		// Joins the picked number and the id with a semicolon; for example, phone "139" and id
		// "42" give "139;42".
		params.content = phone + ";" + id;
		new UserActionUploadRequester(this,params).request(new HttpTaskAp.BaseApListener());
	}
}
