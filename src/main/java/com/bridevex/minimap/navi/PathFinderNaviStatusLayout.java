/*
 * Drives the on-screen guidance panel during navigation. onCreate looks up the panel's widgets in
 * the host activity and starts a NaviPlanStepTimer. initNaviInfo then seeds distance, road names,
 * turn icon and traffic-light count from the whole planned path and restarts a five-second refresh
 * loop. updateInfo replaces those values on each navigation callback and also sets the camera and
 * traffic-light badges, while updateLocation feeds in the latest speed. Remaining time, distance,
 * road name and speed are pushed into the timer, whose listener redraws the speed badge and makes
 * it flash when a type-0 camera reports a limit below the current speed. onCreate must run before
 * the update methods, because they use the views and the timer it creates.
 */
package com.bridevex.minimap.navi;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviInfo;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.NaviPlanStepTimer;
import com.bridevex.navi.laneinfo.LaneInfoView;
import com.bridevex.navi.tools.NaviUtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PathFinderNaviStatusLayout extends MapLayout implements View.OnClickListener {
	private ImageView mBackImg;
	private TextView mDistanceTxt;
	private TextView mRoadNameTxt;
	private ImageView mTurnImg;

	private LaneInfoView mLaneInfoView;

	private TextView mCameraView;
	private TextView mTrafficLightView;

	private View mAlertBackView;
	private ImageView mAlertImg;
	private TextView mAlertText;


	private TextView mSpeedTextView;//速度
	private TextView mSpeedUnitView;//速度单位
	private View mSpeedView;//速度所在的View
	private ImageButton mQuanlanBtn;
	private View mRefreshView;
	private Button mTrafficBtn;
	private Button mSoundBtn;

	// 预计时间
	private TextView mExpectedTimeText;

	private TextView mNaviImg;

	// 红绿灯的个数
	private TextView mLigthCountText;

	private MultiRouteNaviOverlay mNaviOverlay;

	private NaviPoint mEndPoint;

	private NaviInfo mNaviInfo;

	/**
	 * Set from getCameraDistance in updateInfo. Only a value above zero makes the camera badge
	 * visible.
	 */
	private int cameraRemainedDistance;

	/**
	 * Clock time of arrival, built in updateInfo as now plus the remaining seconds and formatted
	 * as HH:mm.
	 */
	private String mExpectedTime;

	private String mCurrentRoadName;
	/**
	 * Last speed from updateLocation. It is truncated to int for display, and the timer listener
	 * resets it to 0 when it is zero or negative.
	 */
	private float mCurrentSpeed = 0;
	/**
	 * Stays false until the first non-null NaviInfo reaches updateInfo, and nothing here sets it
	 * back. While false, the speed text shows a dash placeholder and setVisible keeps the speed
	 * view shown.
	 */
	private boolean mGPSEnable = false;

	/**
	 * In initNaviInfo this is the whole path length. In updateInfo it is the path's remaining
	 * distance, and the refresh task formats it for display.
	 */
	private int mAllRemainedDistance;
	/**
	 * In initNaviInfo this is only the first guide entry's length. updateInfo sets it to the whole
	 * remaining path distance, the same value as mAllRemainedDistance.
	 */
	private int mRemainedDistance;
	/**
	 * Remaining time in seconds; updateInfo multiplies it by 1000 to get milliseconds.
	 */
	private int mRemainedTime;

	// 剩余红绿灯个数
	private int mLightCount = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this layout, so
	 * mRefreshTask runs on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * A separate handler, so that clearing pending alert hides cannot also cancel the refresh loop
	 * on mHandler.
	 */
	private Handler mAlertHandler = new Handler();

	/**
	 * Switches the time label between two forms. If the label starts with the expected-time
	 * prefix, it is replaced by remaining time plus distance. Otherwise it gets the NaviUtilTools
	 * expected-time text, so the label alternates on each tick when that text carries the prefix.
	 */
	private Runnable mRefreshTask = new Runnable() {
		@Override
		public void run() {
			// 格式化距离
			Distance distance = MapUtil
					.getColorLengDesc(mAllRemainedDistance);
			// 检查是否修改过文本
			if (mExpectedTimeText.getText() != null
					&& mExpectedTimeText.getText().toString().startsWith("预计")) {
				// The distance part comes from getColorLengDesc, whose number and unit are joined
				// with no space after the formatted time.
				mExpectedTimeText.setText("剩余"
						+ RouteHelper.formatTime(mRemainedTime) + " "
						+ distance.getmNUM() + distance.getmUNIT());
			} else {
				mExpectedTimeText.setText(NaviUtilTools
						.getExpectedTime(mRemainedTime));
			}

			mLigthCountText.setText("红绿灯" + mLightCount + "个");

			// Reposting keeps the loop alive indefinitely. The removeCallbacksAndMessages(null) in
			// initNaviInfo and onDestroy are the only places here that clear it.
			mHandler.postDelayed(this, 5 * 1000);
		}
	};

	private NaviPlanStepTimer mPlanStepTimer;
	/**
	 * The timer calls back with its own text, but most methods here ignore it and redraw from this
	 * layout's fields instead.
	 */
	private NaviPlanStepTimer.NaviPlanStepTimerListener mPlanStepTimerListener = new NaviPlanStepTimer.NaviPlanStepTimerListener() {
		@Override
		public void setRouteRemainTime(SpannableStringBuilder text) {
			MapUtil.getColorLengDesc(mAllRemainedDistance);
		}

		@Override
		public void setRouteRemainDis(SpannableStringBuilder text) {

		}

		@Override
		public void setCurrentSpeed(SpannableStringBuilder text) {
			// No NaviInfo has arrived yet, so a placeholder is shown instead of a speed that may
			// be stale.
			if(!mGPSEnable) {
				mSpeedTextView.setText("- -");
			} else {
				// A zero or negative speed is clamped and written back, so later reads also see 0.
				if (mCurrentSpeed <= 0) {
					mCurrentSpeed = 0;
					mSpeedTextView.setText("0");
				} else {
					mSpeedTextView.setText(String.valueOf((int)mCurrentSpeed));
				}
			}
		}

		// The road-name text is ignored. This callback redraws the speed and switches between the
		// normal and the over-limit style.
		@Override
		public void setCurrentRoadName(CharSequence text) {
			if(!mGPSEnable) {
				mSpeedTextView.setText("- -");
			} else {
				if (mCurrentSpeed <= 0) {
					mCurrentSpeed = 0;
					mSpeedTextView.setText("0");
				} else {
					mSpeedTextView.setText(String.valueOf((int) mCurrentSpeed));
				}
				// The normal blue style is kept if there is no info, no camera position, a camera
				// type other than 0, or a limit at or above the speed. Example: with a type-0
				// camera, a limit of 60 and a speed of 72, the badge turns red and flashes; at a
				// speed of 60 it stays blue.
				if (mNaviInfo == null || mNaviInfo.getCameraCoord() == null
						|| mNaviInfo.getCameraType() != 0
						|| mNaviInfo.getLimitSpeed() >= mCurrentSpeed) {
					// Checking the current animation avoids restarting or clearing it on every
					// timer tick.
					if (mSpeedView.getAnimation() != null) {
						stopFlick(mSpeedView);
					}
					mSpeedView
							.setBackgroundResource(R.drawable.navi_speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources()
							.getColor(R.color.title_blue));
					mSpeedUnitView.setTextColor(getActivity().getResources()
							.getColor(R.color.title_blue));
				} else {
					// Starting the flash only when none is running keeps the fade smooth across
					// repeated callbacks.
					if (mSpeedView.getAnimation() == null) {
						startFlick(mSpeedView);
					}
					Log.e("setCurrentRoadName", "mCurrentSpeed: "
							+ mCurrentSpeed);
					Log.e("setCurrentRoadName",
							"getLimitSpeed: " + mNaviInfo.getLimitSpeed());
					mSpeedView
							.setBackgroundResource(R.drawable.navi_heigh__speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources()
							.getColor(R.color.solid_red));
					mSpeedUnitView.setTextColor(getActivity().getResources()
							.getColor(R.color.solid_red));
				}

			}
		}

		private void startFlick(View view) {
			if (null == view) {
				return;
			}
			// Alpha goes from 1.0 to 0.2 in 500 ms and then reverses, repeating forever, so one
			// fade out and back takes one second.
			Animation animation = new AlphaAnimation(1.0f, 0.2f);
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(animation);
		}

		private void stopFlick(View view) {
			if (null == view) {
				return;
			}
			view.clearAnimation();
		}
	};

	/**
	 * Only stores the overlay and the end point; the views are not looked up until onCreate.
	 */
	public PathFinderNaviStatusLayout(BaseActivity activity, MapView mapView,
			Map map, MultiRouteNaviOverlay naviOverlay, NaviPoint endPoint) {
		super(activity, mapView, map);

		mNaviOverlay = naviOverlay;
		mEndPoint = endPoint;
	}

	@Override
	public void onCreate() {
		initView();
	}	
	
	/**
	 * Needs onCreate to have run, because mPlanStepTimer is created in initView. The other values
	 * passed are the last ones stored by initNaviInfo or updateInfo.
	 */
	public void updateLocation(MapNaviLocation loaction) {
		mCurrentSpeed = loaction.getSpeed();
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance,
				mCurrentRoadName, "" + (int) mCurrentSpeed);
	}

	/**
	 * Returns before touching the handler when mapNavi is null, so in that case the refresh loop
	 * is neither cleared nor restarted.
	 */
	public void initNaviInfo(MapNavi mapNavi) {
		
		if (mapNavi == null) {
			return;
		}

		// Clearing first keeps repeated calls from stacking several refresh loops. The delay of 0
		// makes the first refresh run on the next handler pass.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(mRefreshTask, 0);

		// These defaults are what reach the views if the path has no guides or parsing stops
		// early.
		int retainTime = 0;
		int allDis = 0;
		String roadName = "";
		String nextRoadName = "";
		int driverIconType = 0;
		String distanceStr = "";

		// 任一步出错即停止后续解析
		try {
			mLightCount = mapNavi.getNaviPath().getTrafficLightCount();
			retainTime = mapNavi.getNaviPath().getAllTime();
			// 预计时间
			RouteHelper.formatTime(mapNavi.getNaviPath().getAllTime());
			mRemainedTime = mapNavi.getNaviPath().getAllTime();

			allDis = mapNavi.getNaviPath().getAllLength();

			RouteHelper.formatDistance(mapNavi.getNaviPath().getAllLength());
			mAllRemainedDistance = mapNavi.getNaviPath().getAllLength();

			// 详情提示信息
			List<MapNaviGuide> naviDealDescriptionInfoList = mapNavi
					.getNaviGuideList();
			int num = naviDealDescriptionInfoList.size();
			// With two or more guides, the first gives the current road, the distance before the
			// turn and the turn icon, and the second gives the next road's name.
			if (num > 1) {
				String curRoadName = naviDealDescriptionInfoList.get(0)
						.getName();
				String nextRoadNameA = naviDealDescriptionInfoList.get(1)
						.getName();

				mRemainedDistance = naviDealDescriptionInfoList.get(0)
						.getLength();
				distanceStr = RouteHelper.formatDistance(naviDealDescriptionInfoList
						.get(0).getLength())
						+ "后";
				driverIconType = naviDealDescriptionInfoList.get(0)
						.getIconType();

				// An empty or null name is replaced by a fixed placeholder so that the label is
				// never blank.
				if (curRoadName == null || curRoadName.length() == 0) {
					curRoadName = "无名称道路";
				}

				if (nextRoadNameA == null || nextRoadNameA.length() == 0) {
					nextRoadNameA = "无名称道路";
				}
				roadName = curRoadName;
				nextRoadName = nextRoadNameA;
			} else if (num == 1) {
				String curRoadName = naviDealDescriptionInfoList.get(0)
						.getName();
				String nextRoadNameB = "";

				if (curRoadName == null || curRoadName.length() == 0) {
					curRoadName = "无名称道路";
				}
				distanceStr = RouteHelper.formatDistance(naviDealDescriptionInfoList
						.get(0).getLength())
						+ "后";

				nextRoadNameB = "目的地";
				nextRoadName = nextRoadNameB;
				roadName = curRoadName;
			}
		} catch (Exception e) {
		}

		// With an empty guide list, the distance text is empty and the road label shows only its
		// prefix.
		mDistanceTxt.setText(distanceStr);
		mRoadNameTxt.setText("进入" + nextRoadName);

		mTurnImg.setImageResource(RouteHelper
				.formatDriveTurnIcon(driverIconType));
		// Seeds the timer with whole-path time and length and a speed of "0", because no location
		// has arrived yet.
		mPlanStepTimer
				.setPlanStepChanged(retainTime, allDis, roadName, "" + 0);
	}

    /**
     * mNaviInfo is assigned before the null check, so passing null clears it. The timer listener
     * then falls back to the normal speed style. Each later early return leaves the views showing
     * their previous values.
     */
    public void updateInfo(NaviInfo mNaviInfoCallback) {
        this.mNaviInfo = mNaviInfoCallback;
        if ( this.mNaviInfo == null ) {
			return;
		}
        mGPSEnable = true;
        MapNaviPath mapNaviRoute = MapNavi.getInstance(mActivity).getNaviPath();
		if ( mapNaviRoute == null ) {
			return;
		}
        List<MapNaviStep> stepsInfo = mapNaviRoute.getSteps();
        if ( stepsInfo == null ) {
			return;
		}
        int step = this.mNaviInfo.getCurStep();

        // A step index outside the path's step list ends the update before any view is changed.
        if(step<0 || step>= stepsInfo.size()){
        	return;
        }
        MapNaviStep mapNaviStep = stepsInfo.get(step);
        if ( mapNaviStep == null ) {
			return;
		}
        //路段距离
        mapNaviStep.getLength();
        //当前段剩余距离
        int stepRemainDistance = this.mNaviInfo.getCurStepRetainDistance();
        //当前道路
        String current_road = this.mNaviInfo.getCurrentRoadName();
        String next_road = this.mNaviInfo.getNextRoadName();

        int icnoType = this.mNaviInfo.getIconType();
        mTurnImg.setImageResource(RouteHelper.formatDriveTurnIcon(icnoType));

		mapNaviRoute.getAllLength();
		int pathRetainDistance = this.mNaviInfo.getPathRetainDistance();
		mapNaviRoute.getAllLength();
		this.mNaviInfo.getPathRetainDistance();
		int pathRetainTime = this.mNaviInfo.getPathRetainTime();
		cameraRemainedDistance = this.mNaviInfo.getCameraDistance();

        mRemainedDistance = pathRetainDistance;
        mAllRemainedDistance = pathRetainDistance;

        mRemainedTime = pathRetainTime;
        // Example: 1500 remaining seconds gives 1,500,000 ms, so the arrival time is 25 minutes
        // from now.
        long tmpValue1 = (mRemainedTime * 1000);
        long tmpValue2 = System.currentTimeMillis() + tmpValue1;
        Date date1 = new Date(tmpValue2);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        mExpectedTime = sdf.format(date1) + "到达";

        mCurrentRoadName = current_road;

        //转向信息
        String[] currentSpanArray = NaviUtilTools.switchStrFromMeter(stepRemainDistance);
        // Joins the first two entries that switchStrFromMeter returns for the metres left in the
        // current step.
        mDistanceTxt.setText(currentSpanArray[0] + currentSpanArray[1] + "后");
        // Uses a different label prefix when the next road equals the same destination label that
        // initNaviInfo uses for a single-guide route.
        if("目的地".equals(next_road)) {
            mRoadNameTxt.setText("到达" + next_road);
        } else {
            mRoadNameTxt.setText("进入" + next_road);
        }
        mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance,
                mCurrentRoadName, "" + (int) mCurrentSpeed);

        //电子眼
        if (cameraRemainedDistance > 0) {
            mCameraView.setText(cameraRemainedDistance + "米");
            // Type 0 picks a drawable by exact limit, from 30 to 120 in steps of 10. Any other
            // limit, such as 65, falls back to the generic speed drawable. Types 1 to 5 each have
            // their own drawable, and unknown types get the plain camera one.
            switch (mNaviInfo.getCameraType()) {
                case 0:
                    if (mNaviInfo.getLimitSpeed() == 30) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed30);
                    } else if (mNaviInfo.getLimitSpeed() == 40) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed40);
                    } else if (mNaviInfo.getLimitSpeed() == 50) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed50);
                    } else if (mNaviInfo.getLimitSpeed() == 60) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed60);
                    } else if (mNaviInfo.getLimitSpeed() == 70) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed70);
                    } else if (mNaviInfo.getLimitSpeed() == 80) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed80);
                    } else if (mNaviInfo.getLimitSpeed() == 90) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed90);
                    } else if (mNaviInfo.getLimitSpeed() == 100) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed100);
                    } else if (mNaviInfo.getLimitSpeed() == 110) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed110);
                    } else if (mNaviInfo.getLimitSpeed() == 120) {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed120);
                    } else {
                        mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_speed);
                    }
                    break;
                case 1:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara);
                    break;
                case 2:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_chuanghongdeng);
                    break;
                case 3:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_weizhang);
                    break;
                case 4:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_bus);
                    break;
                case 5:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara_help);
                    break;
                default:
                    mCameraView.setBackgroundResource(R.drawable.navi_path_finder_camara);
                    break;
            }

            mCameraView.setVisibility(View.VISIBLE);
        } else {
            mCameraView.setVisibility(View.GONE);
        }

        // 红绿灯
        if ((this.mNaviInfo.getTrafficLightCoord() != null)
                && (this.mNaviInfo.getTrafficLingtDistance() >= 0)) {
            mTrafficLightView.setText(this.mNaviInfo.getTrafficLingtDistance() + "米");
            mTrafficLightView.setVisibility(View.VISIBLE);
        } else {
            mTrafficLightView.setVisibility(View.GONE);
        }

        // 计算当前的红绿灯个数
        int count = 0;
        // Flattens the links of every step in route order, so that getCurLink can index across the
        // whole route.
        List<MapNaviLink> links = new ArrayList<MapNaviLink>();
        for (int i = 0; i < mapNaviRoute.getSteps().size(); i++) {
            MapNaviStep nextStep = mapNaviRoute.getSteps().get(i);
            if (nextStep.getLinks() != null && nextStep.getLinks().size() > 0) {
                for (int j = 0; j < nextStep.getLinks().size(); j++) {
                    links.add(nextStep.getLinks().get(j));
                }
            }
        }
        // Counts the lights from the current link to the end. Example: with 10 links, lights on
        // links 2, 5 and 8 and a current link of 4, the count is 2. An out-of-range index leaves
        // the count at 0.
        if (this.mNaviInfo.getCurLink() >= 0
                && this.mNaviInfo.getCurLink() < links.size()) {
            for (int i = this.mNaviInfo.getCurLink(); i < links.size(); i++) {
                MapNaviLink link = links.get(i);
                if (link.getTrafficLights()) {
                    count++;
                }

            }
        }
        // Replaces the path total that initNaviInfo set; the refresh task also shows this value.
        mLightCount = count;
        mLigthCountText.setText("红绿灯" + mLightCount + "个");
    }

	/**
	 * laneType and laneDirection are read in parallel by index, so laneDirection must be at least
	 * as long as laneType. Entries of type 15 are skipped.
	 */
	public void showLaneInfo(byte[] laneType, byte[] laneDirection) {
		mLaneInfoView.removeAllViews();
		// A non-null tag records that lanes are present, so that setVisible can bring them back
		// after hiding the panel.
		mLaneInfoView.setTag(true);

		// isVisible always returns true here, so this branch always runs.
		if (isVisible()) {
			mLaneInfoView.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < laneType.length; i++) {

			byte type = laneType[i];
			byte direction = laneDirection[i];
			if (type != 15) {
				mLaneInfoView.addItemView(type, direction);
			}
		}
	}

	/**
	 * Same as the byte version, but every entry is added with no type filter.
	 */
	public void showLaneInfo(MapLaneInfo[] laneInfo) {

		mLaneInfoView.removeAllViews();
		mLaneInfoView.setTag(true);

		if (isVisible()) {
			mLaneInfoView.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < laneInfo.length; i++) {

			mLaneInfoView.addItemView(laneInfo[i]);
		}
	}

	/**
	 * Clearing the tag keeps setVisible from showing the lane view again until new lane info
	 * arrives.
	 */
	public void hideLaneInfo() {
		mLaneInfoView.setTag(null);
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setVisibility(View.GONE);
	}

	/**
	 * Types 0 and 1 use a red background and type -1 uses a blue one. Any other type keeps the
	 * previous image and background and only changes the text.
	 */
	public void showAlertInfo(int alertType, String text) {
		
		if (alertType == 0) {
			mAlertImg
					.setImageResource(R.drawable.path_finder_alert_car);
			mAlertBackView
					.setBackgroundResource(R.drawable.background_circular_red);

		} else if (alertType == 1) {
			mAlertImg
					.setImageResource(R.drawable.path_finder_alert_gps);
			mAlertBackView
					.setBackgroundResource(R.drawable.background_circular_red);
		} else if (alertType == -1) {
			mAlertImg
					.setImageResource(R.drawable.path_finder_alert_location);
			mAlertBackView
					.setBackgroundResource(R.drawable.background_circular_blue);
		}

		mAlertText.setText(text);

		mAlertBackView.setVisibility(View.VISIBLE);

		// 10秒后隐藏
		mAlertHandler.removeCallbacksAndMessages(null);
		mAlertHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideAlertInfo();
			}
		}, 10 * 1000);
	}

	public void hideAlertInfo() {
		mAlertBackView.setVisibility(View.GONE);
	}

	/**
	 * Looks up every widget in the activity, so the activity's layout must already be set when
	 * onCreate runs.
	 */
	private void initView() {
		mBackImg = (ImageView) mActivity.findViewById(R.id.back);

		mDistanceTxt = (TextView) mActivity
				.findViewById(R.id.navi_info_distance);

		mTurnImg = (ImageView) mActivity.findViewById(R.id.navi_info_turn);

		mRoadNameTxt = (TextView) mActivity
				.findViewById(R.id.navi_info_roadname);

		mAlertBackView = mActivity.findViewById(R.id.alert_back);
		mAlertImg = (ImageView) mActivity.findViewById(R.id.alert_img);
		mAlertText = (TextView) mActivity.findViewById(R.id.alert_text);


		mSpeedTextView = (TextView) mActivity.findViewById(R.id.find_name_or_speed);
		mSpeedUnitView = (TextView) mActivity.findViewById(R.id.find_speed_unit);
		mSpeedView = mActivity.findViewById(R.id.find_speed_view);
		// The speed view starts visible, which matches setVisible's rule for the time before GPS
		// data arrives.
		mSpeedView.setVisibility(View.VISIBLE);
		
		mLaneInfoView = (LaneInfoView) mActivity
				.findViewById(R.id.find_laneinfo_view);

		mCameraView = (TextView) mActivity
				.findViewById(R.id.distancecameratext);
		// The camera and light badges stay hidden until updateInfo has a distance to show.
		mCameraView.setVisibility(View.GONE);

		mTrafficLightView = (TextView) mActivity
				.findViewById(R.id.distancelighttext);
		mTrafficLightView.setVisibility(View.GONE);

		mQuanlanBtn = (ImageButton) mActivity
				.findViewById(R.id.find_all_route_port_button);

		mRefreshView = mActivity
				.findViewById(R.id.navi_finder_refresh_btn);

		mTrafficBtn = (Button) mActivity.findViewById(R.id.btn_find_traffic);
		// Button selection starts from the saved settings, and onClick writes any change back to
		// them.
		mTrafficBtn.setSelected(AutoNaviSettingConfig.instance().getTrafficState());
		mSoundBtn = (Button) mActivity.findViewById(R.id.btn_sound);
		mSoundBtn.setSelected(AutoNaviSettingConfig.instance().electronicEyePlay());
        
		mBackImg.setOnClickListener(this);
		mQuanlanBtn.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mTrafficBtn.setOnClickListener(this);
		mSoundBtn.setOnClickListener(this);	

		mExpectedTimeText = (TextView) mActivity
				.findViewById(R.id.navi_info_time);

		mLigthCountText = (TextView) mActivity
				.findViewById(R.id.navi_info_light_count);
		
		mNaviImg = (TextView) mActivity.findViewById(R.id.navi_btn);
		
		mNaviImg.setOnClickListener(this);
		
		// The timer is created and started last, because its listener writes into the views looked
		// up above.
		mPlanStepTimer = new NaviPlanStepTimer(mActivity,
				mPlanStepTimerListener);
		mPlanStepTimer.startPlanStep();
	}

	@Override
	public void setVisible(int visibility) {

		// Any state other than VISIBLE becomes INVISIBLE; for example, GONE is turned into
		// INVISIBLE for the speed view.
		if (visibility != View.VISIBLE) {
			visibility = View.INVISIBLE;
		}
		if(mSpeedView!=null){
			// Before GPS data arrives, the speed view stays shown even when the rest of the panel
			// is hidden.
			if(!mGPSEnable) {
				mSpeedTextView.setText("- -");
				mSpeedView.setVisibility(View.VISIBLE);
			}else {
				mSpeedView.setVisibility(visibility);
			}

		}

		if (mLaneInfoView != null) {
			if (visibility != View.VISIBLE) {
				mLaneInfoView.setVisibility(View.GONE);
			} else {
				// When shown, the lane view reappears only if showLaneInfo has set a tag since the
				// last hideLaneInfo.
				mLaneInfoView.setVisibility(mLaneInfoView.getTag() != null ? View.VISIBLE
						: View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The host activity is cast to NaviActivity for exit, refresh and mode switch, so it must
		// be of that type.
		if (v.equals(mBackImg)) {
			// 退出
			((NaviActivity) mActivity).exit(true);
		} else if (v.equals(mRefreshView)) {
            ((NaviActivity) mActivity).onRefreshNavi();
		} else if (v.equals(mTrafficBtn)) {
            // Toggles first and then reads the new state from v, which is this same button. The
            // map layer and the saved setting therefore both get the value after the toggle.
            mTrafficBtn.setSelected(!v.isSelected());
            mMap.setTrafficEnabled(v.isSelected());
			AutoNaviSettingConfig.instance().setTrafficState(v.isSelected());
		} else if (v.equals(mSoundBtn)) {
            // Persists the toggled state so that initView restores it on the next start.
            mSoundBtn.setSelected(!v.isSelected());
            AutoNaviSettingConfig.instance().setElectronicEyePlay(mSoundBtn.isSelected());
		} else if (v.equals(mQuanlanBtn)) {
			// 全览
			mNaviOverlay.adjustMapPathFinderReView();
		} else if (v.equals(mNaviImg)) {
			((NaviActivity) mActivity).switchNaviMode();
		}
	}

	/**
	 * Records a log entry and two user actions, stops the running navigation, then starts a
	 * NaviStartLayout with the overlay's selected route, the end point and the waypoints before
	 * finishing this activity.
	 */
	private void onRealNavi() {
		LogBody log = new LogBody();
		log.setPage(12);
		log.setBtn(4);
		log.setAction((byte) 1);
		log.setX(MapStatic.centerPt.x);
		log.setY(MapStatic.centerPt.y);
		log.setParam("");
		LogRecorder.getInstance().addLog(log);

		MapStatic.getUserAction().addItemById(
				UserAction.ActionId.ACTION145);
		MapStatic.getUserAction().addItemById(
				UserAction.ActionId.ACTION146);

		MapNavi.getInstance(getActivity()).stopNavi();

		NaviStartLayout naviLayout = new NaviStartLayout(getActivity(), false);
		naviLayout.start(mNaviOverlay.getSelectedIndex(), mEndPoint,
				mNaviOverlay.getWayPoints());
		mActivity.finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	/**
	 * Always reports visible, which makes showLaneInfo always show the lane view.
	 */
	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Stops the refresh loop, which would otherwise repost itself every five seconds.
	 */
	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onMapLoadFailure() {

	}

}
