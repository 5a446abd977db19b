/*
 * Lets the user create or edit a timed alert region for a related child, or delete one, and sends
 * the result to the server. openMe starts the screen with an optional existing plan, and the
 * presence of that plan selects edit mode. The region comes back from
 * SettingEmergencyRegionActivity as an address, coordinates, a radius and a snapshot path. Start
 * and end times are kept as minutes since midnight, with start before end. Save is enabled only
 * while every field has text, and it calls addWarnPlan or updateWarnPlan; if a snapshot exists, it
 * then uploads the image and binds it to the plan id before closing. In sample mode save and
 * delete close the screen without any request.
 */
package com.bridevex.birdmap.relation_care;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.commen.CommonService;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.CustomWeekDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/**
 * 添加紧急区域
 */
public class AddEmergencyRegionActivity extends FragmentRouterActivity implements  // NO_UCD (use default)
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener,
		MineTitleBarLayout.OnBackClickListener, CustomWeekDialog.onSelectWeekdayListener {
	private final static String BUNDLE_PLAN = "change_plan";
	private static final String BUNDLE_RELATION_DATA = " AddEmergencyRegion.children";
	private static final String BUNDLE_SAMPLE = " AddEmergencyRegion.sample";
	/**
	 * Passing a null plansBean opens the screen in add mode, and a non-null one opens it in edit
	 * mode; the three extras are read back in handleData under the same keys.
	 */
	public static final void openMe(Context context, @Nullable WarnPlanInfo.PlansBean plansBean,
			ChildListInfo.ChildrenBean childrenBean, boolean sample) {
		Intent intent = new Intent(context, AddEmergencyRegionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_PLAN,plansBean);
		bundle.putParcelable(BUNDLE_RELATION_DATA,childrenBean);
		bundle.putBoolean(BUNDLE_SAMPLE,sample);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	private TextView mStartTime;
	private TextView mEndTime;
	private TextView mTvWarnCycle;
	private TextView mTvRegion;
	private String mWeekDay;
	/**
	 * String resource id of the time picker last opened (start_time or stop_time); onTimeSet uses
	 * it to decide which field the chosen time goes to.
	 */
	private int mTimeTitle;
	/**
	 * Minutes since midnight of the chosen start; -1 means none is set yet, and onTimeSet ignores
	 * that value because it also checks whether the time text is empty.
	 */
	private int mStartMinute = -1;
	/**
	 * Minutes since midnight of the chosen end; -2 means none is set yet and is ignored the same
	 * way as the start value.
	 */
	private int mEndMinute = -2;
	private ChildListInfo.ChildrenBean mChidrenBean;
	private WarnPlanInfo.PlansBean mPlansBean;
	/**
	 * Set only in initView together with a non-null mPlansBean, and saveRegion checks both before
	 * it calls updateWarnPlan.
	 */
	private boolean isModifyMode;
	/**
	 * Holds the most recently picked region so that reopening the region screen starts from that
	 * pick rather than from the original plan.
	 */
	private WarnPlanInfo.PlansBean mSettingPlansBean;
	private LatLng mLatLng;
	private TextView mTvUserName;
	private TextView mTvUserNum;
	private static final int REQUEST_REGION = 1;
	private int mDistance;
	private View mBtnSave;
	private String mShotpath;
	private EditText mEdtRegionName;
	/**
	 * Last text seen by onTextChanged; afterTextChanged measures it to enforce the name length
	 * limit.
	 */
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	private CustomWaitingDialog mWaitingDialog = null;
	/**
	 * When true, save and delete only close the screen and send nothing to the server.
	 */
	private boolean mSample;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_emergency_region);
		handleData(getIntent().getExtras());
		initView();
	}

	/**
	 * Reads the extras that openMe put in; the extras bundle is used directly, without a null
	 * check.
	 */
	private void handleData(Bundle bundle) {
		mPlansBean = bundle.getParcelable(BUNDLE_PLAN);
		mChidrenBean = bundle.getParcelable(BUNDLE_RELATION_DATA) ;
		mSample = bundle.getBoolean(BUNDLE_SAMPLE);
    }

	private void initView() {
		Button btnSelectRegion = (Button) findViewById(R.id.btn_select_region);
		Button btnSelectCycle = (Button) findViewById(R.id.btn_select_cycle);
		MineTitleBarLayout mineTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		View btnDeleteRegion = findViewById(R.id.btn_delete_region);
		TextView relationReadServiceItem = (TextView) findViewById(R.id.read_service_item);
		mBtnSave = findViewById(R.id.btn_save_region);
		mStartTime = (TextView) findViewById(R.id.start_time);
		mEndTime = (TextView) findViewById(R.id.end_time);
		mEdtRegionName = (EditText) findViewById(R.id.region_name_edit);
		mTvWarnCycle = (TextView) findViewById(R.id.warn_cycle);
		mTvRegion = (TextView) findViewById(R.id.text_view_region);
		mTvUserName = (TextView) findViewById(R.id.user_name);
		mTvUserNum = (TextView) findViewById(R.id.user_num);
		// In edit mode every field is filled from the plan, and both times are stored as text and
		// as minute counts so the pickers and the order checks start from the saved values.
		if (mPlansBean != null) {
			isModifyMode = true;
			mTvRegion.setText(mPlansBean.getPoiName());
			mStartTime.setText(TimeInfoUtil.generateMinuteInfo(mPlansBean.getStartTime()));
			mEndTime.setText(TimeInfoUtil.generateMinuteInfo(mPlansBean.getEndTime()));
			mWeekDay = mPlansBean.getWeek();
			mTvWarnCycle.setText(TimeInfoUtil.generateWeekInfo(mWeekDay));
			// This runs before the TextWatcher is attached, so it does not call refreshSaveState
			// and the save button stays disabled until the user changes a field.
			mEdtRegionName.setText(mPlansBean.getName());
			mEdtRegionName.setSelection(mEdtRegionName.getText().length());
			mDistance = mPlansBean.getDis();
			mLatLng = new LatLng(mPlansBean.getLat(), mPlansBean.getLng());
			mStartMinute = TimeInfoUtil.generateMinute(mPlansBean.getStartTime());
			mEndMinute = TimeInfoUtil.generateMinute(mPlansBean.getEndTime());
		}else{
			// The delete button is hidden in add mode because no plan exists to delete yet.
			btnDeleteRegion.setVisibility(View.GONE);
		}
		mBtnSave.setEnabled(false);
		if (mChidrenBean != null) {
			mTvUserName.setText(mChidrenBean.getChildName());
			mTvUserNum.setText(getString(R.string.bracket_inner,mChidrenBean.getChildAlias()));
		}
		btnSelectRegion.setOnClickListener(this);
		btnSelectCycle.setOnClickListener(this);
		mineTitleBar.setOnBackClickListener(this);
		mTvWarnCycle.setOnClickListener(this);
		mTvRegion.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		btnDeleteRegion.setOnClickListener(this);
		relationReadServiceItem.setOnClickListener(this);
		mStartTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mEdtRegionName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = mEdtRegionName.getSelectionStart();
				selectionEnd = mEdtRegionName.getSelectionEnd();
				// If the name grows past 10 characters, the character just before the cursor is
				// removed and the text is set again. For example, typing an 11th character at the
				// end with the cursor at 11 removes the range 10 to 11. These edits run this
				// watcher again, and once the length is 10 or less this branch is skipped.
				if (temp.length() > 10) {
					Toast.makeText(AddEmergencyRegionActivity.this, R.string.region_wrod_num_limit, Toast.LENGTH_SHORT).show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					mEdtRegionName.setText(s);
					mEdtRegionName.setSelection(tempSelection);
				}
				refreshSaveState();
			}
		});
	}

	/**
	 * A new dialog is built only when none is on screen. A call made while one is showing keeps
	 * the current dialog and its message.
	 */
	private void showWaitingDialog(@StringRes int messageId, boolean outTouchCancel,DialogInterface.OnCancelListener onCancelListener) {
		if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
			mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, messageId, outTouchCancel, onCancelListener);
			mWaitingDialog.show();
		}
	}
	private void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.read_service_item:
				RelationCareTermsActivity.openMe(this, false);
				break;
			case R.id.warn_cycle:
			case R.id.btn_select_cycle:
				// The dialog gets the plan's week string in edit mode, which onSelectWeekday keeps
				// up to date, and an empty string in add mode.
				CustomWeekDialog weekDialog = new  CustomWeekDialog(this, mPlansBean != null ? mPlansBean.getWeek() : "", this);
				weekDialog.activeButton(-1);
				weekDialog.show();
				break;
			case R.id.text_view_region:
			case R.id.btn_select_region:
				// The region screen receives the latest picked region if there is one, otherwise
				// the saved plan, and otherwise no plan extra at all.
				if (mSettingPlansBean != null) {
					intent.putExtra("PLAN", mSettingPlansBean);
				} else {
					if (mPlansBean != null) {
						intent.putExtra("PLAN", mPlansBean);
					}
				}
				intent.setClass(this, SettingEmergencyRegionActivity.class);
				startActivityForResult(intent, REQUEST_REGION);
				break;
			case R.id.start_time:
				mTimeTitle = R.string.start_time;
				// The picker opens at the stored start, for example 545 minutes gives 9:05. With
				// no start set, it opens at 0:00, in 24-hour format.
				TimePickerDialog timepickerDialog = new TimePickerDialog(this, this,
						mStartMinute > 0 ? mStartMinute / 60 : 0, mStartMinute > 0 ? mStartMinute % 60 : 0, true);
				timepickerDialog.setTitle(mTimeTitle);
				timepickerDialog.show();
				break;
			case R.id.end_time:
				mTimeTitle = R.string.stop_time;
				TimePickerDialog end = new TimePickerDialog(this, this,
						mEndMinute > 0 ? mEndMinute / 60 : 0, mEndMinute > 0 ? mEndMinute % 60 : 0, true);
				end.setTitle(mTimeTitle);
				end.show();
				break;
			case R.id.btn_save_region:
				saveRegion();
				break;
			case R.id.btn_delete_region:
				deleteRegion();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result is applied. If the radius extra is missing it defaults to 2000.
		// A missing snapshot path leaves mShotpath null, so no picture is uploaded.
		if (requestCode == REQUEST_REGION && resultCode == RESULT_OK) {
			String PoiName = data.getStringExtra("address");
			mTvRegion.setText(PoiName);
			mLatLng = data.getParcelableExtra("Latln");
			mDistance = data.getIntExtra("distance", 2 * 1000);
			mShotpath = data.getStringExtra("shotpath");
			refreshSaveState();
			// This plan holds only the new latitude, longitude and radius, with every other
			// argument empty or zero; it exists to be handed back to the region screen.
			mSettingPlansBean = new WarnPlanInfo.PlansBean("", 0, "", "",
					"", "", "", "", "", "", mLatLng.latitude, mLatLng.longitude, mDistance, "", 0);

		}
	}

	/**
	 * Uploads the snapshot in two chained requests. savePhoto sends the Base64 of the whole file
	 * and returns a photo id, then bindPhoto links that id to planId. The screen closes only when
	 * the bind succeeds; other outcomes show update_photo_error and leave it open.
	 */
	private void updatePic(final String planId) {
		try {
			if (!TextUtils.isEmpty(mShotpath)) {
				FileInputStream inputStream = new FileInputStream(new File(mShotpath));
				byte[] data;
				try {
					// The buffer is sized from available(), and the stream is closed in finally
					// even if the read throws.
					data = new byte[inputStream.available()];
					inputStream.read(data);
				} finally {
					inputStream.close();
				}
				CommonService.savePhoto(this, Base64.encodeToString(data, 2))
						.request(new ApHandlerListener<Context, String>(this) {

					@Override
					public void onUIStart() {
						showWaitingDialog(R.string.relation_updata_pic, false, null);
					}

					@Override
					public void onUIFinished(HttpResponseAp<String> response) {
						// The bind request starts only after the upload reports error code 0,
						// because it needs the photo id that the upload returns.
						if (response.getErrorCode() == 0) {
							String photoId = response.getInput();
							RelationCareService.bindPhoto(AddEmergencyRegionActivity.this, planId, photoId)
									.request(new ApHandlerListener<Context, Void>(AddEmergencyRegionActivity.this) {

								@Override
								public void onUIStart() {
									showWaitingDialog(R.string.relation_bind_pic, false, null);
								}

								@Override
								public void onUIFinished(HttpResponseAp<Void> response) {
									if (response.getErrorCode() == 0) {
										finish();
									} else {
										Toast.makeText(AddEmergencyRegionActivity.this, R.string.update_photo_error, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onUIEnd() {
									dismissWaitingDialog();
								}

								@Override
								public void onUIError(Exception exception, int errorCode) {
									Toast.makeText(AddEmergencyRegionActivity.this, R.string.update_photo_error, Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							Toast.makeText(AddEmergencyRegionActivity.this, R.string.update_photo_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onUIEnd() {
						dismissWaitingDialog();
					}

					@Override
					public void onUIError(Exception exception, int errorCode) {
						Toast.makeText(AddEmergencyRegionActivity.this, R.string.update_photo_error, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshSaveState(){
		// Save is enabled only when the region, cycle, start, end and name fields are all
		// non-blank according to StringUtils.isBlank. Every handler that changes one of these
		// fields calls this method.
		if (StringUtils.isBlank(mTvRegion.getText()) || StringUtils.isBlank(mTvWarnCycle.getText()) || StringUtils.isBlank(mStartTime.getText())
				|| StringUtils.isBlank(mEndTime.getText())||StringUtils.isBlank(mEdtRegionName.getText())) {
			mBtnSave.setEnabled(false);
		}else {
			mBtnSave.setEnabled(true);
		}
	}
	private void deleteRegion(){
		// In sample mode the success message is shown and the screen closes, and nothing is
		// deleted on the server.
		if (mSample) {
			toaster(R.string.relation_del_region_ok);
			finish();
			return;
		}
		// Only an existing plan can be deleted. A non-zero error code shows nothing and leaves the
		// screen open.
		if (mPlansBean != null) {
			RelationCareService.delWarnPlan(this,""+mChidrenBean.getRelationid(),mPlansBean.getPlanId())
					.request(new RelationCareListener(this) {
						@Override
						public void cancel() {

						}

						@Override
						public void errorOperation() {
							showToast(R.string.net_device_error);
						}

						@Override
						public void onUIFinished(HttpResponseAp response) {
							if (response.getErrorCode()==0) {
								toaster(R.string.relation_del_region_ok);
								finish();
							}
						}

					});
		}
	}

	private void saveRegion() {
		String startTime = mStartTime.getText().toString();
		String endTime = mEndTime.getText().toString();
		String regioinName = mEdtRegionName.getText().toString();
		// The region text is not checked here, but the save button can only be pressed once
		// refreshSaveState has found it non-blank.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)
				|| TextUtils.isEmpty(mWeekDay)||TextUtils.isEmpty(regioinName)) {
			Toast.makeText(this, R.string.relation_empty_content, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mSample) {
			finish();
			return;
		}

		// Update keeps the plan's existing id. Both branches pass longitude before latitude and
		// send times in the form that formateTime produces.
		if (isModifyMode && mPlansBean != null) {
			RelationCareService.updateWarnPlan(this,"" + mChidrenBean.getRelationid(),
                        mPlansBean.getPlanId(), formateTime(startTime), formateTime(endTime),
                        mWeekDay, regioinName, mTvRegion.getText().toString(),
                        mLatLng.longitude, mLatLng.latitude, mDistance)
					.request(new RelationCareListener(this) {
						@Override
						public void cancel() {

						}

						@Override
						public void errorOperation() {
							toaster(R.string.net_device_error);
						}

						@Override
						public void onUIFinished(HttpResponseAp response) {
							// After a successful save the screen closes at once, unless a snapshot
							// path exists; in that case updatePic closes it after the picture is
							// bound.
							if (response.getErrorCode() == 0) {
								if (!TextUtils.isEmpty(mShotpath)) {
									updatePic(mPlansBean.getPlanId());
								} else {
									finish();
								}
							} else {
								toaster(R.string.relation_region_fail);
							}
						}
					}.setDialogMsgId(R.string.relation_fix_region));
		} else {
			// mSample was already handled above, so this check always finds it false.
			if (mSample) {
				finish();
				return;
			}
			RelationCareService.addWarnPlan(this,"" + mChidrenBean.getRelationid(),
                    formateTime(startTime), formateTime(endTime), mWeekDay, regioinName,
                    mTvRegion.getText().toString(), mLatLng.longitude, mLatLng.latitude, mDistance)
					.request(new RelationCareListener<Context, WarnPlanBean>(this) {
						@Override
						public void cancel() {

						}

						@Override
						public void errorOperation() {
							toaster(R.string.net_device_error);
						}

						@Override
						public void onUIFinished(HttpResponseAp<WarnPlanBean> response) {
							if (response.getErrorCode() == 0) {
								// The id of the new plan comes from the add response and is needed
								// to bind the picture.
								WarnPlanBean planBean = response.getInput();
								if (!TextUtils.isEmpty(mShotpath)) {
									//保存图片 并同步到对应的id
									updatePic(planBean.getPlanId());
								} else {
									finish();
								}
							} else {
								toaster(R.string.relation_region_fail);
							}
						}

					}.setDialogMsgId(R.string.relation_add_region));
		}
	}

	private void toaster(@StringRes int strId){
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Turns displayed "HH:mm" text into "HHmmss" with zero seconds, for example "08:30" becomes
	 * "083000". The input must contain a colon.
	 */
	private String formateTime(String old){
		String[] split = old.split(":");
		String newValue = split[0] + split[1] + "00";
		return newValue;
	}

	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	public void onSelectWeekday(String weekdays) {
		// The choice is also written into the plan so that reopening the week dialog shows the new
		// selection.
		mWeekDay = weekdays;
		mTvWarnCycle.setText(TimeInfoUtil.generateWeekInfo(mWeekDay));
		if (mPlansBean != null) {
		    mPlansBean.setWeek(mWeekDay);
		}
		refreshSaveState();
	}
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {//它废了

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		//两位时间
		int minuteItem = hourOfDay*60 + minute;
		if (mTimeTitle==R.string.start_time) {
			// A start at or after an already set end is rejected, for example 545 against an end
			// of 540. If the end text is empty, any start is accepted.
			if (minuteItem >= mEndMinute && !TextUtils.isEmpty(mEndTime.getText())) {
			    toaster(R.string.starttime_bigthan_end);
			}else {
				mStartTime.setText(TimeInfoUtil.convertDoubleFormatTime(hourOfDay) + ":"
                        + TimeInfoUtil.convertDoubleFormatTime(minute));
				mStartMinute = minuteItem;
			}
		} else {
			// An end at or before an already set start is rejected, so the two times can never be
			// equal. If the start text is empty, any end is accepted.
			if (minuteItem <= mStartMinute && !TextUtils.isEmpty(mStartTime.getText())) {
                toaster(R.string.endtime_smallthan_start);
			}else {
				// Hours and minutes are shown as two digits separated by a colon, which is the
				// form formateTime later splits.
				mEndTime.setText(TimeInfoUtil.convertDoubleFormatTime(hourOfDay) + ":" +  TimeInfoUtil.convertDoubleFormatTime(minute));
				mEndMinute = minuteItem;
			}
		}
		refreshSaveState();
	}
}
