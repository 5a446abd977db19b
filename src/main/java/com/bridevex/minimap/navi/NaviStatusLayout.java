/*
 * Drives the on-map status overlay of a turn-by-turn or track-following navigation screen. It
 * covers the portrait and landscape guide panels, cross-junction image panels, lane arrows, the
 * traffic (TMC) bar, the speed and section-speed dials, the remaining distance and time texts, and
 * a delayed GPS warning dialog. The host calls onCreate first, which binds every view through
 * initView and starts a NaviPlanStepTimer. After that, navigation callbacks push data in through
 * initNaviInfo, updateInfo, updateLocation and their track counterparts, which cache remaining
 * time, distance, speed and the latest NaviInfo in fields that the timer listener reads on each
 * tick. Flags such as mIsStopNavi, mIsOverview, mIsArrvie, isXunji and isSelection decide what
 * each visibility method shows, and orientation changes swap layouts and re-run TMC bar
 * positioning after layout.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviInfo;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.NaviBottomView;
import com.bridevex.birdmap.ui.NaviCrossImgInfoLandscapeView;
import com.bridevex.birdmap.ui.NaviCrossImgInfoView;
import com.bridevex.birdmap.ui.NaviInfoLandscapeView;
import com.bridevex.birdmap.ui.NaviInfoView;
import com.bridevex.birdmap.ui.NaviSimpleInfoView;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackNaviActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.ToastUtil;
import com.bridevex.navi.NaviPlanStepTimer;
import com.bridevex.navi.laneinfo.LaneInfoView;
import com.bridevex.navi.naviwidget.AutoNaviTmcBarView;
import com.bridevex.navi.tools.NaviUtilTools;
import com.lanraria.TrackNavi;
import com.lanraria.api.TrackNaviErrorCode;
import com.lanraria.api.TrackNaviInfo;
import com.lanraria.api.TrackPath;
import com.lanraria.api.TrackPathStep;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Extends MapLayout, which supplies mActivity and mMap and the lifecycle hooks overridden below;
 * the class itself is the click listener for the bottom view and the TMC mode label, dispatching
 * on view id in onClick.
 */
public class NaviStatusLayout extends MapLayout implements View.OnClickListener
{
	/**
	 * Shown only while mIsShowArea is true and the user has not touched the map; onTouch hides it
	 * and onRecoverCamera brings it back.
	 */
	private ServiceAreaInfoView mAreaInfoView;
	
	private TextView mCrossImageRoadText;
	
	/**
	 * Hidden in track mode by initView; its clicks go to mRefreshViewClickListener rather than to
	 * this class's onClick.
	 */
	private View mRefreshView;
	
	/**
	 * In walking mode these show calories burned and the "大卡" unit instead of speed, filled by
	 * updateInfo.
	 */
	private TextView mSpeedTextView, mSpeedUnitView;
	private View mCompassView;
	
	/**
	 * The circular speed dial; it is hidden while a cross image is up, replaced by
	 * selection_speed_view in section-speed mode, and made to flicker by setSpeed when over the
	 * camera limit.
	 */
	private View mSpeedView;
	private View mTrafficAndFeedBackView;
	private View mStatusInfoView;
	
	/**
	 * Starts hidden in simulation mode and is hidden again by updateRouteReady once a route is
	 * calculated.
	 */
	private View mProgressBar;
	private TextView mProgressBarText;
	
	private TextView mCameraView;
	
	/**
	 * Has two display modes, whole route or remaining part, and the current mode is held only as
	 * the text of mTvSwtichTmcBar.
	 */
	private AutoNaviTmcBarView mTmcBarView;
	
	/**
	 * Its tag acts as a "lanes pending" marker: showLaneInfo sets it to true and hideLaneInfo
	 * clears it, so setVisible can tell whether to reveal the strip.
	 */
	private LaneInfoView mLaneInfoView;
	
	private NaviCrossImgInfoView mCrossImgInfoView;
	private NaviCrossImgInfoLandscapeView mNaviCrossImgInfoLandscapeView;
	private NaviInfoView mGuideInfoView;
	private NaviInfoLandscapeView mGuideInfoLandscapeView;
	private NaviSimpleInfoView mSimpleInfoView;
	/**
	 * Selects which panel updateInfo and updateTrackInfo refresh the turn icon on; showCrossImg,
	 * hideCrossImg and onPanelChange reassign it.
	 */
	private int mInfoViewStatus = AutoNaviSettingConfig.instance().naviPanel(); // 0：经典，1：简洁，2：路口放大图
	
	private NaviBottomView mBottomView;
	private View mBottomViews;
	/**
	 * Its text, either "全程" or "剩余", is compared as a string in updateInfo and onClick to decide
	 * how traffic statuses are fetched.
	 */
	private TextView mTvSwtichTmcBar;
	
	private View mLeftNaviInfoLayout;
	private View mRightNaviInfoLayout;
	
	
	/**
	 * Cached day/night setting, compared in onDayAndNightChange so the mode toast appears only
	 * when the setting has changed since the last call.
	 */
	private int dayAndNightModel;
	
	/**
	 * These three values match both the naviPanel() setting and the values of mInfoViewStatus.
	 */
	private static final int CLASSIC_STATUS = 0;
	private static final int SIMPLE_STATUS = 1;
	private static final int CROSS_IMG_STATUS = 2;
	
	private static final int TMC_BAR_MAX_DISTANCE = 20000;	
	
	/**
	 * Arrival text such as "14:40到达" or the expected-time string from NaviUtilTools; it is rebuilt
	 * on every info update.
	 */
	private String mExpectedTime;
	
	/**
	 * mRemainedTime is in seconds, because updateInfo multiplies it by 1000 before adding it to
	 * the current millisecond clock; both values feed the plan step timer.
	 */
	private int mRemainedTime;
	private int mRemainedDistance;
	
	/**
	 * Drives the "剩余" distance text; while it is 0, every writer of the bottom and landscape
	 * remaining texts skips its update.
	 */
	private int mAllRemainedDistance;
	
	private String mCurrentRoadName;
	
	/**
	 * Changed only by updateGpsOpenStatus; while false, the dial shows "- -" and the TMC bar is
	 * drawn in its default color.
	 */
	private boolean mGPSEnable = false;
	/**
	 * Gates the end-point proximity check in setRouteRemainDis; toggled through setCheckIndex.
	 */
	private boolean mIsChecking = true;
	private boolean mHasRuntime = false;
	
	/**
	 * Created and started in initView, fed by every location and info update, and cleared in
	 * onDestroy.
	 */
	private NaviPlanStepTimer mPlanStepTimer;
	
	/**
	 * Remembered by updateServiceAreaInfoReady so setVisible and onRecoverCamera can re-apply area
	 * visibility later.
	 */
	private boolean mIsShowArea;
	
	/**
	 * Set through setIsArrive; once true, orientation layout methods return early and the TMC bar
	 * stays hidden.
	 */
	private boolean mIsArrvie;
	/**
	 * True from a touch-down on the map until onRecoverCamera; while set, the TMC bar, camera text
	 * and service area are kept hidden.
	 */
	private boolean mIsStopNavi;
	private boolean mIsWalkNavi;
	/**
	 * While true, showCrossImg and hideCrossImg return without touching any view.
	 */
	private boolean mIsOverview = false;
	private Boolean isXunji = false;//是否是巡迹
	private boolean mIsSimMode;
	
	/**
	 * Last camera distance from NaviInfo, kept so onRecoverCamera can rebuild the camera text
	 * after a touch.
	 */
	private int cameraRemainedDistance;
	
	/**
	 * True while section-speed mode is on; it makes every speed-dial update show
	 * selection_speed_view instead of mSpeedView.
	 */
	private boolean isSelection = false;
	
	private int  selection_speedxian;//限速速度
	private View selection_speed_view;//区间测速显示界面
	private TextView selection_name_or_speed;//当前速度
	private TextView selection_speed_unit;//单位
	private TextView pingjun_speed;//平均速度
	private TextView shengyu_kil;//剩余公里数
	private View selection_speed_view_comcpass;//区间指南针速度界面
	
	/**
	 * Latest info from updateInfo, replayed by setTmcBarVisible, the layout listener and the TMC
	 * switch, and read by setSpeed for the speed limit check.
	 */
	private NaviInfo mNaviInfo;
	
	/**
	 * Only stores the mode flags; no view is bound until onCreate runs initView, so other methods
	 * must not be called before that.
	 */
	public NaviStatusLayout(BaseActivity activity, MapView mapView, Map map, boolean isSimMode, boolean isWalkNavi, boolean isXunji)
	{
		super(activity, mapView, map);
		mIsSimMode = isSimMode;
		mIsWalkNavi = isWalkNavi;
		this.isXunji=isXunji;
	}
	
	/**
	 * Applies one visibility value across the guide panel for the current orientation and panel
	 * setting, the speed dial, status strip, TMC bar, lane strip and service area. Each view keeps
	 * its own extra conditions, so the result is not a uniform show or hide.
	 */
	@Override
	public void setVisible(int visible)
	{
		// Any hide request becomes INVISIBLE rather than GONE, so hidden views keep their layout
		// space.
		if (visible != View.VISIBLE)
		{
			visible = View.INVISIBLE;
		}
	
		// In landscape the portrait guide view is always collapsed and only the landscape guide
		// follows the requested visibility.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(visible);
		}
		else if (AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS)
		{
			if (mGuideInfoView != null)
			{
				mGuideInfoView.setVisibility(visible);
			}
		}
		else if (AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS)
		{
			if (mSimpleInfoView != null)
			{
				mSimpleInfoView.setVisibility(visible);
			}
		}

