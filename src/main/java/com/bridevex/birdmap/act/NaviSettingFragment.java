/*
 * Shows the navigation settings screen as a six-row list. Each row loads its current value from
 * AutoNaviSettingConfig, and a user change is written back either to that config or to the
 * activity's shared preferences. Every change is also copied into one UploadNaviSettingBean and
 * marks it as changed. The inner NaviSetAdapter owns the row widgets and their listeners, while
 * the fragment owns the bean. When the user leaves by the back key, by the title-bar back button
 * or by the fragment pausing, uploadNaviSetting sends the bean for billing-bound logins and clears
 * the flag; the bean is created in initView, so the layout must finish before any upload.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.BroadcastMode;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.NaviPathCalcDialog;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the title-bar back callback so a tap on that button uploads pending changes before
 * leaving.
 */
public class NaviSettingFragment extends BaseFragment implements
		MineTitleBarLayout.OnBackClickListener {
	public static String TAG_FRAGMENT = "NaviSettingFragment";

	private MineTitleBarLayout mTitleBar;
	private ListView mListView;
	private NaviSetAdapter mNaviSetAdapter;
	private TextView rightText;
	/**
	 * Collects every setting changed on this screen since the last upload; its change flag alone
	 * decides whether uploadNaviSetting sends anything.
	 */
	private UploadNaviSettingBean bean;
	private static final int INDEX = 1;

	public static NaviSettingFragment newInstance() {
		return new NaviSettingFragment();
	}

	@Override
	protected void initializeView(View view, Bundle bundle) {

	}

	/**
	 * Views are looked up here rather than in the empty initializeView, so the list, adapter and
	 * bean exist only once the root layout is done.
	 */
	@Override
	public void onRootViewLayoutDone(View rootview, Bundle savedInstanceState) {
		initView(rootview);
	}

	private void initView(View v) {

		mTitleBar = (MineTitleBarLayout) v
				.findViewById(R.id.mine_title_bar_layout);
		mTitleBar.setOnBackClickListener(this);
		mListView = (ListView) v.findViewById(R.id.naviset_List);

		// A new bean starts with no recorded changes each time the layout completes.
		bean = new UploadNaviSettingBean();
		if (mListView != null) {
			// Each row is a map with one title under the key "titile"; getView reads the same key
			// back, so both spellings must match. The order of entries fixes the positions used by
			// getView's switch.
			List<Object> list = new ArrayList<Object>();
			Map<String, String> map = new HashMap<String, String>();

			map = new HashMap<String, String>();
			map.put("titile", "\u7ebf\u8def\u8ba1\u7b97\u65b9\u5f0f");
			list.add(map);

			map = new HashMap<String, String>();
			map.put("titile", "\u8def\u51b5\u4fe1\u606f\u64ad\u62a5");
			list.add(map);

			map = new HashMap<String, String>();
			map.put("titile", "\u7cbe\u7b80\u64ad\u62a5");
			list.add(map);

			map = new HashMap<String, String>();
			map.put("titile", "\u81ea\u52a8\u8eb2\u907f\u62e5\u5835");
			list.add(map);

			map = new HashMap<String, String>();
			map.put("titile", "\u8f66\u5934\u5411\u4e0a");
			list.add(map);

			map = new HashMap<String, String>();
			map.put("titile", "\u9762\u677f");
			list.add(map);

			mNaviSetAdapter = new NaviSetAdapter(getActivity(), list);
			mListView.setAdapter(mNaviSetAdapter);
		}
	}

	/**
	 * The back key triggers an upload but is not consumed; the base class still decides whether
	 * the key counts as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			uploadNaviSetting();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getLayoutResource() {
		return (R.layout.navisetting);
	}

	/**
	 * Builds rows on demand and implements both checked-change interfaces itself: the RadioGroup
	 * one serves the three groups on the combined row at position 5, and the CompoundButton one
	 * serves only that row's cross-image check box. Other rows get their own anonymous listeners.
	 */
	class NaviSetAdapter extends BaseAdapter implements
			RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
		private Context mContext;
		List mlist;
		/**
		 * Widgets of the combined row; they are reassigned each time that row is inflated, and
		 * onCheckedChanged compares against the latest ones.
		 */
		private RadioButton mRdBtnAuto;
		private RadioButton mRdBtnDay;
		private RadioButton mRdBtnNight;

		private CheckBox mCkBCross;

		private RadioButton mRdBtnClassics;
		private RadioButton mRdBtnSimple;

		private RadioButton mRdBtnLowMusic;
		private RadioButton mRdBtnPauseMusic;
		private RadioGroup mRdGdayNight;
		private RadioGroup mRdGPanel;

		private RadioGroup mRdGMusic;
		private TextView mTextMusicDesc;

		public NaviSetAdapter(Context context, List list) {
			mContext = context;
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Makes one style of right-side widget visible in a standard row, chosen by that widget's
		 * id; R.id.right_text also keeps the image visible beside the text. Any other id changes
		 * nothing.
		 */
		private void setListRightView(View view, int id) {
			if (view != null) {

				View rightImage = view.findViewById(R.id.RightImge);
				View rightCk =  view.findViewById(R.id.right_check);
				View rightText =  view.findViewById(R.id.right_text);
				View rightBtnLayout =  view.findViewById(R.id.right_btn_layout);
				switch (id) {
				case R.id.RightImge:
					rightImage.setVisibility(View.VISIBLE);
					rightCk.setVisibility(View.GONE);
					rightText.setVisibility(View.GONE);
					rightBtnLayout.setVisibility(View.GONE);
					break;
				case R.id.right_check:
					rightImage.setVisibility(View.GONE);
					rightCk.setVisibility(View.VISIBLE);
					rightText.setVisibility(View.GONE);
					rightBtnLayout.setVisibility(View.GONE);
					break;
				case R.id.right_text:
					rightImage.setVisibility(View.VISIBLE);
					rightCk.setVisibility(View.GONE);
					rightText.setVisibility(View.VISIBLE);
					rightBtnLayout.setVisibility(View.GONE);
					break;
				case R.id.right_btn_layout:
					rightImage.setVisibility(View.GONE);
					rightCk.setVisibility(View.GONE);
					rightText.setVisibility(View.GONE);
					rightBtnLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

		}

		/**
		 * Ignores convertView and inflates a new row on every call, so widgets and listeners are
		 * rebuilt from the stored settings each time a row is shown.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Position 5 does not read its list entry: it inflates a separate layout holding the
			// day/night, cross-image, panel and music controls.
			if (position == 5) {
				View listViewItem;
				LayoutInflater inflater = getActivity().getLayoutInflater();
				listViewItem = inflater.inflate(R.layout.setting_navi_list_second_item,
						null);
				mRdGdayNight = 
						(RadioGroup) listViewItem
								.findViewById(R.id.day_night_radio_group);
				mRdBtnAuto = (RadioButton) listViewItem
						.findViewById(R.id.day_and_night_auto);
				mRdBtnDay = (RadioButton) listViewItem
						.findViewById(R.id.day_and_night_day);
				mRdBtnNight = (RadioButton) listViewItem
						.findViewById(R.id.day_and_night_night);

				mCkBCross =(CheckBox) listViewItem
						.findViewById(R.id.cross_check_box);

				mRdGPanel = (RadioGroup) listViewItem
						.findViewById(R.id.panel_radio_group);
				mRdBtnClassics =
						(RadioButton) listViewItem
								.findViewById(R.id.classics_model);
				mRdBtnSimple =
						(RadioButton) listViewItem
								.findViewById(R.id.simple_model);
				mRdGMusic = (RadioGroup) listViewItem
						.findViewById(R.id.music_radio_group);
				mRdBtnLowMusic = (RadioButton) listViewItem
						.findViewById(R.id.low_music_model);
				mRdBtnPauseMusic =
						(RadioButton) listViewItem
								.findViewById(R.id.pause_music_model);
				mTextMusicDesc = (TextView) listViewItem
						.findViewById(R.id.music_desc);
				mCkBCross.setOnCheckedChangeListener(this);
				mRdGdayNight.setOnCheckedChangeListener(this);
				mRdGPanel.setOnCheckedChangeListener(this);
				mRdGMusic.setOnCheckedChangeListener(this);

				// Stored mode 0, 1 and 2 select auto, day and night; any other value leaves the
				// group with no button checked.
				if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
					mRdGdayNight.check(mRdBtnAuto.getId());
				} else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
					mRdGdayNight.check(mRdBtnDay.getId());
				} else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2) {
					mRdGdayNight.check(mRdBtnNight.getId());
				}
				
				mCkBCross.setChecked(AutoNaviSettingConfig.instance().showCrossImg());

				// Panel 0 is classic and 1 is simple; music command 0 is the lower option and 1
				// the pause option, the same codes onCheckedChanged writes back.
				if (AutoNaviSettingConfig.instance().naviPanel() == 0) {
					mRdGPanel.check(mRdBtnClassics.getId());
				} else if (AutoNaviSettingConfig.instance().naviPanel() == 1) {
					mRdGPanel.check(mRdBtnSimple.getId());
				}

				if (AutoNaviSettingConfig.instance().naviMusicCommand() == 0) {
					mRdGMusic.check(mRdBtnLowMusic.getId());
				} else if (AutoNaviSettingConfig.instance().naviMusicCommand() == 1) {
					mRdGMusic.check(mRdBtnPauseMusic.getId());
				}
				return listViewItem;
			} else {

				LayoutInflater inflater = getActivity().getLayoutInflater();
				View listViewItem;

				listViewItem = inflater.inflate(R.layout.setting_listitem, null);
				// The entry is cast back to the HashMap built in initView and read under "titile".
				String titleString = (String) ((HashMap) mlist.get(position))
						.get("titile");

				TextView title = (TextView) listViewItem
						.findViewById(R.id.content_title);
				title.setText(titleString);

				TextView content_info = (TextView) listViewItem
						.findViewById(R.id.content_info);
				ImageView leftImge = (ImageView) listViewItem
						.findViewById(R.id.leftImge);
				ImageView contentRedMark = (ImageView) listViewItem
						.findViewById(R.id.content_red_mark);
				boolean isOpen;
				// Each case picks the icon and right-side widget for its row, seeds the control
				// from stored settings, and attaches a listener that stores the new value and
				// records it in the bean.
				switch (position) {
				case 0:
					leftImge.setImageResource(R.drawable.icon_navi_setting_road_path);
					// Row 0 shows the image with an empty gray text and hides its divider; tapping
					// anywhere on the row opens the strategy dialog.
					setListRightView(listViewItem, R.id.right_text);
					TextView rightTxt = (TextView) listViewItem.findViewById(R.id.right_text);
					View itemDivider = listViewItem.findViewById(R.id.item_divider);
					itemDivider.setVisibility(View.GONE);
					rightTxt.setTextColor(getResources().
							getColor(R.color.common_disable_gray));
					rightTxt.setText("");
					listViewItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog starts from the current path strategy; the chosen value
							// is stored and put in the bean as its decimal string, for example 3
							// becomes "3".
							NaviPathCalcDialog dialog = new NaviPathCalcDialog(getContext(),
									AutoNaviSettingConfig.instance().getPathStrategy(),
									new NaviPathCalcDialog.OnNaviPatchCalcListener() {
										@Override
										public void onPatchCalcChanged(int value) {
											AutoNaviSettingConfig.instance().setPathStrategy(value);
											bean.setStrategy("" + value);
											bean.setChange(true);
										}
									});
							dialog.show();
						}
					});
					break;
				case 1:
					// The value is read through AutoNaviSettingConfig with default false, but the
					// write goes to the activity's "SharedPreferences" file under the same key;
					// commit writes synchronously before the bean is updated.
					isOpen = AutoNaviSettingConfig.instance().getBoolean("RoadStatusPlay", false);
					leftImge.setImageResource(R.drawable.icon_navi_setting_jam);
					setListRightView(listViewItem, R.id.right_check);
					CheckBox ckRoadStatusPlay = (CheckBox) listViewItem.findViewById(R.id.right_check);
					ckRoadStatusPlay.setChecked(isOpen);
					ckRoadStatusPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
							.edit().putBoolean("RoadStatusPlay", isChecked).commit();
							// bool2Str sends true as "1" and false as "0".
							bean.setTrafficInfo(bool2Str(isChecked));
							bean.setChange(true);
						}
					});

					break;
				case 2:
					boolean useSimpBroadcast = AutoNaviSettingConfig.instance().isBroadcastModeCONCISE();
					leftImge.setImageResource(R.drawable.icon_broadcast_concise);
					setListRightView(listViewItem, R.id.right_check);
					CheckBox ckUseSimpBroadcast = (CheckBox) listViewItem.findViewById(R.id.right_check);
					ckUseSimpBroadcast.setChecked(useSimpBroadcast);
					ckUseSimpBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Besides storing the flag, the choice is applied to the navigation
							// engine at once: checked selects CONCISE and unchecked selects
							// DETAIL.
							AutoNaviSettingConfig.instance().setBroadcastModeCONCISE(isChecked);
							MapNavi.getInstance(getActivity()).
									setBroadcastMode(isChecked ? BroadcastMode.CONCISE : BroadcastMode.DETAIL);
							bean.setSimplify(bool2Str(isChecked));
							bean.setChange(true);
						}
					});

					break;
				case 3:
					// Same pattern as row 1, with key "isOpenTmc3_1" defaulting to false and
					// recorded as the bean's traffic-jam field.
					isOpen = AutoNaviSettingConfig.instance().getBoolean("isOpenTmc3_1", false);
					leftImge.setImageResource(R.drawable.ui_icon_road_broadcast);
					setListRightView(listViewItem, R.id.right_check);
					CheckBox avoidTraffic = (CheckBox) listViewItem.findViewById(R.id.right_check);
					avoidTraffic.setChecked(isOpen);
					avoidTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
							.edit().putBoolean("isOpenTmc3_1", isChecked).commit();
							bean.setTrafficJam(bool2Str(isChecked));
							bean.setChange(true);
						}
					});

					break;
				case 4:
					// Unlike rows 1 and 3, this key defaults to true, so the box starts checked
					// when nothing is stored yet.
					isOpen = AutoNaviSettingConfig.instance().getBoolean("NaviMapMode", true);
					leftImge.setImageResource(R.drawable.ui_icon_carahead);
					setListRightView(listViewItem, R.id.right_check);
					CheckBox ckTmc = (CheckBox) listViewItem.findViewById(R.id.right_check);
					ckTmc.setChecked(isOpen);
					ckTmc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
							.edit().putBoolean("NaviMapMode", isChecked).commit();
							bean.setCarFront(bool2Str(isChecked));
							bean.setChange(true);

						}
					});

					break;
				case 5:
					boolean autoPathFinder = AutoNaviSettingConfig.instance().autoPathFinder();
					leftImge.setImageResource(R.drawable.icon_navi_path_finder);
					setListRightView(listViewItem, R.id.right_check);
					CheckBox ckAutoPathFinder = (CheckBox) listViewItem.findViewById(R.id.right_check);
					ckAutoPathFinder.setChecked(autoPathFinder);
					ckAutoPathFinder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							AutoNaviSettingConfig.instance().setAutoPathFinder(isChecked);
						}
					});
					break;

				default:
					break;
				}

				return listViewItem;
			}
		}

		/**
		 * Identifies the group by reference against the latest combined row's widgets, then maps
		 * the checked button to its code: day/night 0 to 2, panel 0 to 1, music 0 to 1. Each
		 * branch stores the code, puts its string form in the bean and flags the change; an id
		 * matching no known button changes nothing.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group == mRdGdayNight) {
				if (checkedId == mRdBtnAuto.getId()) {
					AutoNaviSettingConfig.instance().setDayAndNightModel(0);
					bean.setDaynightmode(int2Str(0));
					bean.setChange(true);
				} else if (checkedId == mRdBtnDay.getId()) {
					AutoNaviSettingConfig.instance().setDayAndNightModel(1);
					bean.setDaynightmode(int2Str(1));
					bean.setChange(true);
				} else if (checkedId == mRdBtnNight.getId()) {
					AutoNaviSettingConfig.instance().setDayAndNightModel(2);
					bean.setDaynightmode(int2Str(2));
					bean.setChange(true);
				}
			} else if (group == mRdGPanel) {
				
				if (checkedId == mRdBtnClassics.getId()) {
					AutoNaviSettingConfig.instance().setNaviPanel(0);
					bean.setInductionofpanel(int2Str(0));
					bean.setChange(true);
				} else if (checkedId == mRdBtnSimple.getId()) {
					AutoNaviSettingConfig.instance().setNaviPanel(1);
					bean.setInductionofpanel(int2Str(1));
					bean.setChange(true);
				}
			} else if (group == mRdGMusic) {
				
				if (checkedId == mRdBtnLowMusic.getId()) {
					AutoNaviSettingConfig.instance().setNaviMusicCommand(0);
					bean.setVolume(int2Str(0));
					bean.setChange(true);
					// The text under the music group is switched to describe the chosen option.
					mTextMusicDesc.setText(R.string.music_low_desc);
				} else if (checkedId == mRdBtnPauseMusic.getId()) {
					AutoNaviSettingConfig.instance().setNaviMusicCommand(1);
					bean.setVolume(int2Str(1));
					bean.setChange(true);
					mTextMusicDesc.setText(R.string.music_pause_desc);
				}
			}
		}

		private String int2Str(int value) {
			return String.valueOf(value);
		}

		/**
		 * Attached only to the cross-image check box, so every call here records that one setting.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AutoNaviSettingConfig.instance().setShowCrossImg(isChecked);
			bean.setCrossenlarge(bool2Str(isChecked));
			bean.setChange(true);
		}

		private String bool2Str(boolean b){
			return b?"1":"0";
		}
	}

	/**
	 * Uploads after the base class has handled the back press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		uploadNaviSetting();
	}

	/**
	 * Uploads first, then leaves through goBack.
	 */
	@Override
	public void onGoBack() {
		uploadNaviSetting();
		goBack();
	}

	/**
	 * Covers leaving without a back action; if a back path already uploaded, the cleared flag
	 * makes this call send nothing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		uploadNaviSetting();
	}

	/**
	 * Sends only for billing-bound logins and only when something changed. The flag is cleared as
	 * soon as the request is issued, so the exit paths that call this in turn upload a batch of
	 * changes once.
	 */
	public void uploadNaviSetting() {
		if( CMLoginManager.instance().getRequestInfo().getBindType() == RequestInfo.BindType.billing){
			if(bean.isChange()){
				UploadNaviSettingRequestBuilder naviSettingRequestBuilder =
						new UploadNaviSettingRequestBuilder(getActivity());
				naviSettingRequestBuilder.setBean(bean);
				naviSettingRequestBuilder.build().request(new HttpTaskAp.BaseApListener());
				bean.setChange(false);

			}
		}

	}
}
