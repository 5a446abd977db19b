/*
 * Shows the stored app messages as a newest-first list where the user can open one, select and
 * delete several, toggle message push, or start a screenshot feedback flow. updateList copies
 * MessageManager's list into mItemData rows, and every new NAdapter resizes the shared checkList
 * so its indexes line up with those rows. The title bar's right button switches the list into edit
 * mode, and its visibility is the flag that getView and the back handler read to tell edit mode
 * from normal mode. Opening or deleting a message also removes its id from the comma-separated
 * "newnotic" string kept in AutoNaviSettingConfig.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.notify.AppMessage;
import com.bridevex.birdmap.notify.MessageManager;
import com.bridevex.birdmap.notify.MessageState;
import com.bridevex.birdmap.notify.NotifierHelper;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeAct extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ScreenShotHelper.OnScreenStateListener {

	private Button delete_select_btn = null;
	private Button select_all_btn;
	private Button select_off_btn;
	private CompoundButton mBtnNoticeSwitch = null;
	/**
	 * Running tally of checked rows, moved up and down by selectAll, reSelect and deleteSelect;
	 * ticking a row's own checkbox does not change it.
	 */
	private int flag = 0;
	/**
	 * 0 means the next select-all press checks every row, 1 means it clears every row;
	 * setSelectButtonStatus resets it to match the button label.
	 */
	private int test = 0;
	private int count = 0;
	private CommonWhiteTitleBarLayout title;
	private ListView mListView = null;// 消息通知列表

	/**
	 * One selection flag per mItemData row at the same index; the NAdapter constructor replaces it
	 * with an all-false array whenever its length differs from the row count.
	 */
	private boolean[] checkList;

	/**
	 * Each row maps "content" to its AppMessage and "number" to an unread ordinal: 1, 2, 3... for
	 * unread rows in display order, 0 for read rows.
	 */
	private ArrayList<Map<String, Object>> mItemData = new ArrayList<Map<String, Object>>();

    private ScreenShotHelper mScreenShotHelper;
    /**
     * Request code handed to startShot and matched again in onActivityResult.
     */
    public static final int RQ_SCREEN_SHOT = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        APPLICATION_CLOSED = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_main);
		// The list is about to be shown, so any pending notice notification is cancelled.
		NotifierHelper.cancelNotice();
		initView();
		// Must follow initView, because updateList writes to title and mListView, which initView
		// looks up.
		updateList();
        mScreenShotHelper = ScreenShotHelper.newInstance(this,this);
	}

    private void makeFeedBack() {
        // While a login is still in progress, feedback is refused with a toast and no screenshot
        // is taken.
        if(LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())){
            Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }
        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int rsCode, Bitmap screen, String screenfile) {
        // Only the saved screenshot file path is passed on to the message feedback entry.
        ServerConfigEntryHelper.instance().enterMessageEntry(this, screenfile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so a cancelled capture never reaches
        // handlerScreenBitmap.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case RQ_SCREEN_SHOT:
                mScreenShotHelper.handlerScreenBitmap(resultCode,data);
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
        // When the launch intent asks for the latest message directly, checkSingleNotice opens it
        // and finishes this screen, so the list is not rebuilt.
        if (checkSingleNotice())
            return;
		updateList();

	}

	/**
	 * Rebuilds mItemData newest first. Example: stored oldest-first [A read, B unread, C unread]
	 * becomes rows C(1), B(2), A(0). The right button is re-enabled at the start and greyed out
	 * again if no rows result. A null message list returns early, leaving the rows empty and the
	 * previous adapter in place.
	 */
	private void updateList() {
		mItemData.clear();
		title.setRightBtnEnable(true);
		title.setRightBtnTextStateColor(getApplicationContext().getResources()
				.getColorStateList(R.color.btnright_color));
		List<AppMessage> mlist = MessageManager.instance().getMessageList();
		if (mlist == null)
			return;
		int index = 0;
		// The stored list is walked backwards so its last message ends up at the top of the
		// screen.
		for (int i = mlist.size() - 1; i >= 0; i--) {
			AppMessage int_item = mlist.get(i);
			if (int_item != null) {
				HashMap<String, Object> item = new HashMap<String, Object>();

				if (int_item.getState() == MessageState.unread) {
					index = index + 1;
					item.put("number", index);

				} else {
					item.put("number", 0);
				}
				item.put("content", int_item);
				mItemData.add(item);
			}
		}
        // The adapter is built after mItemData is filled, so its constructor sizes checkList to
        // the new row count.
        NAdapter ad = new NAdapter(this);
		if (mItemData == null
				|| mItemData.size() == 0) {
			title.setRightBtnEnable(false);
			title.setRightBtnTextColor(getApplicationContext().getResources()
					.getColor(R.color.poi_name_I));
		}
		mListView.setAdapter(ad);
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		ad.notifyDataSetChanged();
	}

	@Override
	protected boolean goBack() {
		return super.goBack();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle of the push switch is written straight to MessagePushConfig.
		MessagePushConfig.instance().setConfig(isChecked);
	}

	private void initView() {
		initListView();
		mBtnNoticeSwitch = (CompoundButton) findViewById(R.id.notice_list_switch);
		// The stored value is applied before the listener is attached, so setting the initial
		// state does not write the config back.
		mBtnNoticeSwitch.setChecked(MessagePushConfig.instance().getConfig());
		mBtnNoticeSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeFeedBack();
            }
        });
	}

	/**
	 * Commas are placed on both sides of the id so that only a whole id matches. Example: stored
	 * ",5,12" and id 5 give the key ",5,", padded ",5,12,", which becomes ",12," and then ",12"
	 * once the trailing comma is cut. Id 1 does not match ",12,". If the id is absent, the string
	 * is written back unchanged.
	 */
	private void updateNoticState(AppMessage item) {// 从已存的新通知列表中移除该消息
		StringBuilder sb = new StringBuilder();
		sb.append(",").append(item.getId().toString());
		String preString = AutoNaviSettingConfig.instance().getString(
				"newnotic", "");
		sb.append(",");
		String padded = preString + ",";
		if (padded.contains(sb.toString())) {
			padded = padded.replace(sb.toString(), ",");
			preString = padded.substring(0, padded.length() - 1);
		}
		AutoNaviSettingConfig.instance().setString("newnotic", preString);
	}
	/**
	 * Also looks up the title bar, which updateList and every adapter read, so it has to run
	 * before either of them.
	 */
	public void initListView() {
		mListView = (ListView) findViewById(R.id.notice_list);
		title = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
		mListView.setCacheColorHint(0);
		// The ListView shows this view on its own whenever the adapter reports no rows.
		View emptyView=findViewById(R.id.un_notice);
		if(emptyView!=null){
			mListView.setEmptyView(emptyView);
		}
		final NAdapter adapter = new NAdapter(this);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes mItemData directly, since the adapter draws its rows
				// from that same list.
				Map<String, Object> item = mItemData.get(position);
				Intent myIntent = new Intent();
				Bundle bd = new Bundle();
				AppMessage message = (AppMessage) item.get("content");

				bd.putString("postInfo", message.getContent());

				myIntent.setClass(NoticeAct.this, BusinessInfoAct.class);
				bd.putBoolean("isNotice", false);
				myIntent.putExtras(bd);
				startExistingActivity(myIntent);

				// Only an unread message changes state: its id leaves "newnotic", the read state
				// is saved through updateMessage, and the unread ordinals are renumbered. Example:
				// rows C(1), B(2), A(0), and opening C gives C(0), B(1), A(0).
				if (message.getState() == MessageState.unread) {

					updateNoticState(message);
					message.setState(MessageState.hasRead);
					item.put("content", message);
					MessageManager.instance().updateMessage(message);

					int index = 0;
					for (int i = 0; i < mItemData.size(); i++) {
						AppMessage int_item = (AppMessage) mItemData.get(i)
								.get("content");

						if (int_item.getState() == MessageState.unread) {
							index = index + 1;
							mItemData.get(i).put("number", index);

						} else {
							mItemData.get(i).put("number", 0);
						}

					}

					adapter.notifyDataSetChanged();
				}
			}
		});
		// A visible right button means normal mode, so back leaves the screen. Otherwise back
		// leaves edit mode: the layouts are restored and a fresh adapter redraws the rows without
		// checkboxes. checkList keeps its flags when the row count has not changed.
		title.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				if (title.getRightBtnVisibility() == View.VISIBLE) {
					onBackPressed();
				} else {
					title.setRightBtnVisibility(View.VISIBLE);
					View bottom_layout = findViewById(R.id.bottmbutton_layout);
					View control_layout = findViewById(R.id.noticotrol_layout);
					ImageView line = (ImageView) findViewById(R.id.noticotrol_line);
					control_layout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					NAdapter a = new NAdapter(NoticeAct.this);
					mListView.setAdapter(a);

				}
			}
		});

		// Hiding the right button is what makes getView show the checkboxes; the fresh adapter
		// forces every row to be redrawn. The bottom buttons are then bound, and their labels and
		// enabled state are synced to checkList.
		title.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
			@Override
			public void onRightBtnClicked(View view) {
				title.setRightBtnVisibility(View.INVISIBLE);
				View bottom_layout = findViewById(R.id.bottmbutton_layout);
				View control_layout = findViewById(R.id.noticotrol_layout);
				ImageView line = (ImageView) findViewById(R.id.noticotrol_line);
				bottom_layout.setVisibility(View.VISIBLE);
				control_layout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				NAdapter a = new NAdapter(NoticeAct.this);
				mListView.setAdapter(a);
				showBottomLayout();
				setSelectButtonStatus();
				setDeleteButtonStatus();
			}

		});
	}

	/**
	 * Looks the bottom buttons up on each call; selectAll, reSelect, deleteSelect and the status
	 * setters use these fields, so this must run first. Delete starts disabled until a row is
	 * checked.
	 */
	protected void showBottomLayout() {
		select_all_btn = (Button) findViewById(R.id.bottom_button1);
		select_off_btn = (Button) findViewById(R.id.bottom_button2);
		delete_select_btn = (Button) findViewById(R.id.bottom_button3);
		delete_select_btn.setEnabled(false);
		select_all_btn.setOnClickListener(mBottomClickListener);
		select_off_btn.setOnClickListener(mBottomClickListener);
		delete_select_btn.setOnClickListener(mBottomClickListener);
	}

	View.OnClickListener mBottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottom_button1:
				selectAll();
				break;
			case R.id.bottom_button2:
				reSelect();
				break;
			case R.id.bottom_button3:
				deleteSelect();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Toggles on test instead of on the current flags: one press checks every row, the next clears
	 * them all. With no rows it only disables delete.
	 */
	protected void selectAll() {
		int listSize = mItemData.size();

		if (listSize == 0) {
			delete_select_btn.setEnabled(false);
		} else {
			if (test == 0) {
				for (int i = 0; i < mItemData.size(); i++) {

					checkList[i] = true;
				}
				flag = mItemData.size();
				select_all_btn.setText("取消全选");
				setDeleteButtonStatus();
				test = 1;
			} else if (test == 1) {
				for (int i = 0; i < mItemData.size(); i++) {

					checkList[i] = false;

				}
				flag = 0;
				select_all_btn.setText("全选");
				setDeleteButtonStatus();
				test = 0;
			}
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		}

	}

	/**
	 * Inverts every flag and adjusts flag by one per row. Example: [true, false, false] becomes
	 * [false, true, true], so flag changes by -1 + 1 + 1 = +1.
	 */
	protected void reSelect() {
		for (int i = 0; i < mItemData.size(); i++) {
			if (checkList[i] == true) {
				checkList[i] = false;
				flag--;
			} else if (checkList[i] == false) {
				checkList[i] = true;
				flag++;
			}
		}
		setSelectButtonStatus();
		setDeleteButtonStatus();
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	protected void deleteSelect() {
		List<AppMessage> list = MessageManager.instance().getMessageList();
		// Emptiness is judged on MessageManager's list, not on mItemData.
		if (list.size() == 0) {
			delete_select_btn.setEnabled(false);
		} else {
			CmccDialogBuilder.buildCommonDialog(this,
					R.string.delete_tip, R.string.delete_notices,
					R.string.cancel, R.string.sure, null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every checked row is deleted from MessageManager and its id removed
							// from "newnotic". updateList then rebuilds the rows, and when the row
							// count changes, the new adapter gives checkList a fresh all-false
							// array.
							for (int i = 0; i < mItemData.size(); i++) {
								if (checkList[i] == true) {
									flag--;
									MessageManager.instance().delMessage(
											(AppMessage) mItemData.get(i).get(
													"content"));
									updateNoticState((AppMessage) mItemData
											.get(i).get("content"));
								}

							}
							updateList();
							setSelectButtonStatus();
							setDeleteButtonStatus();
						}
					}).show();
		}
	}

	/**
	 * Delete is enabled only if at least one row is checked.
	 */
	private void setDeleteButtonStatus() {
		for (int i = 0; i < mItemData.size(); i++) {
			if (checkList[i] == true) {
				delete_select_btn.setEnabled(true);
				return;
			}
		}
		delete_select_btn.setEnabled(false);
	}

	/**
	 * If every row is checked and the list is not empty, the label and test switch to
	 * deselect-all. Otherwise they switch back to select-all, and an empty list also leaves edit
	 * mode with the right button disabled.
	 */
	private void setSelectButtonStatus() {
		count = 0;
		for (int i = 0; i < mItemData.size(); i++) {
			if (checkList[i] == true) {
				count++;
			}
		}
		if (mItemData.size() != 0 && (count == mItemData.size())) {
			select_all_btn.setText("取消全选");
			test = 1;
		} else {
			if (mItemData.size() == 0) {
				title.setRightBtnVisibility(View.VISIBLE);
				title.setRightBtnEnable(false);
				title.setRightBtnTextColor(getApplicationContext()
						.getResources()
						.getColor(R.color.poi_name_I));
				View bottom_layout = findViewById(R.id.bottmbutton_layout);
				View control_layout = findViewById(R.id.noticotrol_layout);
				ImageView line = (ImageView) findViewById(R.id.noticotrol_line);
				bottom_layout.setVisibility(View.GONE);
				control_layout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			select_all_btn.setText("全选");
			test = 0;
		}
	}

	/**
	 * mCheckbox is looked up again on each bind rather than being cached when the row is inflated.
	 */
	public static class ViewHolder {
		TextView tv;
		ImageView day_high_unit;
		ImageView day_low_unit;
		ImageView month;
		CheckBox mCheckbox;
	}

	class NAdapter extends BaseAdapter {
		final SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

		/**
		 * A checkList that is already the right length keeps its selections; any other length is
		 * replaced by an all-false array.
		 */
		public NAdapter(Context ctx) {
			if (checkList == null
					|| checkList.length != NoticeAct.this.mItemData.size())
				NoticeAct.this.checkList = new boolean[NoticeAct.this.mItemData
						.size()];
		}

		@Override
		public int getCount() {
			return mItemData.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.notice_item,
						null);

				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.content);
				holder.month = (ImageView) convertView
						.findViewById(R.id.notice_month);
				holder.day_high_unit = (ImageView) convertView
						.findViewById(R.id.notice_day_high_unit);
				holder.day_low_unit = (ImageView) convertView
						.findViewById(R.id.notice_day_low_unit);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			holder.mCheckbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);

			if (mItemData != null && position >= 0
					&& position < mItemData.size()) {
				AppMessage message = (AppMessage) mItemData.get(position).get(
						"content");
				// The right button's visibility is the edit-mode flag: visible means normal mode,
				// so no checkbox is shown.
				if (title.getRightBtnVisibility() == View.VISIBLE) {
					holder.mCheckbox.setVisibility(View.GONE);
				} else {
					holder.mCheckbox.setVisibility(View.VISIBLE);

					// The listener is replaced before setChecked runs. If the order were reversed,
					// a recycled row's old listener would write this row's state into the previous
					// position's slot.
					holder.mCheckbox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean isChecked) {
									checkList[position] = isChecked;
									setSelectButtonStatus();
									setDeleteButtonStatus();

								}

							});

					holder.mCheckbox.setChecked(checkList[position]);
				}

				// From here on, this local variable hides the title bar field inside the rest of
				// the method.
				String title = message.getTitle();
				if (null == title) {
					title = "";
				}
				title = title.trim();
				holder.tv.setText(title);
				Date now = message.getTimeStamp();
				if (now == null) {
					holder.month.setVisibility(View.GONE);
					holder.day_high_unit.setVisibility(View.GONE);
					holder.day_low_unit.setVisibility(View.GONE);
				} else {
					// Date.getMonth is 0-based, which matches the 12-entry month table. The day is
					// split into two digits, so day 27 uses the images for 2 and 7.
					int month = now.getMonth();
					int day2 = now.getDate();
					int day3 = (day2 / 10);
					int day4 = (day2 % 10);
					holder.month.setImageResource(getMonthResourceId(month));
					holder.day_high_unit
							.setImageResource(getDayResourceId(day3));
					holder.day_low_unit
							.setImageResource(getDayResourceId(day4));
				}
				if (message.getState() == MessageState.hasRead) {
					holder.tv.setTextColor(getResources().getColor(
							R.color.black_font));
					// recycled rows may still carry the bold style of an unread item
					holder.tv.getPaint().setFakeBoldText(false);
				} else {
					holder.tv.setTextColor(getResources().getColor(
							R.color.navi_start));
					holder.tv.getPaint().setFakeBoldText(true);
				}
			}

			return convertView;
		}

		/**
		 * Expects 0 for January through 11 for December.
		 */
		public int getMonthResourceId(int iMonth) {
			int iResArray[] = new int[] { R.drawable.mon_jan,
					R.drawable.mon_feb, R.drawable.mon_mar, R.drawable.mon_apr,
					R.drawable.mon_may, R.drawable.mon_jun, R.drawable.mon_jul,
					R.drawable.mon_aug, R.drawable.mon_sept,
					R.drawable.mon_oct, R.drawable.mon_nov, R.drawable.mon_dec };
			return iResArray[iMonth];
		}

		/**
		 * Expects a single digit from 0 to 9.
		 */
		public int getDayResourceId(int iDay) {
			int iResArray[] = new int[] { R.drawable.day_zero,
					R.drawable.day_one, R.drawable.day_two,
					R.drawable.day_three, R.drawable.day_four,
					R.drawable.day_five, R.drawable.day_six,
					R.drawable.day_seven, R.drawable.day_eight,
					R.drawable.day_nine };
			return iResArray[iDay];
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When a PoiWebFragment fills the container, back pops it instead of leaving the
            // activity.
            if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof PoiWebFragment) {
                getSupportFragmentManager().popBackStackImmediate();
                return false;
            }
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Reads the "num" extra. Only the value 1 together with a non-empty list opens the last stored
     * message, which is the top row of the list. That message is marked read, shown in
     * BusinessInfoAct, and this activity is finished.
     */
    private boolean checkSingleNotice() {
        Intent intent = getIntent();
        int currId = intent.getIntExtra("num", 0);
        // The extra is removed so that a later onResume on the same intent does not open the
        // message again.
        intent.removeExtra("num");

        List<AppMessage> mlist = MessageManager.instance().getMessageList();
        if (currId != 1 || mlist.size() <= 0)
            return false;
        AppMessage message = mlist.get(mlist.size() - 1);
        if (message == null)
            return false;

        updateNoticState(message);
        message.setState(MessageState.hasRead);
        MessageManager.instance().updateMessage(message);
        Intent myIntent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("postInfo", message.getContent());
        bd.putBoolean("isNotice", false);
        myIntent.putExtras(bd);
        myIntent.setClass(this, BusinessInfoAct.class);
        startExistingActivity(myIntent);
        finishActivity();
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

}