		// Section-speed mode swaps in its own dial. Otherwise, with no GPS the dial shows "- -"
		// and is forced visible even on a hide request; an open cross image always collapses the
		// dial.
		if (mSpeedView != null)
		{
			if(isSelection){
				mSpeedView.setVisibility(View.INVISIBLE);
				selection_speed_view.setVisibility(View.VISIBLE);
			}else{
			if (!mGPSEnable)
			{
				if(mCrossImgInfoView.getVisibility()==View.VISIBLE){
					mSpeedView.setVisibility(View.GONE);
				}else{
				mSpeedTextView.setText("- -");
				mSpeedView.setVisibility(View.VISIBLE);}
			}else{
			if(mCrossImgInfoView.getVisibility()==View.VISIBLE){
				mSpeedView.setVisibility(View.GONE);
			}else{
			mSpeedView.setVisibility(visible);}}}
		}
		if (mStatusInfoView != null)
		{
			mStatusInfoView.setVisibility(visible);
		}
		// On a hide or after arrival, the bar is made invisible except in track mode. On a show, a
		// null tag or walking keeps it invisible, but a driving session without GPS forces both
		// the bar and its mode label visible.
		if (mTmcBarView != null)
		{
			if (visible != View.VISIBLE || mIsArrvie)
			{
				if(!isXunji){
				mTmcBarView.setVisibility(View.INVISIBLE);
				mTvSwtichTmcBar.setVisibility(View.INVISIBLE);}
			}
			else
			{
				mTmcBarView.setVisibility(mTmcBarView.getTag() == null || mIsWalkNavi? View.INVISIBLE :  View.VISIBLE);	
				
				if(!mGPSEnable && !mIsWalkNavi && !isXunji){
					mTmcBarView.setVisibility(View.VISIBLE);
					mTvSwtichTmcBar.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The lane strip returns only when its tag shows lanes were delivered and not yet cleared
		// by hideLaneInfo.
		if (mLaneInfoView != null)
		{
			if (visible == View.VISIBLE)
			{
				mLaneInfoView.setVisibility(mLaneInfoView.getTag() != null ? View.VISIBLE : View.GONE);
			}
			else
			{
				mLaneInfoView.setVisibility(View.GONE);
			}
		}
		
		// Service area visibility follows the requested value only when area info has been
		// announced.
		if (mIsShowArea)
		{
			mAreaInfoView.setVisibility(visible);
		}
	}
	
	/**
     * TMC条是否隐藏
     * @param visible
     */
    public void setTmcBarVisible(int visible){
    	// Showing first replays the cached NaviInfo so the bar is redrawn with current data, then
    	// reveals the bar only for a driving session that has not arrived. Hiding also collapses
    	// the camera text. Track mode never touches the bar here.
    	if(visible == View.VISIBLE){
    		if(mNaviInfo!=null)
    			updateInfo(mNaviInfo);
	    	if( ! mIsArrvie && !mIsWalkNavi){
	    		if(!isXunji){
			    	mTmcBarView.setVisibility(visible);
			    	mTvSwtichTmcBar.setVisibility(visible);
	    		}
	    	}else{
	    		if(!isXunji){
			    	mTmcBarView.setVisibility(View.INVISIBLE);
			    	mTvSwtichTmcBar.setVisibility(View.INVISIBLE);
	    		}
	    	}
    	}else{
    		if(mCameraView!=null && mCameraView.getVisibility()==View.VISIBLE){
    			mCameraView.setVisibility(View.GONE);
    		}
    		if(!isXunji){
    			mTmcBarView.setVisibility(visible);//0表示可见，根据visible而定   
    			mTvSwtichTmcBar.setVisibility(visible);
    		}
    	}
    }
	
	/**
	 * Reports whether the main guide panel is on screen. In portrait only the classic view counts,
	 * so it returns false while the simple panel or a cross image has taken its place; several TMC
	 * and lane updates use this as their gate.
	 */
	@Override
	public boolean isVisible()
	{
		boolean visible = true;
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			visible = mGuideInfoLandscapeView.getVisibility() == View.VISIBLE;
		}
		else
		{
			visible = mGuideInfoView.getVisibility() == View.VISIBLE; 
		}
		
		return visible;
	}
	
	/**
	 * Binds views and starts the timer first, then applies the layout for the current orientation.
	 * Walking navigation always uses the portrait layout, whatever the orientation.
	 */
	@Override
	public void onCreate()
	{
		initView();
		if (!mIsWalkNavi)
		{
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{			
				loadPortraitSettings();
			}
			else
			{
				loadLandscapeSettings();
			}
		}
		else
		{
			loadPortraitSettings();
		}
	}
	
	/**
	 * Walking sessions ignore rotation entirely; for other sessions, any orientation other than
	 * portrait loads the landscape layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (!mIsWalkNavi)
		{
			if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && !mIsWalkNavi)
			{
				loadLandscapeSettings();
			}
			else
			{
				loadPortraitSettings();
			}
		}
	}
	
	/**
	 * Removes any pending GPS warning message so the dialog cannot appear after teardown, and
	 * stops the plan step timer started in initView.
	 */
	@Override
	public void onDestroy()
	{
		mGpsNotReadyHandler.cancel();
		mPlanStepTimer.clearPlanStep();
	}
	
	/**
	 * The cross image is hidden before the flag is stored, because hideCrossImg returns
	 * immediately once mIsOverview is true; entering overview therefore closes an open cross image
	 * and then freezes cross-image changes until the flag is cleared.
	 */
	public void setOverview(boolean isOverview)
	{
		if (isOverview)
		{
			hideCrossImg();
		}
		mIsOverview = isOverview;
	}

	/**
	 * A not-ready report (re)arms the three-minute GPS warning and a ready report cancels it, so
	 * the dialog appears only after three uninterrupted minutes without a fix.
	 */
	public void updateGpsReady(boolean ready)
	{
		if (!ready)
		{
			mGpsNotReadyHandler.invoke();
		}
		else
		{
			mGpsNotReadyHandler.cancel();
		}
	}

	/**
	 * Switches the top progress bar and the progress state of both the bottom and landscape panels
	 * together, passing msg through as the status text.
	 */
	public void updateRouteReady(boolean routeCalced, CharSequence msg)
	{
		mProgressBar.setVisibility(routeCalced ? View.GONE: View.VISIBLE);
		
		mBottomView.setProgressView(routeCalced, msg);
		
		mGuideInfoLandscapeView.setProgressView(routeCalced, msg);
	}
	
	/**
	 * Both the portrait bottom view and the landscape panel get the continue button, so either
	 * orientation can resume navigation.
	 */
	public void showPauseNavi()
	{
		mBottomView.setContinueNaviBtnShow();
		mGuideInfoLandscapeView.setContinueNaviBtnShow();
	}
	
	/**
	 * True when either orientation's panel currently shows its navigation button.
	 */
	public boolean isNaviBtnShow()
	{
		return mBottomView.isBtnShow() || mGuideInfoLandscapeView.isBtnShow();
	}

	public void updateHintInfo(String msg)
	{
		mProgressBarText.setText(msg);
	}
	
	/**
	 * The hint ends in a clickable span; LinkMovementMethod is needed for the span to receive
	 * taps, and the transparent highlight stops the tapped text from being tinted.
	 */
	public void updateGpsNotReadyHintInfo()
	{
		mProgressBarText.setText(getGpsNotReadyHintInfo());
		mProgressBarText.setHighlightColor(Color.TRANSPARENT);
		mProgressBarText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Caches the fix speed for the timer's dial refresh, raises the recorded maximum, and pushes
	 * the current remaining values to the timer with the speed truncated to an integer string.
	 */
	public void updateLocation(MapNaviLocation location)
	{
		mCurrentSpeed = location.getSpeed();
		setMaxSpeed((int)mCurrentSpeed);
		
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName, "" + (int)mCurrentSpeed);
	}
	
	/**
	 * Track navigation counterpart of updateLocation, taking an integer speed directly.
	 */
	public void updateTrackLocation(int speed)
	{
		mCurrentSpeed = speed;
		setMaxSpeed((int)mCurrentSpeed);
		
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName, "" + (int)mCurrentSpeed);
	}
	
	/**
	 * Keeps the highest integer speed seen, so a reading of 57.9 counts as 57; the value never
	 * decreases during the session.
	 */
	private void setMaxSpeed(int maxSpeed) {
		if (maxSpeed > mMaxSpeed) {
			mMaxSpeed = maxSpeed;
		}
	}
	
