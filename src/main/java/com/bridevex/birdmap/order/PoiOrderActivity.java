/*
 * Runs the ordering flow for one scenic-spot service whose ids come from the launching intent. On
 * start it queries the existing order: an active order reports success at once, and otherwise the
 * offer is shown with order buttons. Ordering fetches confirmation details and a check code image,
 * and the confirm button then submits the order with the typed code. Query and confirm replies are
 * parsed from pipe- and semicolon-delimited text into PoiOrderInfo entries. Outcomes go as a
 * Message to a Handler that the caller stored in DmDataStorage, after the activity has finished
 * itself.
 */
package com.bridevex.birdmap.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.GetCheckCodeUrlConfig;
import com.bridevex.birdmap.config.SpotConfirmOrderUrlConfig;
import com.bridevex.birdmap.config.SpotCountOrderUrlConfig;
import com.bridevex.birdmap.config.SpotQueryOrderUrlConfig;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.msp.CheckCode;
import com.bridevex.birdmap.net.msp.GetCheckCodeRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.PoiConfirmOrderRequester;
import com.bridevex.birdmap.net.msp.PoiCountOrderRequester;
import com.bridevex.birdmap.net.msp.PoiQueryOrderRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiOrderActivity extends Activity {

	/**
	 * Intent extra keys; BUNDLE_NOTIFY names the DmDataStorage entry that holds the caller's
	 * Handler.
	 */
	public static final String BUNDLE_NOTIFY = "nofitykey";
	public static final String BUNDLE_SPID = "spid";
	public static final String BUNDLE_SVN = "svn";
	public static final String BUNDLE_POIID = "poiid";
	public static final String BUNDLE_POINAME = "poiname";
	public static final String BUNDLE_APPID = "appid";
	public static final String BUNDLE_ICON = "icon";

	/**
	 * Read once, when the class is first loaded. SPID_SPOT is the sp id for the confirm request,
	 * and the APPID_SPOT values are the app codes that isOrderOk accepts for bill type 1 entries.
	 */
	private static final String SPID_SPOT = UserInfoManager.instance()
			.getUserInfo().getSpIdViewGuide();
	private static final String APPID_SPOT_1 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideOneYuan();
	private static final String APPID_SPOT_2 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideTwoYuan();
	private static final String APPID_SPOT_3 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideThreeYuan();
	private static final String APPID_SPOT_5 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideFiveYuan();

	public static final String DEFAULT_POI_PRICE_UNIT = "元/景区/月";

	/**
	 * Bill type values that isOrderOk matches against.
	 */
	private static final String BILL_TYPE_1 = "1";
	private static final String BILL_TYPE_0 = "0";
	/**
	 * Receives what 0 on success and what 1 on failure, with obj set to mSpId; when it is null,
	 * results are not reported.
	 */
	private Handler mNotifier;
	private String mSpId;
	private String mSvn;
	private String mPoiId;
	private String mPoiName;
	private String mAppId;
	private int mIconId;
	/**
	 * Waiting dialog shared by the query, confirm and count requests; each of their callbacks
	 * dismisses it.
	 */
	private Dialog mDiaglog;
	private TextView mErrorMessage;
	private LinearLayout mBottomLayout;
	private LinearLayout mContentLayout;
	private TextView mContentView;
	private EditText mCheckCodeText;
	private RequestInfo mRequestInfo;
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the query callback started in initData writes into the
		// views it looks up.
		setContentView(R.layout.poi_order_view);
		initView();
		initData();
	}

	private void initData() {
		String nofitykey = this.getIntent().getStringExtra(BUNDLE_NOTIFY);
		try {
			// Any failure here, including a failed cast, leaves mNotifier null.
			mNotifier = (Handler) DmDataStorage.getInstance().getData(nofitykey);
		} catch (Exception e) {
			mNotifier = null;
		}
		mSpId = getIntent().getStringExtra(BUNDLE_SPID);
		mSvn = getIntent().getStringExtra(BUNDLE_SVN);
		mPoiId = getIntent().getStringExtra(BUNDLE_POIID);
		mPoiName = getIntent().getStringExtra(BUNDLE_POINAME);
		mAppId = getIntent().getStringExtra(BUNDLE_APPID);
		mIconId = getIntent().getIntExtra(BUNDLE_ICON, 0);
		mRequestInfo = CMLoginManager.instance().getRequestInfo();
		mUserInfo = UserInfoManager.instance().getUserInfo();
		PoiQueryOrderRequester requester = new PoiQueryOrderRequester(this,
				SpotQueryOrderUrlConfig.getInstance().getConfig(), mSpId,
				mAppId, mSvn, mPoiId, mPoiName);
		// Cancelling the waiting dialog closes the activity.
		mDiaglog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
				R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						PoiOrderActivity.this.finish();
					}
				});
		try {
			mDiaglog.show();
			requester
					.request(
							new HttpTaskMsp.MspListener<Void>() {

								@Override
								public void onFinished(
										HttpResponseMsp<Void> response) {
									ResultCode code = response.getResultCode();
									String content = response.getDescription();

									// ok, noOrder and noOrderRelation all carry order details in
									// the description, so all three go on to parsing; any other
									// code replaces the page with its error message.
									if (ResultCode.ok == code
											|| ResultCode.noOrder == code
											|| ResultCode.noOrderRelation == code) {
										mDiaglog.dismiss();
										PoiOrderInfo[] infos = makePoiOrderInfos(content);
										// empty data was already reported by makePoiOrderInfos
										if (infos == null) {
											return;
										}
										// An active order ends the flow with success; otherwise
										// the offer is shown with the order buttons.
										if (isOrderOk(infos)) {
											notifierOrderSuccess();
										} else {
											showCountOrder(infos);
										}
									} else {
										mDiaglog.dismiss();
										makeOrderErrorInfo(code);
									}
								}

								@Override
								public void onIOException(IOException e) {
									// A network failure ends the flow as failed.
									mDiaglog.dismiss();
									Toast.makeText(PoiOrderActivity.this,
											R.string.sns_update_password_error,
											Toast.LENGTH_SHORT).show();
									notifierOrderFailed();

								}

							}, Looper.myLooper());
		} catch (Exception e) {
			// A failure while starting the request is handled like a network failure.
			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this,
					R.string.sns_update_password_error, Toast.LENGTH_SHORT)
					.show();
			notifierOrderFailed();
		}

	}

	private void initView() {
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mCheckCodeText = (EditText) findViewById(R.id.check_code_input);
		mErrorMessage = (TextView) findViewById(R.id.error_messages);
		Button mOrderButton = (Button) findViewById(R.id.btn_order);
		Button mOrderConfirmButton = (Button) findViewById(R.id.btn_order_confirm);
		MineTitleBarLayout title = (MineTitleBarLayout) findViewById(R.id.titlebar);
		// Requests the confirmation details and a check code together; their replies arrive
		// independently.
		mOrderButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendConfirmOrderRequest();
				getCheckCode();
			}
		});
		mOrderConfirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The image wrapper is hidden after a noAppInfo reply to the check code request,
				// and then the order is sent with an empty code.
				View checkcodeWrapper = findViewById(R.id.imgcheck_wrapper);
				if (checkcodeWrapper.getVisibility() == View.VISIBLE) {
					EditText mCodeText = (EditText) findViewById(R.id.check_code_input);
					if (TextUtils.isEmpty(mCodeText.getText().toString().trim())) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.get_checkcode_null, Toast.LENGTH_SHORT)
								.show();
						getCheckCode();
					} else {
						ImageView img = (ImageView) findViewById(R.id.check_code_image);
						CheckCode check = (CheckCode) img.getTag();
						// A null tag, where no image has been shown yet, does not count as
						// expired, so the typed text is sent.
						if (null != check && check.isExpired()) {
							Toast.makeText(PoiOrderActivity.this,
									R.string.get_checkcode_expired,
									Toast.LENGTH_SHORT).show();
							getCheckCode();
						} else {
							// mCheckCodeText and mCodeText are both the check_code_input view.
							sendPoiCountOrderRequest(mCheckCodeText.getText()
									.toString());
						}
					}
				} else {
					sendPoiCountOrderRequest("");
				}

			}
		});
		title.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			public void onGoBack() {
				PoiOrderActivity.this.finish();
			}
		});
	}

	/**
	 * Only the last entry of each bill type is kept. The order is active if the type 0 entry has
	 * state "1", or if the type 1 entry has state "1" and its app code equals one of the four
	 * APPID_SPOT values. Example: {billType 0, state 0} plus {billType 1, state 1, appCode equal
	 * to APPID_SPOT_2} gives true. An empty array gives false.
	 */
	public boolean isOrderOk(PoiOrderInfo[] infos) {
		boolean ret = false;
		PoiOrderInfo info1 = null;
		PoiOrderInfo info2 = null;
		for (PoiOrderInfo poiOrderInfo : infos) {

			if (TextUtils.equals(poiOrderInfo.billType, BILL_TYPE_1)) {
				info2 = poiOrderInfo;
			} else if (TextUtils.equals(poiOrderInfo.billType, BILL_TYPE_0)) {
				info1 = poiOrderInfo;
			}
		}

		if (((info1 != null) && TextUtils.equals(info1.state, "1"))
				|| ((info2 != null)
						&& (TextUtils.equals(info2.appCode, APPID_SPOT_1)
								|| TextUtils.equals(info2.appCode,
										APPID_SPOT_2)
								|| TextUtils.equals(info2.appCode,
										APPID_SPOT_3) || TextUtils.equals(
								info2.appCode, APPID_SPOT_5)) && TextUtils
								.equals(info2.state, "1"))) {
			ret = true;
		}

		return ret;
	}

	/**
	 * finish comes first and then the message, so the activity closes whether or not a Handler
	 * exists.
	 */
	private void notifierOrderSuccess() {
		finish();
		if (null != mNotifier) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = mSpId;
			mNotifier.sendMessage(msg);
		}
	}

	private void notifierOrderFailed() {
		finish();
		if (null != mNotifier) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mSpId;
			mNotifier.sendMessage(msg);
		}
	}

	private void showCountOrder(PoiOrderInfo[] infos) {
		mBottomLayout.setVisibility(View.VISIBLE);
		mContentView = (TextView) findViewById(R.id.content);
		TextView prompt = (TextView) findViewById(R.id.prompt);
		ImageView icon = (ImageView) findViewById(R.id.iconId);
		TextView poiname = (TextView) findViewById(R.id.poiname);
		prompt.setText(infos[0].prompt + "\n\n");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < infos.length; i++) {
			icon.setImageResource(mIconId);
			poiname.setText(infos[i].businessName + "\n");
			builder.append("景点名称：").append(infos[i].poiname).append("\n\n");
			builder.append("业务描述：").append(infos[i].businessDesc)
					.append("\n\n");
			builder.append("资费特征：").append(infos[i].tariffDesc)
					.append(DEFAULT_POI_PRICE_UNIT).append("\n\n\n\n\n");
			builder.append("(C)2012版权所有");
		}
		mContentView.setText(builder);
		mContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same layout as showCountOrder, but it hides the buttons, names the agent and leaves the
	 * visibility of mContentLayout as it is.
	 */
	private void showConfirmOrder(PoiOrderInfo[] infos) {
		mBottomLayout.setVisibility(View.GONE);
		mContentView = (TextView) findViewById(R.id.content);
		TextView prompt = (TextView) findViewById(R.id.prompt);
		ImageView icon = (ImageView) findViewById(R.id.iconId);
		TextView poiname = (TextView) findViewById(R.id.poiname);
		StringBuilder builder = new StringBuilder();
		prompt.setText(infos[0].prompt + "\n\n");
		for (int i = 0; i < infos.length; i++) {
			icon.setImageResource(mIconId);
			poiname.setText(infos[i].businessName + "\n");
			builder.append("景点名称：").append(infos[i].poiname).append("\n\n");
			builder.append("服务提供商：").append(infos[i].agent).append("\n\n");

			builder.append("资费特征：").append(infos[i].tariffDesc)
					.append("元/景区/月，点击“确认”按钮确认开通。").append("\n\n\n\n\n");
			builder.append("(C)2012版权所有");
		}
		mContentView.setText(builder);
	}

	/**
	 * checkCode is the typed text, or empty when no image is shown. A check code error or a
	 * network failure keeps the activity open and fetches a new code. Any other code that is not
	 * ok shows the error and finishes with failure.
	 */
	private void sendPoiCountOrderRequest(String checkCode) {

		PoiCountOrderRequester requester = new PoiCountOrderRequester(this,
				SpotCountOrderUrlConfig.getInstance().getConfig(), mSpId,
				mAppId, mSvn, mPoiId, mPoiName, checkCode);
		try {
			mDiaglog.show();
			requester.request(new HttpTaskMsp.MspListener<Void>() {

				public void onFinished(HttpResponseMsp<Void> response) {
					mDiaglog.dismiss();
					response.getDescription();
					ResultCode code = response.getResultCode();
					if (ResultCode.ok == code) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.order_success, Toast.LENGTH_SHORT)
								.show();
						notifierOrderSuccess();
					} else if (ResultCode.checkCodeError == code) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.versify_error2, Toast.LENGTH_SHORT)
								.show();
						getCheckCode();
					} else {
						makeOrderErrorInfo(code);
						notifierOrderFailed();
					}

				}

				public void onIOException(IOException e) {
					mDiaglog.dismiss();
					Toast.makeText(PoiOrderActivity.this,
							R.string.remend_hot, Toast.LENGTH_SHORT)
							.show();
					getCheckCode();
				}

			}, Looper.myLooper());
		} catch (Exception e) {
			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this,
					R.string.remend_hot, Toast.LENGTH_SHORT)
					.show();
			getCheckCode();

		}

	}

	private void notifierShowOrder(ResultCode message) {
		makeOrderErrorInfo(message);
	}

	/**
	 * Sends SPID_SPOT, not the intent's sp id. A server error shows its message but leaves the
	 * activity open, while a network failure finishes it.
	 */
	private void sendConfirmOrderRequest() {
		PoiConfirmOrderRequester requester = new PoiConfirmOrderRequester(this,
				SpotConfirmOrderUrlConfig.getInstance().getConfig(), SPID_SPOT,
				mAppId, mSvn, mPoiId, mPoiName);
		try {
			mDiaglog.show();
			requester.request(
					new HttpTaskMsp.MspListener<Void>() {

						@Override
						public void onFinished(HttpResponseMsp<Void> response) {
							mDiaglog.dismiss();
							ResultCode code = response.getResultCode();
							String content = response.getDescription();
							if (ResultCode.ok == code) {
								PoiOrderInfo[] infos = makePoiOrderInfos(content);
								// empty data was already reported by makePoiOrderInfos
								if (infos != null) {
									showConfirmOrder(infos);
								}
							} else {
								makeOrderErrorInfo(code);
							}
						}

						@Override
						public void onIOException(IOException e) {
							mDiaglog.dismiss();
							Toast.makeText(PoiOrderActivity.this,
									R.string.sns_update_password_error,
									Toast.LENGTH_SHORT).show();
							notifierOrderFailed();
						}

					}, Looper.myLooper());
		} catch (Exception e) {
			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this,
					R.string.sns_update_password_error, Toast.LENGTH_SHORT)
					.show();
			notifierOrderFailed();
		}
	}

	/**
	 * Runs without the waiting dialog. An ok reply with an image shows the image; noAppInfo shows
	 * the input area without one; other codes replace the page with the error message.
	 */
	private void getCheckCode() {
		GetCheckCodeRequester requester = new GetCheckCodeRequester(this,
				GetCheckCodeUrlConfig.getInstance().getConfig(), mUserInfo,
				mRequestInfo, mSpId, mAppId);
		try {
			requester.request(
					new HttpTaskMsp.MspListener<CheckCode>() {

						@Override
						public void onFinished(
								HttpResponseMsp<CheckCode> response) {
							ResultCode code = response.getResultCode();
							if (ResultCode.ok == code) {
								CheckCode check = response.getInput();
								if (check == null) {
									// No check code came back, so only a toast is shown.
									Toast.makeText(PoiOrderActivity.this,
											R.string.verify_error_get,
											Toast.LENGTH_SHORT).show();
								} else {
									showCheckCode(response.getInput());
								}
							} else if (ResultCode.noAppInfo == code) {
								showCheckCode(null);
							} else {
								notifierShowOrder(code);
							}

						}

						@Override
						public void onIOException(IOException e) {
							Toast.makeText(PoiOrderActivity.this,
									R.string.verify_error_get,
									Toast.LENGTH_SHORT).show();
						}
					}, Looper.myLooper());
		} catch (Exception e) {
			Toast.makeText(PoiOrderActivity.this, R.string.verify_error_get,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null argument hides the image wrapper, so the confirm button skips the code check. The
	 * CheckCode is stored as the image's tag so the confirm handler can test expiry, and tapping
	 * the image fetches a fresh code. The input is cleared on every call.
	 */
	protected void showCheckCode(CheckCode checkcode) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.check_code);

		EditText mCodeText = (EditText) findViewById(R.id.check_code_input);
		mCodeText.setText("");

		View checkcodeWrapper = findViewById(R.id.imgcheck_wrapper);
		if (checkcode == null) {
			checkcodeWrapper.setVisibility(View.GONE);
		} else {
			ImageView img = (ImageView) findViewById(R.id.check_code_image);
			img.setImageBitmap(checkcode.getImage());
			img.setTag(checkcode);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCheckCode();
				}
			});
		}
		layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the offer and its buttons and shows the message for the code in their place.
	 */
	private void makeOrderErrorInfo(ResultCode code) {
		mContentLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
		mErrorMessage.setText(code.getMsg());
		mErrorMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Entries are separated by "|", fields by ";", and key from value by ":". Only the text
	 * between the first and any second colon is kept as the value. When the content is null or
	 * empty, it shows a toast, finishes with failure and returns null.
	 */
	public PoiOrderInfo[] makePoiOrderInfos(String resposeContent) {
		List<PoiOrderInfo> infos = new ArrayList<PoiOrderInfo>();
		if (!("".equals(resposeContent)) && (resposeContent != null)) {
			String[] subfields = resposeContent.split("\\|");
			// count grows to the largest field count seen so far, and one PoiOrderInfo is kept for
			// each index below it. The number of results therefore follows field counts, not the
			// indices in the keys.
			int count = 0;
			for (String subField : subfields) {
				String[] fields = subField.split(";");
				if (fields.length > count) {
					count = fields.length;
				}
				// Each index scans all fields of the current segment. Keys ending in "[i]" go only
				// to entry i, while "prompt" and "agent" carry no index and are copied to every
				// entry. Example: "prompt:P;businessName[0]:A|businessName[1]:B" gives two
				// entries, both with prompt P, named A and B.
				for (int i = 0; i < count; i++) {
					PoiOrderInfo info = null;
					try {
						// A missing index throws here; a new entry is then created and added at i,
						// which always equals the list size at that point.
						info = infos.get(i);
					} catch (IndexOutOfBoundsException e) {
						info = null;
					}
					if (null == info) {
						info = new PoiOrderInfo();
						infos.add(i, info);
					}
					for (int j = 0; j < fields.length; j++) {
						String[] subelement = fields[j].split(":");
						if (subelement.length > 1) {
							String key = subelement[0];
							String value = subelement[1];
							if (key.equals("prompt")) {
								info.prompt = value;
							} else if (key.equals("businessName[" + i + "]")) {
								info.businessName = value;
							} else if (key.equals("businessDesc[" + i + "]")) {
								info.businessDesc = value;
							} else if (key.equals("agent")) {
								info.agent = value;
							} else if (key.equals("tariffDesc[" + i + "]")) {
								info.tariffDesc = value;
							} else if (key.equals("appCode[" + i + "]")) {
								info.appCode = value;
							} else if (key.equals("appName[" + i + "]")) {
								info.appName = value;
							} else if (key.equals("billType[" + i + "]")) {
								info.billType = value;
							} else if (key.equals("state[" + i + "]")) {
								info.state = value;
							} else if (key.equals("avaiTime[" + i + "]")) {
								if (null != value) {
									// The value is a count of seconds; for example, 3725 becomes 1
									// hour, 2 minutes and 5 seconds. A value that is not an
									// integer throws out of this method.
									int timelong = Integer.parseInt(value);
									int hour = timelong / 3600;
									int min = (timelong % 3600) / 60;
									int second = (timelong % 3600) % 60;
									info.avaiTime = hour + "小时" + min + "分钟"
											+ second + "秒";
								}

							} else if (key.equals("compName[" + i + "]")) {
								info.comp = value;
							} else if (key.equals("poiName[" + i + "]")) {
								info.poiname = value;
							}
						}
					}
				}
			}
		} else {
			Toast.makeText(this, R.string.data_error_retry, Toast.LENGTH_SHORT)
					.show();
			notifierOrderFailed();
			return null;
		}
		PoiOrderInfo[] ret = new PoiOrderInfo[0];
		return infos.toArray(ret);
	}

	/**
	 * One parsed entry. Its private fields are read and written directly by the enclosing activity
	 * and stay null when the reply lacks their key.
	 */
	public class PoiOrderInfo {

		private String appCode;
		private String businessName;
		private String billType;
		private String avaiTime;
		private String appName;
		private String tariffDesc;
		private String agent;
		private String businessDesc;
		private String prompt;
		private String poiname;
		private String comp;
		private String state;
	}
}