	public int getMaxSpeed() {
		return mMaxSpeed;
	}

	
	/**
	 * Fills every panel from a freshly calculated route before any per-tick NaviInfo arrives:
	 * total time and length, current and next road names, the distance and icon of the first turn,
	 * and the whole-route traffic bar with the car at the start. A null navi returns with nothing
	 * changed.
	 */
	public void initNaviInfo(MapNavi navi) 
	{
		if(navi == null)
		{
			return;
		}
		
		String nextRoadName = "", nowRoadName = "";
		int allTime = 0;
		int allLength = 0;
		int iconType = 0;
		
		try
		{
			// Time and length are stored into the fields first; if a later call throws, these
			// stored values stay and only the road names are reset.
			allTime = navi.getNaviPath().getAllTime();
			mRemainedTime = navi.getNaviPath().getAllTime();
			allLength = navi.getNaviPath().getAllLength();
			mAllRemainedDistance = navi.getNaviPath().getAllLength();
			
			
			 List<MapNaviGuide> guides =  navi.getNaviGuideList();
			 // With two or more guides, the first is the current road and the second the next one,
			 // and the turn icon comes from the second guide. With exactly one guide, the next
			 // road is shown as the destination and mRemainedDistance keeps its previous value. An
			 // empty list leaves both names empty.
			 if (guides.size() > 1)
			 {
				MapNaviGuide curNaviGuide = guides.get(0);
				MapNaviGuide nextNaviGuide = guides.get(1);
				nowRoadName = curNaviGuide.getName();	
				nextRoadName = nextNaviGuide.getName();
				
				mRemainedDistance = guides.get(0).getLength();
				String remainDistStr = RouteHelper.formatDistance(guides.get(0).getLength())+"后";
				if(guides.size() > 1)
				{
					iconType = guides.get(1).getIconType();
				}
				else
				{
					iconType = guides.get(0).getIconType();
				}
				// Null or empty names from the guides fall back to a fixed "unnamed road" label so
				// the panels never show blank road text.
				if (nowRoadName == null || nowRoadName.length() == 0)
				{
					nowRoadName = "无名称道路";
				}
				if (nextRoadName == null || nextRoadName.length() == 0)
				{
					nextRoadName = "无名称道路";
				}
			} 
			else if (guides.size() == 1)
			{

				MapNaviGuide curNaviGuide = guides.get(0);
				nowRoadName = curNaviGuide.getName();
				if (nowRoadName == null || nowRoadName.length() == 0)
				{
					nowRoadName = "无名称道路";
				}
				nextRoadName = "目的地";
				
				String remainDistStr = RouteHelper.formatDistance(guides.get(0).getLength())+"后";
			}
		}
		catch (Exception e) 
		{
			// Any failure while reading the path or guides blanks both names instead of
			// propagating, so the panels are still filled below.
			nowRoadName = "";
			nextRoadName = "";
		}
		
		Distance formatLeng = MapUtil.getColorLengDesc(mAllRemainedDistance);
			
		// A zero total distance leaves the remaining and expected-time texts of both panels
		// untouched.
		if (mAllRemainedDistance != 0)
		{
			//剩余(公里)（)分钟
			mBottomView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
			mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
			mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
			
			mGuideInfoLandscapeView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
			mGuideInfoLandscapeView.setExpectedTimeViewVisible(!mIsSimMode);
			mGuideInfoLandscapeView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
		}
		// Whole-route traffic statuses are requested from 0 to the full path length, and the car
		// marker is placed at 1f, the full-remaining end of the bar, since nothing has been driven
		// yet.
		if (!mIsWalkNavi && navi.getNaviPath() != null)
		{	
			// 获取路线拥堵信息
			List<MapTrafficStatus> stats = navi.getTrafficStatuses(-1, 0, navi.getNaviPath().getAllLength());
			if (stats != null)
			{
				mTmcBarView.setCarPosition(1f);
				mTmcBarView.update(stats, 1f);
				
			// The bar is revealed only when the guide panel is showing and the session is an
			// active, non-arrived drive; track mode never reveals it.
			if (isVisible() && !mIsArrvie && !mIsStopNavi  && !mIsWalkNavi){
					if(!isXunji){
						mTmcBarView.setVisibility(View.VISIBLE);
						mTvSwtichTmcBar.setVisibility(View.VISIBLE);}
				}
			}
		}
		
		mGuideInfoView.setNowRoadName(nowRoadName);
		mGuideInfoLandscapeView.setNowRoadName(nowRoadName);
		mGuideInfoView.setNextRoadName(nextRoadName);
		mGuideInfoLandscapeView.setNextRoadName(nextRoadName);
		// The first guide's length is split into a display number and a unit, and the same pair is
		// written to the classic, landscape, cross-image and simple panels so they stay
		// consistent.
		String [] dis = NaviUtilTools.switchStrFromMeter(mRemainedDistance);
		mGuideInfoView.setNextRoadDis(dis[0]);
		mGuideInfoView.setNextRoadDisUnit(dis[1]);
		mGuideInfoLandscapeView.setNextRoadDis(dis[0]);
		mGuideInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		
		// Seeds the timer with the route totals and a speed of "0", since no location has arrived
		// yet.
		mPlanStepTimer.setPlanStepChanged(allTime, allLength, nowRoadName, "0");
		
		// 设置路口方向
		mGuideInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		
		mCrossImgInfoView.setNextRoadName(nextRoadName);
		mNaviCrossImgInfoLandscapeView.setNextRoadName(nextRoadName);
		mCrossImgInfoView.setNextRoadDis(dis[0]);
		mCrossImgInfoView.setNextRoadDisUnit(dis[1]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDis(dis[0]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		mCrossImgInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		
		mSimpleInfoView.setNextRoadDis(dis[0]);
		mSimpleInfoView.setNextRoadDisUnit(dis[1]);
		mSimpleInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		
		// The floating road-name label below the cross image shows the current road.
		mCrossImageRoadText.setText(nowRoadName);
		
	}
	
	/**
	 * Track navigation counterpart of initNaviInfo: it takes totals from the recorded track path
	 * and blanks all road names and turn icons, because track paths supply no names here. A null
	 * navi returns with nothing changed.
	 */
	public void initTrackNaviInfo(TrackNavi navi) 
	{
		if(navi == null)
		{
			return;
		}
		
		int trackRemainedTime=0;
		int trackRemainedDistance=0;
		
		// A failure while reading the path is swallowed, leaving the totals at whatever was stored
		// before the throw; a total distance of 0 then skips the remaining-text update below.
		try{
			trackRemainedTime=navi.getPath().getTotalTime();
			mRemainedTime = navi.getPath().getTotalTime();
			trackRemainedDistance=navi.getPath().getTotalDistance();
			mAllRemainedDistance = navi.getPath().getTotalDistance();
		}catch(Exception ex){}
		
		Distance formatLeng = MapUtil.getColorLengDesc(mAllRemainedDistance);
		
		if (mAllRemainedDistance != 0)
		{
			//剩余(公里)（)分钟
			mBottomView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
			mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
			mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
			
			mGuideInfoLandscapeView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
			mGuideInfoLandscapeView.setExpectedTimeViewVisible(!mIsSimMode);
			mGuideInfoLandscapeView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
		}

		mGuideInfoView.setNowRoadName("");
		mGuideInfoLandscapeView.setNowRoadName("");
		mGuideInfoView.setNextRoadName("");
		mGuideInfoLandscapeView.setNextRoadName("");
		// The turn distance shown is the current mRemainedDistance, which this method does not
		// update.
		String [] dis = NaviUtilTools.switchStrFromMeter(mRemainedDistance);
		mGuideInfoView.setNextRoadDis(dis[0]);
		mGuideInfoView.setNextRoadDisUnit(dis[1]);
		mGuideInfoLandscapeView.setNextRoadDis(dis[0]);
		mGuideInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		
		// Seeds the timer with the track totals, an empty road name and a speed of "0".
		mPlanStepTimer.setPlanStepChanged(trackRemainedTime, trackRemainedDistance, "", "0");
		
		// 设置路口方向
		mGuideInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(0));
		mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(0));

		mCrossImgInfoView.setNextRoadName("");
		mNaviCrossImgInfoLandscapeView.setNextRoadName("");
		mCrossImgInfoView.setNextRoadDis(dis[0]);
		mCrossImgInfoView.setNextRoadDisUnit(dis[1]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDis(dis[0]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		mCrossImgInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(0));
		mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(0));
		
		mSimpleInfoView.setNextRoadDis(dis[0]);
		mSimpleInfoView.setNextRoadDisUnit(dis[1]);
		mSimpleInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(0));
		
		mCrossImageRoadText.setText("");
		
	}

	
	
	/**
	 * Declared here but shared with updateLocation, updateTrackLocation and the timer listener's
	 * setSpeed.
	 */
	private int mMaxSpeed = 0;
	private float mCurrentSpeed = 0.0F;
	
	
	/**
	 * Handles each NaviInfo tick: it redraws the traffic bar in its current mode, refreshes the
	 * turn icon and progress on the active panel, updates the cached remaining time and distance,
	 * arrival text, walking calories, road names and the turn distance on all panels.
	 */
	public void updateInfo(NaviInfo naviInfo) {
		// The info is cached before the null check, so passing null clears the cache and later
		// replays such as setTmcBarVisible are skipped.
		mNaviInfo= naviInfo;
		
		if (naviInfo == null) {
			return;
		}
		
		MapNavi mapNavi = MapNavi.getInstance(mActivity);
		MapNaviPath naviPath = mapNavi.getNaviPath();
		if (naviPath == null) {
			return;
		}
		
		List<MapNaviStep> steps = naviPath.getSteps();
		if (steps == null) {
			return;
		}
		
		// An out-of-range step index, missing path or missing steps returns before any view is
		// touched.
		int curStep = naviInfo.getCurStep();
		if (curStep < 0 || curStep >= steps.size()) {
			return;
		}
		
		MapNaviStep curNaviStep = steps.get(curStep);
		if (curNaviStep == null) {
			return;
		}
		
		int curStepTotal = curNaviStep.getLength();
		int restDistance = naviInfo.getCurStepRetainDistance();
		String currentRoadName = naviInfo.getCurrentRoadName();
		String nextRoadName = naviInfo.getNextRoadName();
		int iconType = naviInfo.getIconType();
		int allLength = naviPath.getAllLength();
		
		int allRestDistance = naviInfo.getPathRetainDistance();
		
		// Distance already travelled, used below to work out walking calories; for example a 12000
		// m path with 4500 m left gives 7500 m.
		int passedDistance = naviPath.getAllLength() - naviInfo.getPathRetainDistance();
		

		
		int allRestTime = naviInfo.getPathRetainTime();
		
		cameraRemainedDistance = naviInfo.getCameraDistance();
		
		if(!mIsWalkNavi){
			// In whole-route mode, statuses for the full path are drawn with the car at the
			// remaining fraction; for example 5000 m left of 20000 m puts the car at 0.25. The
			// remaining mode instead fetches only the part from the travelled distance to the end,
			// for example 15000 to 20000 m, and draws it at full scale 1f.
			if(mTvSwtichTmcBar.getText().equals("全程")){
				List<MapTrafficStatus> stats = mapNavi.getTrafficStatuses(-1, 0, naviPath.getAllLength());
				if (stats != null)
				{	
					mTmcBarView.setCarPosition(allRestDistance / (float)allLength);
					mTmcBarView.update(stats, allRestDistance / (float)allLength);
					
					// Overview mode also keeps the bar hidden here, unlike initNaviInfo; track
					// mode never reveals it.
					if (isVisible() && !mIsArrvie && !mIsStopNavi && !mIsWalkNavi && !mIsOverview)
					{	
						if(!isXunji){
							mTmcBarView.setVisibility(View.VISIBLE);
							mTvSwtichTmcBar.setVisibility(View.VISIBLE);
						}
					}
				}
		}else{
			List<MapTrafficStatus> stats = mapNavi.getTrafficStatuses(-1, naviPath.getAllLength()-allRestDistance, naviPath.getAllLength());
			if (stats != null)
			{
				mTmcBarView.update(stats, 1f);
				if (isVisible() && !mIsArrvie && !mIsStopNavi && !mIsWalkNavi && !mIsOverview)
				{
					if(!isXunji){
						mTmcBarView.setVisibility(View.VISIBLE);
						mTvSwtichTmcBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}}
		
		// Fraction of the current step already driven, used to fill the cross-image progress
		// segment; for example an 800 m step with 200 m left gives 0.75.
		double curStepPercent = (curStepTotal - restDistance) / (double)curStepTotal;
		
		// Only the panel matching mInfoViewStatus gets the new turn icon; the other panels keep
		// the icon they showed before.
		if (mInfoViewStatus == CLASSIC_STATUS) {
			mGuideInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		}
		else if (mInfoViewStatus == CROSS_IMG_STATUS) {
			mCrossImgInfoView.setSegWidthRate(curStepPercent);
			mCrossImgInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			mNaviCrossImgInfoLandscapeView.setSegWidthRate(curStepPercent);
			mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		}
		else if (mInfoViewStatus == SIMPLE_STATUS) {
			mSimpleInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		}
		
		// Both cached distances take the whole-path remaining distance, while the turn distance
		// shown below uses the step's own remaining distance.
		mRemainedDistance = allRestDistance;
		mAllRemainedDistance = allRestDistance;
		mRemainedTime = allRestTime;
		
		// Arrival clock time is now plus the remaining seconds; for example 1800 s remaining at
		// 14:10 gives "14:40到达".
		long arriveTimeL = System.currentTimeMillis() + (mRemainedTime * 1000);
		String arriveTime = new SimpleDateFormat("HH:mm").format(new Date(arriveTimeL));
		mExpectedTime = arriveTime + "到达";
		mCurrentRoadName = currentRoadName;
		
		// In simulation mode the displayed speed comes from the stored emulator speed index,
		// default 1, instead of any location fix.
		if (mIsSimMode) {
			SharedPreferences configPref = mActivity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			mCurrentSpeed = NaviHelper.formatSimSpeed(configPref.getInt("emulatorSpeedIndex", 1));
		}
		
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName, "" + (int)mCurrentSpeed);

		
		// Walking mode repurposes the speed dial to show calories for the distance travelled so
		// far.
		if (mIsWalkNavi) {
			int allCalorie = RouteHelper.convertToCalorie(passedDistance);
			mSpeedTextView.setText("" + allCalorie);
			mSpeedUnitView.setText("大卡");
		}
		
		mGuideInfoView.setNowRoadName(currentRoadName);
		mGuideInfoLandscapeView.setNowRoadName(currentRoadName);
		mGuideInfoView.setNextRoadName(nextRoadName);
		mGuideInfoLandscapeView.setNextRoadName(nextRoadName);
		String [] dis = NaviUtilTools.switchStrFromMeter(restDistance);
		mGuideInfoView.setNextRoadDis(dis[0]);
		mGuideInfoView.setNextRoadDisUnit(dis[1]);
		mGuideInfoLandscapeView.setNextRoadDis(dis[0]);
		mGuideInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		
		mCrossImgInfoView.setNextRoadName(nextRoadName);
		mCrossImgInfoView.setNextRoadDis(dis[0]);
		mCrossImgInfoView.setNextRoadDisUnit(dis[1]);
		
		mNaviCrossImgInfoLandscapeView.setNextRoadName(nextRoadName);
		mNaviCrossImgInfoLandscapeView.setNextRoadDis(dis[0]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDisUnit(dis[1]);
		
		mSimpleInfoView.setNextRoadDis(dis[0]);
		mSimpleInfoView.setNextRoadDisUnit(dis[1]);
		
		mCrossImageRoadText.setText(currentRoadName);
		
		// The camera distance text is refreshed whenever a camera lies ahead and the map is not
		// being moved by the user.
		if (cameraRemainedDistance > 0 && !mIsStopNavi) {
			mCameraView.setText(cameraRemainedDistance + "米");
			mCameraView.setVisibility(View.GONE);
		}
		else
			mCameraView.setVisibility(View.GONE);		
	}

	/**
	 * Collapses the guide panels, speed dial, bottom view and refresh button together.
	 */
	public void notShowTrackNaviInfo(){
		mGuideInfoView.setVisibility(View.GONE);
		mGuideInfoLandscapeView.setVisibility(View.GONE);
		mSpeedView.setVisibility(View.GONE);
		mBottomView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.GONE);
	}
	
	/**
	 * Only the NAVI_RENAME code shows the off-track message and hides both guide panels; the next
	 * updateTrackInfo call hides the message and shows the panels again.
	 */
	public void displayYawing(TrackNaviErrorCode trackNaviErrorCode){
		if(mCrossImageRoadText!=null && trackNaviErrorCode==TrackNaviErrorCode.NAVI_RENAME){
			mCrossImageRoadText.setVisibility(View.VISIBLE);
			mCrossImageRoadText.setText("您已偏离轨迹");
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies a track navigation tick. The step index, step remaining distance, icon type, total
	 * remaining distance, remaining time, next distance and mileage point distance are read from
	 * the TrackNaviInfo getters exactly as written below, and the results are written to the same
	 * panels updateInfo uses, with the track-specific icon and unit setters.
	 */
	public void updateTrackInfo(TrackNaviInfo naviInfo) {
		if(naviInfo == null)
		{
			return;
		}
		
		// Clears any off-track message from displayYawing first, even when the method then returns
		// early.
		if(mCrossImageRoadText!=null){
			mCrossImageRoadText.setVisibility(View.GONE);
		}
		TrackPath naviPath = TrackNavi.getInstance().getPath();
		if (naviPath == null) {
			return;
		}
		
		List<TrackPathStep> steps = naviPath.getSteps();
		if (steps == null) {
			return;
		}
		
		// The value from getRemainingDistance is used as the index into the path steps and must
		// lie in 0 to size-1, or nothing else is updated.
		int curStep = naviInfo.getRemainingDistance();
		if (curStep < 0 || curStep >= steps.size()) {
			return;
		}
		
		TrackPathStep curNaviStep = steps.get(curStep);
		if (curNaviStep == null) {
			return;
		}
		
		int curStepTotal = curNaviStep.getDistance();
		int restDistance = naviInfo.getIconId();
		int iconType = naviInfo.getSegmentIndex();
		int allRestDistance = naviInfo.getRoadId();
		int allRestTime = naviInfo.getLaneInfo();
		
		// Same step-progress fraction as in updateInfo; for example a 1000 m step with 250 m left
		// gives 0.75.
		double curStepPercent = (curStepTotal - restDistance) / (double)curStepTotal;
		
		if (mInfoViewStatus == CLASSIC_STATUS) {
			mGuideInfoView.setRoadSign(NaviHelper.formatTrackNaviTurnIcon(iconType));
			mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatTrackNaviTurnIcon(iconType));
		}
		else if (mInfoViewStatus == CROSS_IMG_STATUS) {
			mCrossImgInfoView.setSegWidthRate(curStepPercent);
			mCrossImgInfoView.setRoadSign(NaviHelper.formatTrackNaviTurnIcon(iconType));
			mNaviCrossImgInfoLandscapeView.setSegWidthRate(curStepPercent);
			mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatTrackNaviTurnIcon(iconType));
		}
		else if (mInfoViewStatus == SIMPLE_STATUS) {
			mSimpleInfoView.setRoadSign(NaviHelper.formatTrackNaviTurnIcon(iconType));
		}
		
		mRemainedDistance = allRestDistance;
		mAllRemainedDistance = allRestDistance;
		mRemainedTime = allRestTime;
		
		long arriveTimeL = System.currentTimeMillis() + (mRemainedTime * 1000);
		String arriveTime = new SimpleDateFormat("HH:mm").format(new Date(arriveTimeL));
		mExpectedTime = arriveTime + "到达";
		
		// Reuses the road name and speed cached by earlier updates, since the track info supplies
		// neither here.
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName, "" + (int)mCurrentSpeed);
		
		int limitSpeed=naviInfo.getLimitSpeed();
		int distance=naviInfo.getSpeed();

		// This distance is shown as the next-turn distance on every panel through the
		// track-specific unit setters.
		String [] dis = NaviUtilTools.switchStrFromMeter(distance);
		mGuideInfoView.setNextRoadDis(dis[0]);
		mGuideInfoView.setNextXunjiRoadDisUnit(dis[1]);
		mGuideInfoLandscapeView.setNextRoadDis(dis[0]);
		mGuideInfoLandscapeView.setNextXunjiRoadDisUnit(dis[1]);
		
		int mileagePointDistance=naviInfo.getCameraType();
		String [] mileagePoint = NaviUtilTools.switchStrFromMeter(mileagePointDistance);
		
		// When the formatted mileage-point number is "0", the label is blanked instead of showing
		// a zero distance.
		if("0".equals(mileagePoint[0])){
			mGuideInfoView.setMileagePointName("");
			mGuideInfoLandscapeView.setMileagePointName("");
		}else{
			mGuideInfoView.setMileagePointName("距下个里程点"+mileagePoint[0]+mileagePoint[1]);
			mGuideInfoLandscapeView.setMileagePointName("距下个里程点"+mileagePoint[0]+mileagePoint[1]);
		}
		
		// Both guide panels are forced visible on every track tick, undoing displayYawing and
		// notShowTrackNaviInfo.
		mGuideInfoView.setVisibility(View.VISIBLE);
		mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
		
		mCrossImgInfoView.setNextRoadDis(dis[0]);
		mCrossImgInfoView.setNextXunjiRoadDisUnit(dis[1]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDis(dis[0]);
		mNaviCrossImgInfoLandscapeView.setNextXunjiRoadDisUnit(dis[1]);
		
		mSimpleInfoView.setNextRoadDis(dis[0]);
		mSimpleInfoView.setNextXunjiRoadDisUnit(dis[1]);
		
		
	}
		
	/**
	 * Rebuilds the lane strip from two parallel arrays, so arrowType must be at least as long as
	 * arrow. Items are still added while the guide panel is hidden, so a later setVisible can
	 * reveal them.
	 */
	public void showLaneInfo(byte [] arrow, byte [] arrowType)
	{
		mLaneInfoView.removeAllViews();
		// Marks lanes as present for setVisible before any item is built.
		mLaneInfoView.setTag(true);
		if (isVisible())
		{
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < arrow.length; ++i)
		{
			byte arrowItem = arrow[i];
			byte arrowTypeItem = arrowType[i];
			if (arrowItem != (byte)0x0F)		// 车道不显示直接跳过
			{
				mLaneInfoView.addItemView(arrowItem, arrowTypeItem);
			}
		}
	}
	
	/**
	 * Sends the lanes to the cross-image panel and rebuilds the map-side lane strip. The strip is
	 * shown only when the guide panel is visible and no cross image is open, so the two lane
	 * displays never show together.
	 */
	public void showLaneInfo(MapLaneInfo[] laneInfos)
	{
		mCrossImgInfoView.showLaneInfo(laneInfos);
		
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setTag(true);
		if (isVisible() && mCrossImgInfoView.getVisibility()==View.GONE)
		{
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
		
		if(mCrossImgInfoView.getVisibility()==View.VISIBLE){
			mLaneInfoView.setVisibility(View.GONE);
		}
		
		// Every entry is added; unlike the byte-array overload, no entry is skipped.
		for (int i = 0; i < laneInfos.length; ++i)
		{
			MapLaneInfo laneInfoItem = laneInfos[i];
			mLaneInfoView.addItemView(laneInfoItem);
		}
	}
		
	/**
	 * Shows a junction image unless in overview. If cross images are switched off and this is not
	 * a simulation, the classic panel simply shows the guide views, while the simple panel still
	 * displays the image. Otherwise the cross-image panels take over and the guide, simple panel,
	 * traffic bar and feedback views are hidden. A null bitmap or one of zero width is not
	 * accepted on the paths that scale it.
	 */
	public void showCrossImg(Bitmap bmp)
	{
		if (mIsOverview)
		{
			return;
		}
		
		// Simulation mode always takes the cross-image branch below, whatever the user setting
		// says.
		if (!AutoNaviSettingConfig.instance().showCrossImg() && !mIsSimMode)
		{
			if (AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS)
			{
				mInfoViewStatus = CLASSIC_STATUS;
				
				mCrossImgInfoView.setVisibility(View.GONE);
				mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
				
				mGuideInfoView.setVisibility(View.VISIBLE);
				mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
				
				mSimpleInfoView.setVisibility(View.GONE);
				mBottomViews.setVisibility(View.VISIBLE);
			}
			else if (AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS)
			{
				// This branch records SIMPLE_STATUS even though it reveals the cross-image panels,
				// so later ticks refresh only the simple panel's turn icon.
				mInfoViewStatus = SIMPLE_STATUS;
				mCrossImgInfoView.setVisibility(View.VISIBLE);
				mNaviCrossImgInfoLandscapeView.setVisibility(View.VISIBLE);
				
				mGuideInfoView.setVisibility(View.GONE);
				mGuideInfoLandscapeView.setVisibility(View.GONE);
				
				mSimpleInfoView.setVisibility(View.GONE);
				
				// Integer arithmetic scales the image to screen width: screen 1080 px and a 400 x
				// 300 bitmap give 1080/400 = 2, then 2 * 300 = 600 px.
				int height = NaviUtilTools.getScreenInfo(mActivity).widthPixels/bmp.getWidth()*bmp.getHeight();
				mCrossImgInfoView.setCrossImg(bmp, height);
				mNaviCrossImgInfoLandscapeView.setCrossImg(bmp, height);
				
				mSpeedView.setVisibility(View.GONE);
				mTrafficAndFeedBackView.setVisibility(View.GONE);
			}
		}
		else
		{
			// Recording CROSS_IMG_STATUS makes updateInfo refresh the cross-image progress segment
			// and icon on each tick.
			mInfoViewStatus = CROSS_IMG_STATUS;
			mCrossImgInfoView.setVisibility(View.VISIBLE);
			mNaviCrossImgInfoLandscapeView.setVisibility(View.VISIBLE);
			
			int height = NaviUtilTools.getScreenInfo(mActivity).widthPixels/bmp.getWidth()*bmp.getHeight();
			mCrossImgInfoView.setCrossImg(bmp, height);
			mNaviCrossImgInfoLandscapeView.setCrossImg(bmp, height);
			
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(View.GONE);
			
			mSimpleInfoView.setVisibility(View.GONE);
			
			mSpeedView.setVisibility(View.INVISIBLE);
			mTrafficAndFeedBackView.setVisibility(View.GONE);
			
			if(!isXunji){
			mTmcBarView.setVisibility(View.INVISIBLE);
			mTvSwtichTmcBar.setVisibility(View.INVISIBLE);
			}
		}
		// In section-speed mode the section dial is shown. Otherwise any over-speed flicker is
		// stopped first, and by the end of this block the normal dial is either GONE or INVISIBLE.
		if(isSelection){
			mSpeedView.setVisibility(View.INVISIBLE);
			selection_speed_view.setVisibility(View.VISIBLE);
		}else{
			if(mSpeedView.getAnimation()!=null){
				stopFlick(mSpeedView);
			}
			if(mCrossImgInfoView.getVisibility()==View.VISIBLE){
				mSpeedView.setVisibility(View.GONE);
			}else{
				mSpeedView.setVisibility(View.VISIBLE);
			}
			// INVISIBLE, not GONE, marks the lane strip as hidden by the cross image, which is
			// exactly the state hideCrossImg checks before restoring it.
			if(mLaneInfoView.getVisibility()==View.VISIBLE){
				mLaneInfoView.setVisibility(View.INVISIBLE);
			}
			
			if(mSpeedView.getVisibility()==View.VISIBLE){
				mSpeedView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Restores the normal layout after a junction image, unless in overview: speed dial, traffic
	 * bar, feedback button and the panel chosen in settings, plus any lane strip hidden by
	 * showCrossImg.
	 */
	public void hideCrossImg()
	{
		if (mIsOverview)
		{
			return;
		}
		if(!isSelection){
		mSpeedView.setVisibility(View.VISIBLE);
		if(selection_speed_view!=null){
			selection_speed_view.setVisibility(View.INVISIBLE);
		}}
		// The traffic bar comes back only for an active driving session that is not in track mode.
		if(!mIsStopNavi && !mIsWalkNavi &&  !isXunji){
		mTmcBarView.setVisibility(View.VISIBLE);
		mTvSwtichTmcBar.setVisibility(View.VISIBLE);
		}
		if(isXunji){
			mTrafficAndFeedBackView.setVisibility(View.GONE);
		}else{
			mTrafficAndFeedBackView.setVisibility(View.VISIBLE);
		}
		if (AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS)
		{
			mInfoViewStatus = CLASSIC_STATUS;
			
			mCrossImgInfoView.setVisibility(View.GONE);
			mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
			
			mGuideInfoView.setVisibility(View.VISIBLE);
			mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
			
			mSimpleInfoView.setVisibility(View.GONE);
		}
		else if (AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS)
		{
			// In the simple panel setting, the landscape guide stays visible while the portrait
			// classic view collapses.
			mInfoViewStatus = SIMPLE_STATUS;
			
			mCrossImgInfoView.setVisibility(View.GONE);
			
			mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
			
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
			
			mSimpleInfoView.setVisibility(View.VISIBLE);
		}
		
		// Only a strip made INVISIBLE by showCrossImg is restored; a GONE strip has no lanes to
		// show.
		if(mLaneInfoView.getVisibility()==View.INVISIBLE){
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Periodic refresh: it recomputes the arrival text when time remains, and in automatic
	 * day/night mode re-selects between two map types by time of day.
	 */
	public void updateTime()
	{
		if (mRemainedTime != 0)
		{
			mExpectedTime = NaviUtilTools.getExpectedTime(mRemainedTime);
			mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
			
			mBottomView.setExpectedTime(mExpectedTime);
			
			mGuideInfoLandscapeView.setExpectedTimeViewVisible(!mIsSimMode);
			mGuideInfoLandscapeView.setExpectedTime(mExpectedTime);
		}
		
		if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0)
		{
			if (NaviUtilTools.isDayTime())
			{
				mMap.setMapType(3);
			}
			else
			{
				mMap.setMapType(6);
			}
		}
	}
	
	public void updateGpsOpenStatus(boolean enable)
	{
		mGPSEnable = enable;
	}
	
	/**
	 * Clears lanes on both displays; the null tag stops setVisible from revealing the empty strip
	 * again.
	 */
	public void hideLaneInfo()
	{
		mCrossImgInfoView.hideLaneInfo();
		mLaneInfoView.setTag(null);
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setVisibility(View.GONE);
	}
	
	/**
	 * Routes a refresh tap to whichever of the two navigation activity types hosts this layout;
	 * any other host ignores it.
	 */
	private View.OnClickListener mRefreshViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.equals(mRefreshView))
			{
				if (mActivity instanceof NaviActivity) {
					((NaviActivity)mActivity).onRefreshNavi();
				} else if (mActivity instanceof TrackNaviActivity) {
					((TrackNaviActivity)mActivity).onRefreshNavi();
				}
			}
		}
		
	};
	
	/**
	 * Binds every view from the host activity's content and wires click handlers, so it must run
	 * before any other method touches a view field. It also applies track-mode hiding and the
	 * saved panel choice, and starts the plan step timer whose listener drives periodic text
	 * updates.
	 */
	private void initView()
	{	
		mLeftNaviInfoLayout = mActivity.findViewById(R.id.left_layout);
		mRightNaviInfoLayout = mActivity.findViewById(R.id.relativeLayoutTitle);
		
		mTmcBarView = (AutoNaviTmcBarView) mActivity.findViewById(R.id.view_tmcBar);
		mCrossImageRoadText = (TextView)mActivity.findViewById(R.id.tv_road_name);
		mBottomViews = mActivity.findViewById(R.id.bottom_views_layout);

		mLaneInfoView = (LaneInfoView) mActivity.findViewById(R.id.laneinfo_view);
		
		mAreaInfoView = (ServiceAreaInfoView) mActivity.findViewById(R.id.service_info);
		
		mGuideInfoView = (NaviInfoView)mActivity.findViewById(R.id.navi_info_view);
		mGuideInfoLandscapeView = (NaviInfoLandscapeView)mActivity.findViewById(R.id.navi_info_landscape_view);
		// Tapping the landscape panel resets the bottom progress view and asks the host activity
		// to re-center the map, like a tap on the bottom view.
		mGuideInfoLandscapeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBottomView.setProgressView(true, "");
				if (mActivity != null && mActivity instanceof NaviActivity)
				{
					((NaviActivity)mActivity).restoreCenter();
				}
				else if (mActivity != null && mActivity instanceof TrackNaviActivity)
				{
					((TrackNaviActivity)mActivity).restoreCenter();
				}
			}
		});
		
		mCrossImgInfoView = (NaviCrossImgInfoView)mActivity.findViewById(R.id.navi_cross_img_info_view);
		mNaviCrossImgInfoLandscapeView = (NaviCrossImgInfoLandscapeView)mActivity.findViewById(R.id.navi_cross_img_info_landscape_view);
		
		mSimpleInfoView = (NaviSimpleInfoView)mActivity.findViewById(R.id.navi_simple_info_view);
		
		mBottomView = (NaviBottomView)mActivity.findViewById(R.id.bottom_view);
		mBottomView.setOnClickListener(this);
		
		mRefreshView = mActivity.findViewById(R.id.navi_refresh_btn);
		// Track mode has no traffic bar, floating road name or refresh button, so they are
		// collapsed at startup.
		if(isXunji){
			mTmcBarView.setVisibility(View.GONE);
			mCrossImageRoadText.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
		}
		mRefreshView.setOnClickListener(mRefreshViewClickListener);
		// The simple panel setting swaps the classic view for the simple one before any data
		// arrives.
		if (AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS)
		{
			mGuideInfoView.setVisibility(View.GONE);
			mSimpleInfoView.setVisibility(View.VISIBLE);
		}
		mCompassView = mActivity.findViewById(R.id.compass);
		mTrafficAndFeedBackView = mActivity.findViewById(R.id.traffic_feedback);
		if(isXunji){
			mTrafficAndFeedBackView.setVisibility(View.GONE);
		}
		mStatusInfoView = mActivity.findViewById(R.id.relativeLayout1);
		mSpeedTextView = (TextView)mActivity.findViewById(R.id.name_or_speed);
		mSpeedUnitView = (TextView)mActivity.findViewById(R.id.speed_unit);
		if (mIsWalkNavi) {
			mSpeedUnitView.setText("大卡");
		}
		mSpeedView = mActivity.findViewById(R.id.speed_view);
		mSpeedView.setVisibility(View.VISIBLE);
		mProgressBar = mActivity.findViewById(R.id.progress);
		// Simulation skips the route-calculation progress bar, since updateRouteReady may never
		// hide it.
		mProgressBar.setVisibility(mIsSimMode ? View.GONE : View.VISIBLE);
		
		mProgressBarText = (TextView)mActivity.findViewById(R.id.progress_bar_text);
		
		mCameraView = (TextView)mActivity.findViewById(R.id.distanceElectronicEyeText);
		mCameraView.setVisibility(View.GONE);
		
		// The timer receives the listener that reads this layout's cached fields, so those fields
		// must be in place before the first tick.
		mPlanStepTimer = new NaviPlanStepTimer(mActivity, mPlanStepTimerListener);
		mPlanStepTimer.startPlanStep();

		// Caches the starting day/night mode so onDayAndNightChange does not toast for a mode the
		// user already had.
		dayAndNightModel = AutoNaviSettingConfig.instance().dayAndNightModel();
		mTvSwtichTmcBar = (TextView)mActivity.findViewById(R.id.tv_switch_tmcbar);
		mTvSwtichTmcBar.setOnClickListener(this);
		if(isXunji){
			mTvSwtichTmcBar.setVisibility(View.GONE);
		}
		selection_speed_view=mActivity.findViewById(R.id.selection_speed_view);
		selection_speed_view_comcpass=mActivity.findViewById(R.id.selection_speed_view_comcpass);
		selection_name_or_speed=(TextView)mActivity.findViewById(R.id.selection_name_or_speed);
		selection_speed_unit=(TextView)mActivity.findViewById(R.id.selection_speed_unit);
		pingjun_speed=(TextView)mActivity.findViewById(R.id.pingjun_speed);
		shengyu_kil=(TextView)mActivity.findViewById(R.id.shengyu_kil);
		
	}

	/**
	 * Arranges the portrait layout: traffic bar margin, height and car position, a full-width
	 * status strip, the right-hand title layout, and the road label lifted above the bottom bar.
	 * Nothing changes after arrival.
	 */
	private void loadPortraitSettings()
	{
		if (mIsArrvie)
		{
			return;
		}
		
		// 设置TMCbar位置
		if (mIsWalkNavi || mIsStopNavi)
		{
		}
		else
		{
			// Walking and touch-stopped sessions skip the whole traffic bar setup, including its
			// size.
			if(!isXunji){
			mTmcBarView.setVisibility(View.VISIBLE);
			mTvSwtichTmcBar.setVisibility(View.VISIBLE);  
			}
			RelativeLayout.LayoutParams tmcLayoutParams = (RelativeLayout.LayoutParams) mTmcBarView.getLayoutParams();
			tmcLayoutParams.leftMargin = ResUtil.dipToPixel(mActivity, 8);
			mTmcBarView.setLayoutParams(tmcLayoutParams);
			
			DisplayMetrics metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The bar takes two fifths of the screen height; for example 1920 px gives 2 * 384 =
			// 768 px.
			int barHeight = 2*(metrics.heightPixels / 5);
			mTmcBarView.settmcBarHeight(barHeight);
			// Without GPS the bar is painted in its default color over the same height, because
			// there is no traffic progress to draw yet.
			if (!mGPSEnable && mTmcBarView != null)
			{
				int heigh=2*(metrics.heightPixels/5);
				mTmcBarView.setDefaultColor(heigh);
			}
			
			// The car position is set only after the next layout pass, once the new height has
			// been applied.
			if(!isXunji){
				setTmcBarCarPosition();
			}
		}

		// 竖屏显示方向、比例尺与简洁信息条
		mStatusInfoView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = mStatusInfoView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mStatusInfoView.setLayoutParams(layoutParams);
		
		mLeftNaviInfoLayout.setVisibility(View.GONE);
		mRightNaviInfoLayout.setVisibility(View.VISIBLE);
		
		// The road label sits 74 dp above the bottom in portrait, clearing the bottom bar.
		RelativeLayout.LayoutParams crossImgRoadParams = (RelativeLayout.LayoutParams) mCrossImageRoadText.getLayoutParams();
		crossImgRoadParams.bottomMargin = ScreenUtil.dp2px(mActivity, 74);
		mCrossImageRoadText.setLayoutParams(crossImgRoadParams);
	}

	/**
	 * Landscape counterpart of loadPortraitSettings: the bar takes half the screen height, the
	 * left-hand layout replaces the right-hand one, the status strip is hidden and the road label
	 * drops to 4 dp from the bottom.
	 */
	private void loadLandscapeSettings()
	{
		if (mIsArrvie)
		{
			return;
		}
		// 设置TMCbar位置
		if (mIsStopNavi || mIsWalkNavi || isXunji)
		{
		}
		else
		{
			mTmcBarView.setVisibility(View.VISIBLE);
			mTvSwtichTmcBar.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams tmcLayoutParams = (RelativeLayout.LayoutParams) mTmcBarView.getLayoutParams();
		mTmcBarView.setLayoutParams(tmcLayoutParams);
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three sixths of the height with integer division; for example 1080 px gives 3 * 180 =
		// 540 px.
		int barHeight = 3*(metrics.heightPixels / 6);
		mTmcBarView.settmcBarHeight(barHeight);
		if (!mGPSEnable && mTmcBarView != null)
		{
			int heigh=3*(metrics.heightPixels/6);
			mTmcBarView.setDefaultColor(heigh);
		}
		
		// 横屏方向、比例尺信息
		mLeftNaviInfoLayout.setVisibility(View.VISIBLE);
		mRightNaviInfoLayout.setVisibility(View.GONE);

		if(!isXunji){
			setTmcBarCarPosition();
		}

		// 横屏隐藏简洁信息条
		mStatusInfoView.setVisibility(View.GONE);
		
		// Only 4 dp is needed in landscape because the status strip is hidden.
		RelativeLayout.LayoutParams crossImgRoadParams = (RelativeLayout.LayoutParams) mCrossImageRoadText.getLayoutParams();
		crossImgRoadParams.bottomMargin = ScreenUtil.dp2px(mActivity, 4);
		mCrossImageRoadText.setLayoutParams(crossImgRoadParams);
	}
	
	/**
	 * Fades the view between full and 20% opacity every 500 ms, in reverse repeats and without
	 * end, so a full blink takes one second until stopFlick clears it; callers check
	 * getAnimation() to avoid restarting it.
	 */
	private void startFlick(View v){
		if(v==null) return;
		AlphaAnimation anim=new AlphaAnimation(1.0F,0.2F);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
	}

	/**
	 * Clearing the animation also makes getAnimation() return null, which is the test callers use
	 * before starting a new flicker.
	 */
	private void stopFlick(View v){
		if(v==null) return;
		v.clearAnimation();
	}

	/**
	 * Registers a one-shot global layout listener. After the next layout pass, when the bar has
	 * its new height, it replays the cached NaviInfo, or the initial route info if none has
	 * arrived, so the car marker is placed against the resized bar.
	 */
	private void setTmcBarCarPosition() {
    	//获取TMCbar当前高度，设置车的位置
		mTmcBarView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(mTmcBarView !=null){
						if (mNaviInfo != null)
							updateInfo(mNaviInfo);
						else
							if (MapNavi.getInstance(mActivity).getNaviPath() != null)
								initNaviInfo(MapNavi.getInstance(mActivity));
					}
					// The listener removes itself after one run; API levels below 16 only offer
					// the older removal method name.
					if (Build.VERSION.SDK_INT < 16) {
						mTmcBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mTmcBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
	}
	
	/**
	 * Callbacks from NaviPlanStepTimer. They ignore the builders passed in and redraw from this
	 * layout's cached fields, so the displayed texts always reflect the latest values stored by
	 * the update methods.
	 */
	private NaviPlanStepTimer.NaviPlanStepTimerListener mPlanStepTimerListener = new NaviPlanStepTimer.NaviPlanStepTimerListener() {
		
		// Rewrites the remaining distance and time text and the arrival time on both the bottom
		// and landscape panels, skipping the update when no distance remains.
		@Override
		public void setRouteRemainTime(SpannableStringBuilder stringBuilder)
		{
			Distance formatLeng = MapUtil.getColorLengDesc(mAllRemainedDistance);
			if (mAllRemainedDistance != 0)
			{
				mBottomView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
				mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
				mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
				
				mGuideInfoLandscapeView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
				mGuideInfoLandscapeView.setExpectedTimeViewVisible(!mIsSimMode);
				mGuideInfoLandscapeView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
			}
		}
		
		// Does the same redraw as setRouteRemainTime, then, when checking is enabled, runs the
		// end-point proximity check. A result of 1 reloads the stored flag and notifies
		// mOnEndPointNearListener only if that flag is false.
		@Override
		public void setRouteRemainDis(SpannableStringBuilder stringBuilder)
		{
			Distance formatLeng = MapUtil.getColorLengDesc(mAllRemainedDistance);
			if (mAllRemainedDistance != 0)
			{
				mBottomView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
				mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
				mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
				
				mGuideInfoLandscapeView.setRemainedDistanceTime("剩余" + formatLeng.getmNUM() + formatLeng.getmUNIT() +" " + RouteHelper.formatTime(mRemainedTime));
				mGuideInfoLandscapeView.setExpectedTimeViewVisible(!mIsSimMode);
				mGuideInfoLandscapeView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
			}
			if (!getCheckIndex()) return;
			
			int falg = checkDistance();
			if (falg == 1) {
				getmHasRuntime();
				if (!mHasRuntime) {
					mOnEndPointNearListener.OnEndPointNear(false);
				}
			} else {
				checkDistance();
			}
			
		}		
		
		// Both road-name and speed ticks just redraw the speed dial; walking sessions skip it
		// because the dial shows calories there.
		@Override
		public void setCurrentRoadName(CharSequence stringBuilder) {
			if (mIsWalkNavi)
			{
				return;
			}
			setSpeed();
		}
		
		@Override
		public void setCurrentSpeed(SpannableStringBuilder stringBuilder) {
			if (mIsWalkNavi)
			{
				return;
			}
			setSpeed();
		}

		// Fills the speed dial, then colors it by the camera limit. Over the limit it turns red
		// and flickers, unless a cross image is showing; otherwise it returns to blue and stops
		// any flicker.
		private void setSpeed() {
			
			// Simulation shows a fixed 5 when walking, or the speed for the stored emulator index,
			// default 0, when driving.
			if (mIsSimMode)
			{
				if (mIsWalkNavi)
				{
					mSpeedTextView.setText("5");
				}
				else
				{
					SharedPreferences configPref = mActivity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
					mSpeedTextView.setText(String.valueOf(NaviHelper.formatSimSpeed(configPref.getInt("emulatorSpeedIndex", 0))));
					mCrossImgInfoView.setSpeed(null, configPref.getInt("emulatorSpeedIndex", 0));
				}
			}
			else
			{
				if (!mGPSEnable)
				{
					mSpeedTextView.setText("- -");
				}
				else
				{
					// A speed of zero or below, as with no movement, is stored and shown as 0;
					// positive speeds are truncated to an integer.
					if (mCurrentSpeed <= 0) {
						mCurrentSpeed = 0;
						mSpeedTextView.setText("0");
					} else {
						mSpeedTextView.setText(String.valueOf((int)mCurrentSpeed));
					}
					mCrossImgInfoView.setSpeed(null, (int)mCurrentSpeed);
				}
			}
			if (mNaviInfo != null)
			{
				mCrossImgInfoView.setSpeed(mNaviInfo, (int)mCurrentSpeed);
				
				// Over-limit requires a camera position, camera type 0 and a limit below the
				// current speed; for example a limit of 60 at 72 turns the dial red.
				if (mNaviInfo.getCameraCoord() != null && mNaviInfo.getCameraType() == 0 && mNaviInfo.getLimitSpeed() < mCurrentSpeed)
				{
					if (mSpeedView.getAnimation()==null&& mCrossImgInfoView.getVisibility()!=View.VISIBLE)
					{
						startFlick(mSpeedView);
					}
					mSpeedView.setBackgroundResource(R.drawable.navi_heigh__speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
					mSpeedUnitView.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
				}
				else
				{
					if(mSpeedView.getAnimation() != null) {
						stopFlick(mSpeedView);
					}
					mSpeedView.setBackgroundResource(R.drawable.navi_speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
					mSpeedUnitView.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
				}
			}
		}
		
	};
	
	/**
	 * Created during field initialization, so its messages run on the looper of the thread that
	 * builds this layout.
	 */
	private GpsNotReadyHandler mGpsNotReadyHandler = new GpsNotReadyHandler();
	
	/**
	 * A single delayed message that opens the GPS warning dialog. Re-arming replaces any pending
	 * message, so only one warning is ever queued.
	 */
	class GpsNotReadyHandler extends Handler
	{
		/**
		 * 3 * 60 * 1000 = 180000 ms, three minutes without a fix before the warning.
		 */
		private static final int INVOKE_ELAPSE = 3 * 60 * 1000;
		private static final int MSG_INVOKE = 0;
		
		private GpsNotReadyHandler()
		{
		}
		
		/**
		 * Removing first restarts the three-minute countdown on each call instead of stacking
		 * extra messages.
		 */
		public void invoke()
		{
			removeMessages(MSG_INVOKE);
			sendEmptyMessageDelayed(MSG_INVOKE, INVOKE_ELAPSE);
		}
		
		public void cancel()
		{
			removeMessages(MSG_INVOKE);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_INVOKE)
			{
				// Any failure while showing the dialog is discarded, so it does not escape from
				// the message handler.
				try
				{
					showGpsNotReadyWarningDialog();
				}
				catch (Throwable e)
				{ }
			}
		}
	}
	
	/**
	 * Builds the waiting-for-GPS hint; its last two characters become a blue, tappable link that
	 * opens the warning dialog directly.
	 */
	private SpannableString getGpsNotReadyHintInfo()
	{
		String textStr = "正在等待GPS定位结果,长时间未搜星成功,点击这里";
		SpannableString spannableString = new SpannableString(textStr);
		spannableString.setSpan(new ClickableSpan()
		{

			@Override
			public void onClick(View widget)
			{
				showGpsNotReadyWarningDialog();
			}
		}, textStr.length() - 2, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Both spans cover the same last-two-character range, so the colored text is exactly the
		// tappable part.
		spannableString.setSpan(new ForegroundColorSpan(0xff1c7af7), textStr.length() - 2, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Shows the GPS warning with a button that leaves navigation and one that retries, which
	 * re-arms the three-minute timer. The extra check-GPS text button launches an installed GPS
	 * test app if one is found, or else opens a help page in a browser and leaves navigation.
	 */
	private void showGpsNotReadyWarningDialog() {
		
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);  
        View darkInfoView = layoutInflater.inflate(R.layout.waring_dialog_gps, null); 
        TextView checkGpsTxt = (TextView) darkInfoView.findViewById(R.id.btn_down_gps);
        // The label switches to an "open GPS tool" wording only when a launch intent exists for
        // that package.
        PackageManager pm  = mActivity.getPackageManager();
		Intent intent=pm.getLaunchIntentForPackage("com.chartcross.gpstestplus");
		if(intent!=null)
			checkGpsTxt.setText("打开GPS检测工具");
		
        final CustomSimpleDialog dlg = CmccDialogBuilder.buildCommonDialog(mActivity, mActivity.getString(R.string.caution),"","取消导航","重试搜星",
        												new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																if (mActivity instanceof NaviActivity) {
																	((NaviActivity)mActivity).exit(false);
																} else if (mActivity instanceof TrackNaviActivity) {
																	((TrackNaviActivity)mActivity).exit(false);
																}
																
															}
														}, new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(DialogInterface dialog, int which) {
																mGpsNotReadyHandler.invoke();
															}
														});
        // Dismissing the dialog without a button also re-arms the warning, so the user is asked
        // again after another three minutes.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mGpsNotReadyHandler.invoke();
			}
		});
        // The dialog is dismissed before either launch so it does not stay open over the next
        // screen.
        checkGpsTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				PackageManager pm  = mActivity.getPackageManager();
	    		Intent intent=pm.getLaunchIntentForPackage("com.chartcross.gpstestplus");
	    		if(intent!=null){
	    			intent.setAction(Intent.ACTION_MAIN);
	    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    			mActivity.startActivity(intent);
	    		}else{
	    			Intent helpIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://gps-help.example/client/mobileNav/GPS_test.html"));
	    			mActivity.startActivity(helpIntent);
	    			if (mActivity instanceof NaviActivity) {
	    				((NaviActivity)mActivity).exit(false);
	    			} else if (mActivity instanceof TrackNaviActivity) {
	    				((TrackNaviActivity)mActivity).exit(false);
	    			}
	    		}		
			}
		});
        
        dlg.setView(darkInfoView);
        dlg.show();
    
	}
	
	/**
	 * Bottom-view taps re-center the map. Taps on the mode label flip it between "全程" and "剩余",
	 * switch the bar's drawing mode, and redraw the bar at once from the cached NaviInfo.
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.bottom_view:
			mBottomView.setProgressView(true, "");
			if (mActivity != null && mActivity instanceof NaviActivity)
			{
				((NaviActivity)mActivity).restoreCenter();
			}
			else if ( mActivity != null && mActivity instanceof TrackNaviActivity)
			{
				((TrackNaviActivity)mActivity).restoreCenter();
			}
			break;
		case R.id.tv_switch_tmcbar:
			if(mTmcBarView!=null){
				// The label is flipped first, and the bar's mode is then read back from the new
				// text, so the two always agree.
				mTvSwtichTmcBar.setText(mTvSwtichTmcBar.getText().equals("全程")?"剩余":"全程");
				mTmcBarView.switchMode(mTvSwtichTmcBar.getText().equals("全程"));
			}
			if(!isXunji){
				MapNavi mapNavi = MapNavi.getInstance(mActivity);
				// Track mode has no planned path, so it leaves before the traffic fetch; without a
				// path there is nothing to draw.
				if(mapNavi.getNaviPath() == null){
					break;
				}
				// Whole-route mode needs the cached NaviInfo to place the car; for example 3000 m
				// left on a 12000 m path puts it at 0.25.
				if(mTvSwtichTmcBar.getText().equals("全程")){
					// 获取路线拥堵信息
					List<MapTrafficStatus> stats = mapNavi.getTrafficStatuses(-1, 0, mapNavi.getNaviPath().getAllLength());
					if (stats != null && mNaviInfo!=null)
					{	
						mTmcBarView.setCarPosition(mNaviInfo.getPathRetainDistance() / (float)mapNavi.getNaviPath().getAllLength());
						mTmcBarView.update(stats, mNaviInfo.getPathRetainDistance() / (float)mapNavi.getNaviPath().getAllLength());
						
						if (isVisible() && !mIsArrvie && !mIsStopNavi && !mIsWalkNavi && !mIsOverview)
						{	
							mTmcBarView.setVisibility(View.VISIBLE);
							mTvSwtichTmcBar.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// Remaining mode fetches statuses from the travelled distance to the end and
					// draws them at full scale 1f.
					if(mNaviInfo!=null){
						List<MapTrafficStatus> stats = MapNavi.getInstance(mActivity).getTrafficStatuses(-1, MapNavi.getInstance(mActivity).getNaviPath().getAllLength() - mNaviInfo.getPathRetainDistance(), 
								MapNavi.getInstance(mActivity).getNaviPath().getAllLength());
						if (stats != null)
						{
							mTmcBarView.update(stats, 1f);
							if (isVisible() && !mIsArrvie && !mIsStopNavi && !mIsWalkNavi && !mIsOverview)
							{
								mTmcBarView.setVisibility(View.VISIBLE);
								mTvSwtichTmcBar.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			break;
		}
	}
	
	public String getRetainTime()
	{
		return RouteHelper.formatTime(mRemainedTime);
	}
	
	/**
	 * Redraws the traffic bar and guide panels from the current route by re-running initNaviInfo;
	 * walking sessions skip it.
	 */
	public void updateTmcBar()
	{
		if (mIsWalkNavi)
		{
			return;
		}
		initNaviInfo(MapNavi.getInstance(mActivity));
	}
	
	public void showRoadSwitchView(String announcePrefix)
	{
		mBottomView.showRoadSwitchView(announcePrefix);
	}
	
	
	public void setIsArrive(boolean isArriveState) {
		mIsArrvie = isArriveState;
	}
	
	/**
	 * Reads the stored "mHasRuntime" flag, defaulting to false, from the app's "SharedPreferences"
	 * file.
	 */
	private void getmHasRuntime() {
		SharedPreferences configPref = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		mHasRuntime = configPref.getBoolean("mHasRuntime", false);
	}

	/**
	 * Parses a distance from text shaped like the example in the comments below: 0 or less gives
	 * 0, more than 2 gives 2 and anything in between gives 1, so 1.5 gives 1; text without the
	 * marker gives 0.
	 */
	private int checkDistance() {
		String result = "";
		String str = null;
		if (result.contains("距终点")) {// 距终点33公里
			String[] arr = result.split("点"); // arr[1]="33公里"
			str = arr[1].split("公")[0]; // str="33"
			float parsefloat = Float.valueOf(str).floatValue();
			double distance = parsefloat;
			if (distance <= 0) {
				return 0;
			} else if (distance > 2) {
				return 2;
			} else {
				return 1;
			}
		}
		return 0;
	}

	
	
	public void setOnEndPointNearListener(OnEndPointNearListener mOnEndPointNearListener) {
		this.mOnEndPointNearListener=mOnEndPointNearListener;
	}
	
	public OnEndPointNearListener getOnEndPointNearListener() {
		return mOnEndPointNearListener;
	}
	
	private OnEndPointNearListener mOnEndPointNearListener;
	
	/**
	 * Notified from the timer's distance tick when the end point is close; the flag passed is
	 * always false in this class.
	 */
	public interface OnEndPointNearListener{
		 void OnEndPointNear(boolean falg);
	}
	
	/**
	 * When false, setRouteRemainDis skips the end-point proximity check.
	 */
	public void setCheckIndex(boolean mIsChecking) {
		this.mIsChecking = mIsChecking;
	}
	
	public boolean getCheckIndex() {
		return mIsChecking;
	}
	
	public String getCurrentRoadName()
	{
		return mCurrentRoadName;
	}
	
	/**
	 * 根据AutoNaviSettingConfig的白天和夜晚模式进行切换
	 */
	public void onDayAndNightChange() {
		
		// Otherwise the bottom panel is toggled first, then the map type, camera text, road label
		// and mode label colors follow the configured mode. A toast appears only when the mode
		// differs from the cached one.
		if (mIsSimMode) {	// 模拟导航不做白天和夜晚的模式切换
			return;
		}
		
		mBottomView.dayAndNightMode();
		if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) { //自适应
			if (NaviUtilTools.isDayTime()) {
				// With isFinder set, the map type is fixed at 0 in every branch, while the label
				// colors still follow day or night.
				if (AutoNaviSettingConfig.isFinder) {
					mMap.setMapType(0);
				} else {
					mMap.setMapType(3);
				}
				mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.black));
				mCrossImageRoadText.setTextColor(mActivity.getResources().getColor(R.color.black));
				mCrossImageRoadText.setBackgroundResource(R.drawable.drive_common_dialog_day_bg);
				mTvSwtichTmcBar.setTextColor(mActivity.getResources().getColor(android.R.color.black));
			} else {
				if (AutoNaviSettingConfig.isFinder) {
					mMap.setMapType(0);
				} else {
					mMap.setMapType(6);
				}
				mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				mCrossImageRoadText.setTextColor(mActivity.getResources().getColor(R.color.white));
				mCrossImageRoadText.setBackgroundResource(R.drawable.drive_common_dialog_night_bg);
				mTvSwtichTmcBar.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			}
			// The cached mode is updated here, so repeated calls in the same mode produce no
			// further toasts.
			if (dayAndNightModel != 0) {
				dayAndNightModel = 0;
				ToastUtil.showShortToast(mActivity,R.string.change_auto_mode);
			}
		} else if (AutoNaviSettingConfig.instance().dayAndNightModel()== 1) { //白天
			if (AutoNaviSettingConfig.isFinder) {
				mMap.setMapType(0);
			} else {
				mMap.setMapType(3);
			}
			mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.black));
			mCrossImageRoadText.setTextColor(mActivity.getResources().getColor(R.color.black));
			mCrossImageRoadText.setBackgroundResource(R.drawable.drive_common_dialog_day_bg);
			mTvSwtichTmcBar.setTextColor(mActivity.getResources().getColor(android.R.color.black));
			if (dayAndNightModel != 1) {
				dayAndNightModel = 1;
				ToastUtil.showShortToast(mActivity, R.string.change_day_mode);
			}
		} else if (AutoNaviSettingConfig.instance().dayAndNightModel()== 2) { //夜晚
			if (AutoNaviSettingConfig.isFinder) {
				mMap.setMapType(0);
			} else {
				mMap.setMapType(6);
			}
			mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			mCrossImageRoadText.setTextColor(mActivity.getResources().getColor(R.color.white));
			mCrossImageRoadText.setBackgroundResource(R.drawable.drive_common_dialog_night_bg);
			mTvSwtichTmcBar.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			if (dayAndNightModel != 2) {
				dayAndNightModel = 2;
				ToastUtil.showShortToast(mActivity, R.string.change_night_mode);
			}
		}
	}
	
	/**
	 * The flag is always remembered, but visibility changes now only while the user is not moving
	 * the map; otherwise onRecoverCamera applies it later.
	 */
	public void updateServiceAreaInfoReady(boolean isShow)
	{
		mIsShowArea = isShow;
		if (!mIsStopNavi)
		{
			int vis = isShow ? View.VISIBLE : View.GONE;
			mAreaInfoView.setVisibility(vis);
		}
	}
	
	/**
	 * Stores the section limit and swaps the normal dial for the section dial, or back, telling
	 * the cross-image panel whether to show its own speed; while the map is being moved, only the
	 * limit is stored.
	 */
	public void updateSectionSpeed(boolean isShow ,int speed)
	{
		selection_speedxian=speed;
		if (!mIsStopNavi)
		{
			if(isShow){
				isSelection=true;
				mSpeedView.setVisibility(View.INVISIBLE);
				selection_speed_view.setVisibility(View.VISIBLE);
				mCrossImgInfoView.setSpeedShow(false);
				
			}else{
				isSelection=false;
				mSpeedView.setVisibility(View.VISIBLE);
				selection_speed_view.setVisibility(View.INVISIBLE);
				mCrossImgInfoView.setSpeedShow(true);
			}
		}
	}
	
	/**
	 * Updates the section-speed dial: a speed of -1 shows "- -", the stored section limit fills
	 * pingjun_speed, and the remaining distance is shown in kilometres with one decimal.
	 */
	public void setSelecttionSpeed( int speed,int remaindistance){
		if(speed!=-1){
			selection_name_or_speed.setText(""+speed);
		}else{
			selection_name_or_speed.setText("- -");
		}
		pingjun_speed.setText(""+selection_speedxian);
		DecimalFormat fnum  =   new  DecimalFormat("0.0");  
		// Meters become kilometres with one decimal, so 12345 shows as "12.3".
		shengyu_kil.setText(fnum.format(Float.valueOf(remaindistance).floatValue()/1000));
		// Above the stored limit the compass dial turns red and flickers, unless a cross image is
		// showing; for example 95 against 80. At or below the limit it returns to blue and any
		// flicker stops.
		if(speed>selection_speedxian){
			if(selection_speed_view_comcpass.getAnimation()==null&& mCrossImgInfoView.getVisibility()!=View.VISIBLE){
				startFlick(selection_speed_view_comcpass);
			}
			selection_speed_view_comcpass.setBackgroundResource(R.drawable.navi_heigh__speed_circle_background_view_selecter);
			selection_name_or_speed.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
			selection_speed_unit.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
		}else{
			if(selection_speed_view_comcpass.getAnimation() != null) {
				stopFlick(selection_speed_view_comcpass);
			}
			selection_speed_view_comcpass.setBackgroundResource(R.drawable.navi_speed_circle_background_view_selecter);
			selection_name_or_speed.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
			selection_speed_unit.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
		}
		
	}
	
	/**
	 * Area data is passed on only while the speed dial is visible, so nothing is updated while a
	 * cross image or the section dial is showing.
	 */
	public void updateServiceAreaInfo(MapServiceAreaInfo[] infos)
	{
		if(mSpeedView.getVisibility()!=View.VISIBLE){
			return;
		}
		mAreaInfoView.updateServiceAreaInfo(infos);
	}
	
	/**
	 * Applies a changed panel setting to the portrait views only; the landscape views and any
	 * other panel value are left as they are.
	 */
	public void onPanelChange() {
		if (AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS) {
			mInfoViewStatus = CLASSIC_STATUS;
			mGuideInfoView.setVisibility(View.VISIBLE);
			mSimpleInfoView.setVisibility(View.GONE);
			mCrossImgInfoView.setVisibility(View.GONE);
		}
		else if (AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS) {
			mInfoViewStatus = SIMPLE_STATUS;
			mGuideInfoView.setVisibility(View.GONE);
			mSimpleInfoView.setVisibility(View.VISIBLE);
			mCrossImgInfoView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stops the service area scrolling when the screen stops, after the base class handling.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mAreaInfoView.stopScroll();
	}
	
	/**
	 * A touch-down means the user is moving the map: it sets mIsStopNavi and hides the camera
	 * text, service area and traffic bar until onRecoverCamera. Any touch action reveals the
	 * bottom views.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsStopNavi = true;
			mCameraView.setVisibility(View.GONE);
			if (mIsShowArea) {
				mAreaInfoView.setVisibility(View.GONE);
			}
			if(!mIsWalkNavi && !isXunji){
				mTmcBarView.setVisibility(View.INVISIBLE);
				mTvSwtichTmcBar.setVisibility(View.INVISIBLE);
			}
		}
		mBottomViews.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends the touch-stopped and overview states and brings back the overlays that onTouch hid:
	 * the service area only while the speed dial is visible, and the traffic bar only for a
	 * non-arrived drive outside track mode.
	 */
	public void onRecoverCamera() {
		mIsStopNavi = false;
		mIsOverview = false;
		
		if (cameraRemainedDistance > 0 ) {
			mCameraView.setText(cameraRemainedDistance + "米");
			mCameraView.setVisibility(View.GONE);
			
		}
		else
			mCameraView.setVisibility( View.GONE);	
		
		if (mIsShowArea && mSpeedView.getVisibility()== View.VISIBLE) {
			mAreaInfoView.setVisibility(View.VISIBLE);
		}
		
		if (!mIsWalkNavi && !mIsArrvie && !isXunji) {
			mTmcBarView.setVisibility(View.VISIBLE);
			mTvSwtichTmcBar.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Map load failures need no handling in this layout.
	 */
	@Override
	public void onMapLoadFailure() {
		
	}

	
	
}
