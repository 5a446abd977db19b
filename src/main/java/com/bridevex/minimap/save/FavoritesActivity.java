/*
 * Shows the user's saved places, saved routes and recorded tracks as three tabs, with home and
 * company rows above them, and mirrors changes to a server when the user is logged in. onCreate
 * pushes local data up, fetches remote tracks, builds views in setView and fills the tab picked by
 * cur_data_type through setData. A long press or the manage menu enters delete mode, where per-row
 * tick flags (poi_rem, route_rem, xunji_rem) and counters drive the bottom buttons. Popup windows
 * report their buttons back through onClick, which relies on currentPosition and homeOrCompany set
 * when the popup opened.
 */
package com.bridevex.minimap.save;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.baselib.util.MD5;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp.ApListener;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteUpdateOneBuilder;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteNaviLines;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveNaviLines;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteAddRequester;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteUpdateOneRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanClearSaveRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanDeleteRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanSearchRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.save.helper.BaseFavoritesCooki;
import com.bridevex.minimap.save.helper.DataBaseCookiHelper;
import com.bridevex.minimap.save.helper.DataSyncRecoder;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.save.util.SelectFavotitesPopupWindow;
import com.bridevex.minimap.save.util.SelectHomeAndCompanyPopupWindow;
import com.bridevex.minimap.save.util.SelectPickPopupWindow;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.MapTrackDetailActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApImageid;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.ApTrackid;
import com.bridevex.minimap.track.net.ApTrackids;
import com.bridevex.minimap.track.net.GetImageBaseRequester;
import com.bridevex.minimap.track.net.TrackLinesDelRequester;
import com.bridevex.minimap.track.net.TrackLinesGetOneRequester;
import com.bridevex.minimap.track.net.TrackLinesQueryRequester;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.Illegal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoritesActivity extends BaseActivity implements OnClickListener, ScreenShotHelper.OnScreenStateListener, PositionSearchFragment.OnCommonAddressDoneListener{
	private static final String LOG_TAG = "FavoritesActivity";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	private LinearLayout listView_content;
	public static final int START_SYNC = 20481;
	public static final int FINISH_SYNC = 20485; 
    public static final int RESTART_LOGION = 20482;
	private final int PAGE_ID= 17;
	/**
	 * Favorites in display order, replaced wholesale by getPoi_list_con in onStart, setData and
	 * setNewData. Each adapter keeps the list it was built with, so after a reload the adapter
	 * must be rebuilt to show the new list. Indices into this list are shared with poi_rem and
	 * currentPosition, so all three must describe the same order.
	 */
	public List<POI> poi_list= new ArrayList<POI>();
	/**
	 * Saved routes, null until onCreate or setData reads them from routeLineHelper; route_rem and
	 * the route adapter are indexed the same way.
	 */
	public List<RouteLineSaveBean> route_list;
	/**
	 * Finished track lines for the track tab, filled by setData from
	 * trackLineDataBaseHelper.queryFinished, or an empty list when that query throws.
	 */
	public List<TrackLineEntry> xunji_list;
	public RouteLineSaveDataService routeLineHelper;
	public FavoriteDataBaseHelper faHelper;
	private Button delete_select_btn = null;
	private CommonWhiteTitleBarLayout titlebar;
	private ListView list_view;
	private ListView route_listview;
	private ListView xunji_listview;
	private LinearLayout first_nei;
	private LinearLayout second_nei;
	private LinearLayout second_xunji;
	private TextView add_address;
	private LinearLayout add_address_linear;
	private TextView btn_screening;
	private TextView feedback;
	//全选/取消全选按钮
	private Button select_all_btn;
	//反选按钮
	private Button select_off_btn;
	public LinearLayout mFavoritesAll;
	private LinearLayout poi_content;
	private RelativeLayout shaixuan;
	private ImageView title_goback;
	private ImageView img_right;
	//POI 的选中状态
	private boolean poi_rem[];
	//当前显示的数据类型
	int cur_data_type=POI_DATA;
	/**
	 * Tab ids held in cur_data_type. A launching intent may pass one of them as the outData extra,
	 * which onCreate copies unchanged whenever it is not -1.
	 */
	static final int POI_DATA=22;
	static final int ROUTE_DATA=23;
	static final int XUNJI_DATA=24;
	//已选中的数量
	int count=0;
	/**
	 * Ticked-row counts for the route and track tabs, raised and lowered by each row's check box
	 * and zeroed by enterDeleteStatue; setSelectButtonStatus(int) compares them with the list size
	 * to decide the select-all label.
	 */
	int countRoute=0;
    /**
     * Per-row tick flags for the route and track tabs, indexed like route_list and xunji_list.
     * Each array is allocated only by its adapter's constructor, so building a new adapter always
     * clears every tick and sizes the array to the new list.
     */
    private boolean[] route_rem;
	private boolean[] xunji_rem;
	/**
	 * Request code whose results onActivityResult ignores completely.
	 */
	private static final int TOLOGIN=48;
	/**
	 * Request code given to the screenshot helper; onActivityResult passes an OK result carrying
	 * this code back to mScreenShotHelper, which finishes in onShootEnd.
	 */
	public static final int RQ_SCREEN_SHOT = 0x0a;

	private static final int MAX_SIZE=10;
	/**
	 * Two adapters share list_view. POIAdapter shows browse rows with an edit button and ignores
	 * tick state; POINewAdapter shows check boxes and allocates poi_rem. setData and onStart
	 * install the first, refreshFavorData and setNewData the second.
	 */
	POIAdapter mPoiAdapterFirst;
	POINewAdapter poiMyAdapter;
	TextView no_data_tv;
	private LayoutInflater inflater;
	private Context context;
	ModuleHandler syncHandler;
	/**
	 * Set by startAsync and startAsyncAdd respectively; isSync reports true once either has been
	 * set.
	 */
	Boolean sync = false;
	Boolean syncAdd = false;
	boolean IsSyncSuc = false;
	private FavoriteUpdateOneBuilder mDaFavorDateUpdateBuilder;
	private FavoriteUpdateOneRequester mDaFavorDateUpdateRequest;
	private FavoriteAddBuilder mDaFavorBuilder;
	private FavoriteAddOneBuilder mDaFavorOneBuilder;
	private FavoriteAddRequester mDaFavorUpload;
	private FavoriteQueryRequester mDaFvorQuery;

	private ImageButton mDeleteHomeBtn;
	private ImageButton mDeleteCompanyBtn;
	private TextView mHomeAddress;
	private TextView mCompanyAddress;
	private LinearLayout myhome_lin;
	private LinearLayout mycompany_lin;
	private FavoritesXunjiAdapter favoritesXunjiBeanAdapter;
	private FavoritesRouteLineSaveBeanAdapter favoritesRouteLineSaveBeanAdapter;
	private TrackLineDataBaseHelper trackLineDataBaseHelper;
	private SelectPickPopupWindow menuWindow = null;
	private SelectFavotitesPopupWindow menuFavotitesWindow = null;
	private SelectHomeAndCompanyPopupWindow menuHomeWindow = null;
	/**
	 * Whether the screen is in multi-select delete mode. onResume reapplies the mode from this
	 * flag, and setView resets it because a fresh layout has no delete bar showing.
	 */
	private boolean isDeleteStatue = false;
	/**
	 * Index into poi_list of the row whose edit popup is open, set by POIAdapter's edit button.
	 * setData resets it to -1, and the popup actions return early on -1 so they never act on a row
	 * from an older list.
	 */
	private int currentPosition = -1;
	/**
	 * 0 while the home row's popup is in use, 1 for the company row, -1 before either delete
	 * button is pressed. The same value is passed to PositionSearchFragment in the modify action,
	 * matching the 0 and 1 that refreshAddress uses for home and company.
	 */
	private int homeOrCompany = -1;
	/**
	 * Which label menuHomeWindow was built with, so pressing the other row's delete button
	 * rebuilds the popup with that row's title instead of reusing it.
	 */
	private int menuHomeType = -1;
	/**
	 * Request code for opening MapTrackDetailActivity; any result with this code reloads the track
	 * tab through setData.
	 */
	private static final int RESTART_TRACKDETAIL = 6666;
	/**
	 * Static flag shared across instances; onCreate clears it whenever the user is logged in.
	 */
	public static boolean IsFirst = true;


	int countXunji = 0;
	private ScreenShotHelper mScreenShotHelper;

	@Override
    public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		// Honours the app-wide keep-screen-on setting while this screen is in front.
		if (AutoNaviSettingConfig.instance().getBoolean("screenonmap", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

        this.context=this;
        faHelper=FavoriteDataBaseHelper.newInstance();
        routeLineHelper=RouteLineSaveDataService.newInstance();
        trackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        // -1 when the launcher gave no tab; otherwise it becomes cur_data_type below.
        outData = this.getIntent().getIntExtra("outData",-1);
        if(CMLoginManager.instance().isLogin()){
			IsFirst = false;
        	// Raw database order is enough here because the list is only checked for emptiness;
        	// onStart later replaces it with the pinned-first order.
        	poi_list =  faHelper.getBeanToPoi();
        	if(poi_list!=null){
        		if(poi_list.size()>0){
        			mDaFavorBuilder = new FavoriteAddBuilder(context);
        			// Uploads every local favorite, not only the converted POIs; all four
        			// callbacks are empty, so the outcome is neither shown nor retried.
        			mDaFavorUpload = mDaFavorBuilder.setFavoribeanList(faHelper.getAllData()).build();
        			mDaFavorUpload.request(new ApHandlerListener<Activity, String>(this){

        				@Override
        				public void onUIStart() {}

        				@Override
        				public void onUIFinished(HttpResponseAp<String> ap) {}

        				@Override
        				public void onUIError(Exception error, int status) {}

        				@Override
        				public void onUIEnd() {}});
        		}
        	}
        	// size() is called without a null check, so this relies on getAllRouteLine always
        	// returning a list.
        	route_list = routeLineHelper.getAllRouteLine();
        	if(route_list.size()>0){
        		// Sends every local route, converted by getSaveRequestContent, to the server; the
        		// result is ignored like the favorites upload above.
        		RoutePlanClearSaveRequester mClearRouteReq = new RoutePlanClearSaveRequester(context,getSaveRequestContent());
        		mClearRouteReq.request(new ApListener<Void>() {
					
					@Override
					public void onStart() {}
					
					@Override
					public void onFinished(HttpResponseAp<Void> input) {}
					
					@Override
					public void onError(Exception e, int statusCode) {}
					
					@Override
					public void onEnd() {}
				});
        	}
        }
         
        if(outData==-1){
        	cur_data_type=POI_DATA;
        }else{
        	cur_data_type=outData;
        }
        // The track query runs asynchronously; its callbacks touch no_data_tv and call setData,
        // which are ready only after setView below has run.
        if(isNetWork() && CMLoginManager.instance().isLogin()){
			queryTrackLines();
		}
        // Must precede setData, which uses the list views, no_data_tv and shaixuan that setView
        // looks up.
        setView();
        	// Defaults to 64. onResume refreshes the browse adapter for values above 64, and
        	// CheckViewState hides each row's edit button for 65, 66 and 67.
        	mEventCategory =this.getIntent().getIntExtra("EventCategory",64);
			setData(cur_data_type);
        // Building this adapter allocates poi_rem for the current poi_list, so refreshFavorData
        // and selectAll have an array to read before delete mode is ever entered.
        poiMyAdapter = new POINewAdapter(FavoritesActivity.this,poi_list);
		mScreenShotHelper = ScreenShotHelper.newInstance(this, this);
	}


	@Override
	protected void handleIntent(Intent intent) {
	}
	private void makeFeedBack() {
		// A screenshot for feedback is refused while a login is still in progress; otherwise the
		// result arrives through onActivityResult and onShootEnd.
		if(LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus()))  {
			Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
		}else{
			mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		mEventCategory = this.getIntent().getIntExtra("EventCategory",64);
		// Only entries with a category above the default repaint the browse list on resume.
		if(mEventCategory>64){
			if(mPoiAdapterFirst!=null) {
				mPoiAdapterFirst.notifyDataSetChanged();
				mPoiAdapterFirst.notifyDataSetInvalidated();
			}
		}

		// Both branches reload the current tab from the database (refreshFavorData or setData), so
		// returning to this screen always shows fresh data and drops unsaved ticks.
		if(isDeleteStatue) {
			enterDeleteStatue();
		} else {
			exitDeleteStatue();
		}


	}
	@Override
	protected void onExitApp() {
		super.onExitApp();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is detached before poi_list is replaced so the list view never reads the new
		// list through the old adapter.
		list_view.setAdapter(null);
		// Pinned favorites first, then the rest, as ordered by getPoi_list_con.
		poi_list= getPoi_list_con();
		mPoiAdapterFirst = new POIAdapter(FavoritesActivity.this,poi_list);
		list_view.setAdapter(mPoiAdapterFirst);
		// Home or company may have changed in another screen, so the address rows are refreshed
		// each time the activity starts.
		refreshAddress();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Each popup is dismissed and dropped on pause, so the next open builds a new one.
		if(menuWindow != null && menuWindow.isShowing()){
			menuWindow.dismiss();
			menuWindow = null;
		}
		if(menuFavotitesWindow != null && menuFavotitesWindow.isShowing()){
			menuFavotitesWindow.dismiss();
			menuFavotitesWindow = null;
		}

		if(menuHomeWindow != null && menuHomeWindow.isShowing()){
			menuHomeWindow.dismiss();
			menuHomeWindow = null;
		}
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}
	void restartLogin(){
	}
	void setView(){
		// A fresh layout has no delete bar shown, so the flag is reset to match.
		isDeleteStatue = false;
		setContentView(R.layout.favorites_layout);
		initAddressView();
		mFavoritesAll = (LinearLayout)findViewById(R.id.favoritesall);
		// The select-all bar stays hidden until enterDeleteStatue shows it.
		mFavoritesAll.setVisibility(View.GONE);
		//收藏点的listview
		list_view=(ListView)findViewById(R.id.listView);
		no_data_tv =(TextView)findViewById(R.id.no_data_tip);
		//路线的listview
		route_listview = (ListView)findViewById(R.id.route_listview);
		xunji_listview = (ListView)findViewById(R.id.xunji_listview);
		poi_content = (LinearLayout)findViewById(R.id.poi_content);
		list_view.setOnItemClickListener(onItemClickListener);
		title_goback = (ImageView)findViewById(R.id.title_goback);
		// The back arrow first leaves delete mode and only closes the screen when not in it, the
		// same order onKeyDown uses for the hardware key.
		title_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isDeleteStatue) {
					exitDeleteStatue();
				}else {
					onBackPressed();
				}
			}
		});

		first_nei = (LinearLayout)findViewById(R.id.first_nei);
		second_nei = (LinearLayout)findViewById(R.id.second_nei);
		second_xunji = (LinearLayout)findViewById(R.id.second_xunji);
		// Highlights the starting tab and shows only its content, so the tab opened from outData
		// is visible before setData fills it.
		if(cur_data_type == POI_DATA){
			first_nei.setSelected(true);
			second_nei.setSelected(false);
			second_xunji.setSelected(false);
			route_listview.setVisibility(View.GONE);
			xunji_listview.setVisibility(View.GONE);
			poi_content.setVisibility(View.VISIBLE);
		}else if(cur_data_type == ROUTE_DATA){
			first_nei.setSelected(false);
			second_nei.setSelected(true);
			second_xunji.setSelected(false);
			route_listview.setVisibility(View.VISIBLE);
			xunji_listview.setVisibility(View.GONE);
			poi_content.setVisibility(View.GONE);
		}else if(cur_data_type == XUNJI_DATA){
			first_nei.setSelected(false);
			second_nei.setSelected(false);
			second_xunji.setSelected(true);
			route_listview.setVisibility(View.GONE);
			xunji_listview.setVisibility(View.VISIBLE);
			poi_content.setVisibility(View.GONE);
		}
		// Each tab ignores clicks while already selected. Switching sets cur_data_type before
		// exitDeleteStatue, because exitDeleteStatue reloads whichever tab cur_data_type names.
		first_nei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!first_nei.isSelected()){
					first_nei.setSelected(true);
					second_nei.setSelected(false);
					second_xunji.setSelected(false);
					route_listview.setVisibility(View.GONE);
					xunji_listview.setVisibility(View.GONE);
					poi_content.setVisibility(View.VISIBLE);
					cur_data_type = POI_DATA;
					exitDeleteStatue();

				}
			}
		});

		second_nei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!second_nei.isSelected()){
					second_nei.setSelected(true);
					first_nei.setSelected(false);
					second_xunji.setSelected(false);
					route_listview.setVisibility(View.VISIBLE);
					xunji_listview.setVisibility(View.GONE);
					poi_content.setVisibility(View.GONE);
					cur_data_type = ROUTE_DATA;
					exitDeleteStatue();
				}
			}
		});

		second_xunji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!second_xunji.isSelected()){
					second_nei.setSelected(false);
					first_nei.setSelected(false);
					second_xunji.setSelected(true);
					route_listview.setVisibility(View.GONE);
					xunji_listview.setVisibility(View.VISIBLE);
					poi_content.setVisibility(View.GONE);
					cur_data_type = XUNJI_DATA;
					exitDeleteStatue();
				}
			}
		});
		img_right = (ImageView) findViewById(R.id.img_right);
		img_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pick menu is built once and reused until onPause or a menu action drops it.
				if(menuWindow == null){
					menuWindow  = new SelectPickPopupWindow(FavoritesActivity.this, FavoritesActivity.this);
				}
				menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		add_address=(TextView)findViewById(R.id.add_address);
		add_address_linear=(LinearLayout)findViewById(R.id.add_address_linear);
		add_address.setVisibility(View.VISIBLE);
		add_address_linear.setVisibility(View.VISIBLE);
		add_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the place search with type 3, unlike the 0 and 1 that refreshAddress
				// passes for home and company.
				goFragment(PositionSearchFragment.newInstance(3, false, 11), "PositionSearchFragment", "PositionSearchFragment");
			}
		});
		//反馈
		feedback=(TextView)findViewById(R.id.feedback);
		feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				makeFeedBack();
			}
		});
		listView_content = (LinearLayout)findViewById(R.id.listview_content);
		//筛选
		shaixuan = (RelativeLayout) findViewById(R.id.shaixuan);
		btn_screening = (TextView)findViewById(R.id.btn_screening);
		btn_screening.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The filter screen is started without a result; onResume and onStart reload the
				// data when this screen returns.
				Intent intent = new Intent(FavoritesActivity.this,FavoritesScreen.class);
				startActivity(intent);
			}
		});
	}
	
	
	private void initAddressView(){
		View address_container = findViewById(R.id.container_address);
		mDeleteHomeBtn = (ImageButton) address_container.findViewById(R.id.delete_home);
		mDeleteCompanyBtn = (ImageButton) address_container.findViewById(R.id.delete_company);
		mHomeAddress = (TextView) address_container.findViewById(R.id.home_address);
		mCompanyAddress = (TextView) address_container.findViewById(R.id.company_address);		
        myhome_lin = (LinearLayout)address_container.findViewById(R.id.myhome_lin);
        mycompany_lin = (LinearLayout)address_container.findViewById(R.id.mycompany_lin);
		// Needs every address view found above, since it sets their text, visibility and click
		// listeners.
		refreshAddress();

		mDeleteHomeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// homeOrCompany is set even when no popup opens, so later popup actions refer to
				// whichever row was pressed last.
				homeOrCompany = 0;
				String homeAddress = mHomeAddress.getText().toString().trim();
				if(homeAddress!=null&&!homeAddress.equals("")){
					// The popup is rebuilt when it was last made for the company row, so its title
					// matches the row being acted on.
					if(menuHomeWindow == null || menuHomeType != homeOrCompany){
						menuHomeWindow  = new SelectHomeAndCompanyPopupWindow(FavoritesActivity.this, FavoritesActivity.this,"家");
						menuHomeType = homeOrCompany;
					}
					menuHomeWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}

		});

		mDeleteCompanyBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same flow as the home button, with 1 marking the company row.
				homeOrCompany = 1;
				String companyAddress = mCompanyAddress.getText().toString().trim();
				if(companyAddress!=null&&!companyAddress.equals("")){
					if(menuHomeWindow == null || menuHomeType != homeOrCompany){
						menuHomeWindow  = new SelectHomeAndCompanyPopupWindow(FavoritesActivity.this, FavoritesActivity.this,"公司");
						menuHomeType = homeOrCompany;
					}
					menuHomeWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}

		});

	}
	public void refreshAddress(){
		// Without a stored home, the delete button is hidden and tapping the row opens the place
		// search with type 0 to set one; with a home, its address is shown and tapping opens it on
		// the map.
		POI home = getMyHome(this);
		if (home == null) {
			mDeleteHomeBtn.setVisibility(View.GONE);
			myhome_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goFragment(PositionSearchFragment.newInstance(0, false, 11),"PositionSearchFragment","PositionSearchFragment");
				}
			});			
		} else {
			mHomeAddress.setText(home.mAddr);
			mDeleteHomeBtn.setVisibility(View.VISIBLE);
			myhome_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPOIItemClick(home);
				}
			});			
		}

		// Mirrors the home handling for the company, using type 1 for the place search.
		POI company = getMyCompany(this);
		if (company == null) {
			mDeleteCompanyBtn.setVisibility(View.GONE);
			mycompany_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goFragment(PositionSearchFragment.newInstance(1, false, 11),"PositionSearchFragment","PositionSearchFragment");
				}
			});				
		} else {
			mCompanyAddress.setText(company.mAddr);
			mDeleteCompanyBtn.setVisibility(View.VISIBLE);
			mycompany_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPOIItemClick(company);
				}
			});			
		}
		// mRunnable runs 100 ms later on handler and sets each delete button's visibility from the
		// address text actually shown.
		handler.postDelayed(mRunnable, 100);
	}
	
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			// Visibility follows the shown text rather than the stored POI, so clearing the text,
			// as the delete dialogs do, is enough to hide the button.
			if(mHomeAddress.getText().toString().trim().length()>0){
				mDeleteHomeBtn.setVisibility(View.VISIBLE);
			}else {
				mDeleteHomeBtn.setVisibility(View.GONE);
			}		
			if(mCompanyAddress.getText().toString().trim().length()>0){
				mDeleteCompanyBtn.setVisibility(View.VISIBLE);
			}else {
				mDeleteCompanyBtn.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Only used to post mRunnable; no messages are handled beyond the default.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		if (keyCode == KeyEvent.KEYCODE_BACK ){
			// When a PoiWebFragment fills the container the key goes to the default handling, so
			// the fragment is left first.
			if(getSupportFragmentManager().findFragmentById(R.id.container) instanceof PoiWebFragment){
				return super.onKeyDown(keyCode, event);
			}
			// Back inside delete mode only leaves the mode; outside it the screen is finished.
			// Returning true consumes the key either way.
			if(isDeleteStatue) {
				exitDeleteStatue();
				return true;
			}
			finish();

			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}
	protected void refreshFavorData(){
		if(cur_data_type==POI_DATA){
			// Clears ticks only when the list is at least as long as the array. With 5 rows and a
			// 5-slot array every slot is cleared; with 3 rows and a 5-slot array nothing is
			// cleared here, though setNewData below allocates a new poi_rem anyway.
			for(int i=0;i<poi_rem.length;i++){
				if(poi_list.size()>=poi_rem.length){
					poi_rem[i] = false;
				}
			}
			setNewData(cur_data_type);
			list_view.setAdapter(null);
			// setNewData has just built poiMyAdapter around the reloaded list, and it is installed
			// again here so the check-box rows show.
			list_view.setAdapter(poiMyAdapter);
		}else if(cur_data_type==ROUTE_DATA){
			for(int i=0;i<route_rem.length;i++){
				if(route_list.size()>=route_rem.length) {
					route_rem[i] = false;
				}
			}
			// Route and track adapters are kept and switched to show check boxes; their tick
			// arrays are reset only by the loops above.
			favoritesRouteLineSaveBeanAdapter.enterRouteDelete(isDeleteStatue);
		}else if(cur_data_type==XUNJI_DATA){
			for(int i=0;i<xunji_rem.length;i++){
				if(xunji_list.size()>=xunji_rem.length) {
					xunji_rem[i] = false;
				}
			}
			favoritesXunjiBeanAdapter.enterRouteDelete(isDeleteStatue);
		}

		// The bottom buttons are looked up here, so the button-status helpers work only after
		// refreshFavorData has run at least once, which enterDeleteStatue guarantees.
		select_all_btn=(Button) findViewById(R.id.bottom_button1);
		select_off_btn=(Button) findViewById(R.id.bottom_button2);
		delete_select_btn=(Button) findViewById(R.id.bottom_button3);

		delete_select_btn.setOnClickListener(mBottomClickListener);
		select_all_btn.setOnClickListener(mBottomClickListener);
		select_off_btn.setOnClickListener(mBottomClickListener);
	}

	/**
	 * 搬移个人数据
	 */
	void movePublicData(){
		// Nothing is moved when there is no current user record; the first entry of the returned
		// array identifies the user.
		String cooki[] = DataBaseCookiHelper.getCurUserInfo(FavoritesActivity.this);
		if(cooki==null){
			return;
		}
		BaseFavoritesCooki.movePublicData(FavoritesActivity.this,cooki[0]);
	}
	
	//底部按钮
	View.OnClickListener mBottomClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Select all and invert act only on the POI tab; delete works on every tab.
			switch (v.getId()) {
			case R.id.bottom_button1:
				if(cur_data_type == POI_DATA){
					selectAll();
				}
				break;
			case R.id.bottom_button2:
				if(cur_data_type == POI_DATA){
					reSelect();
				}
				break;
			case R.id.bottom_button3:
				deleteSelect(cur_data_type);
				break;

			default:
				break;
			}

		}
	};

	
	//按钮点击
	protected void deleteSelect(int cur_data_type){
		List<POI> temp;
		List<RouteLineSaveBean> temp_route;
		List<TrackLineEntry> tempxunji;
		int all_selected=0;
		// Reads the field cur_data_type through this, so the value the listener passes in is the
		// same one used here.
		if(this.cur_data_type==POI_DATA){
			temp=poi_list;
			// all_selected counts ticked rows using the shared index i. When not every row is
			// ticked, selectAllState is also set to 1.
			for(i=0;i<temp.size();i++){
				if(poi_rem[i]){
					all_selected++;
				}
			}
			if(all_selected==temp.size()){
				deletSelectPOI(this.poi_list);
			}else{
				deletSelectPOI(this.poi_list);
				selectAllState=1;
			}
			// Runs right away, before the confirmation dialog opened by deletSelectPOI is
			// answered, so the select-all label resets to 全选 even if the user cancels.
			setSelectButtonStatus();
			poiMyAdapter.notifyDataSetChanged();
		}else if(this.cur_data_type==ROUTE_DATA){
			temp_route = route_list;
			// Same counting for routes, with route_rem indexed like route_list.
			for(int i=0;i<temp_route.size();i++){
				if(route_rem[i]){
					all_selected++;
				}
			}
			if(all_selected==temp_route.size()) {
				deletSelectRoute(this.route_list);
			}else{
				deletSelectRoute(this.route_list);
				selectAllState=1;
			}
			setSelectButtonStatus(this.cur_data_type);
			favoritesRouteLineSaveBeanAdapter.notifyDataSetChanged();
		}else if(this.cur_data_type==XUNJI_DATA){
			tempxunji = xunji_list;
			// Same counting for tracks, with xunji_rem indexed like xunji_list.
			for(int i=0;i<tempxunji.size();i++){
				if(xunji_rem[i]){
					all_selected++;
				}
			}
			if(all_selected==tempxunji.size()) {
				deletSelectTrack(this.xunji_list);
			}else{
				deletSelectTrack(this.xunji_list);
				selectAllState=1;
			}
			setSelectButtonStatus(this.cur_data_type);
			favoritesXunjiBeanAdapter.notifyDataSetChanged();
		}

	}

	protected void reSelect(){
		List<POI> temp=poi_list;
		//反选数据
		for(i=0;i<temp.size();i++){
			if(poi_rem[i]==true){
				//标记信息设置为false 
				poi_rem[i]=false;
				//正在选择的poi数更新
				count--;
			}else if(poi_rem[i]==false){
				poi_rem[i]=true;
				count++;
			}
		}
		setSelectButtonStatus();
		setDeleteButtonStatus();
		poiMyAdapter.notifyDataSetChanged();
	}

	// 0代表可全选，1代表可返回
	int selectAllState = 0;
	/**
	 * i is a loop index shared by deleteSelect, reSelect and the POI delete dialog; each of these
	 * runs on the UI thread, so their loops never overlap.
	 */
	int i = 0, j = 0;
	/**
	 * Only printed in POINewAdapter's debug log.
	 */
	Boolean FLAG = false;

	/**
	 * 全选的方法
	 */
	protected void selectAll() {
		List<POI> temp = poi_list;

		// With no favorites there is nothing to select, so the delete button is just disabled.
		if (temp.size() == 0) {
			delete_select_btn.setEnabled(false);
		} else {
			// 当处于未全选状态的时候，选中全部
			if (selectAllState == 0) {
				for (int i = 0; i < temp.size(); i++) {
					// Guards against a poi_rem shorter than the list. With 4 rows and a 4-slot
					// array all 4 are ticked, count becomes 4, the label reads 取消全选 and
					// selectAllState becomes 1.
					if (poi_rem.length >= temp.size()) {
						poi_rem[i] = true;
					}
				}
				count = temp.size();
				poiMyAdapter.notifyDataSetChanged();
				select_all_btn.setText("取消全选");
				setDeleteButtonStatus();
				selectAllState++;
			
				// 说明全部选取了，让下次都返回
			} else if (selectAllState == 1) {
				// Second press of the same button: every tick is cleared, count returns to 0 and
				// selectAllState drops back to 0.
				for (int i = 0; i < temp.size(); i++) {
					poi_rem[i] = false;
				}
				count = 0;
				poiMyAdapter.notifyDataSetChanged();
				selectAllState--;
				select_all_btn.setText("全选");
				setDeleteButtonStatus();
			
			}
		}
	}
	void setData(int cus_data_type){
		no_data_tv.setVisibility(View.GONE);
		// Any popup action after a reload needs a new row choice, since indices may now point at
		// different rows.
		currentPosition = -1;
		list_view.setAdapter(null);
		if(cur_data_type==POI_DATA){
			// An empty POI tab hides the filter bar and the list but keeps the add-address entry
			// visible; a non-empty one gets a new browse adapter.
			poi_list = getPoi_list_con();
			if(poi_list==null||poi_list.size()==0){
				shaixuan.setVisibility(View.GONE);
				list_view.setVisibility(View.GONE);
				add_address.setVisibility(View.VISIBLE);
				add_address_linear.setVisibility(View.VISIBLE);
			}else{
				shaixuan.setVisibility(View.VISIBLE);
				list_view.setVisibility(View.VISIBLE);
				mPoiAdapterFirst = new POIAdapter(FavoritesActivity.this,poi_list);
				list_view.setAdapter(mPoiAdapterFirst);
				list_view.setItemsCanFocus(true);
				list_view.startLayoutAnimation();
				// A long press enters delete mode once; while already in it the press is not
				// consumed, so normal handling continues.
				list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						if(!isDeleteStatue) {
							enterDeleteStatue();
							return true;
						}
						return false;
					}
				});
			}
		}else if(cur_data_type==ROUTE_DATA){
			// A new route adapter is created on every reload, which also allocates a cleared
			// route_rem of the new size.
			route_list = routeLineHelper.getAllRouteLine();
			favoritesRouteLineSaveBeanAdapter = new FavoritesRouteLineSaveBeanAdapter(this, route_list);
			favoritesRouteLineSaveBeanAdapter.enterRouteDelete(isDeleteStatue);
			route_listview.setAdapter(favoritesRouteLineSaveBeanAdapter);
			route_listview.setItemsCanFocus(true);
			route_listview.startLayoutAnimation();
			route_listview.setOnItemClickListener(onItemClickListener);
				if(route_list==null||route_list.size()==0){
					no_data_tv.setVisibility(View.VISIBLE);
					no_data_tv.setText(getString(R.string.tip_no_route_save));
				}
		}else if(cur_data_type==XUNJI_DATA){
			// The empty-tracks tip is shown first and hidden only once the query returns at least
			// one track.
			no_data_tv.setVisibility(View.VISIBLE);
			no_data_tv.setText(getString(R.string.tip_no_xunji_save));
			try{
				// Any failure while querying falls back to an empty list so the adapter below can
				// still be built.
				xunji_list = trackLineDataBaseHelper.queryFinished();
			}catch(Exception e){
				xunji_list = new ArrayList<TrackLineEntry>();
			}
			favoritesXunjiBeanAdapter = new FavoritesXunjiAdapter(this, xunji_list);
			favoritesXunjiBeanAdapter.enterRouteDelete(isDeleteStatue);
			xunji_listview.setAdapter(favoritesXunjiBeanAdapter);
			xunji_listview.setItemsCanFocus(true);
			xunji_listview.startLayoutAnimation();
			xunji_listview.setOnItemClickListener(onItemClickListener);

			if(xunji_list!=null&&xunji_list.size()>0){
				no_data_tv.setVisibility(View.GONE);
			}
		}
	}
	/**收藏列表的OnItemClickListener*/
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {



		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			if(cur_data_type==POI_DATA){
				// In delete mode POI row taps do nothing, since rows are selected through their
				// check boxes.
				if(isDeleteStatue) {
					return;
				}
				POI poi = poi_list.get(position);
				// A favorite is opened only when AboardOrderManager accepts its coordinates.
				if(!AboardOrderManager.instance().checkIsOrder(FavoritesActivity.this
						, poi.getLatitude(), poi.getLongitude())) {
					return;
				}
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("POI",poi);
                data.putExtras(bundle);

				// Opens the map through the row's view and position; the view must carry a
				// POIViewHolder tag.
				onPOIItemClick(view,position);

			}else if(cur_data_type==ROUTE_DATA){
				onRouteLineSaveBeanClick(position);
			}else if(cur_data_type == XUNJI_DATA){
				onTrackLineClick(position);
			}
		}

	};

	public boolean isNetWork(){
		if(!CMNetWorkTools.isNetWorkAvailable(this)){
			return false;
		}
		return true;
	}

	private void onTrackLineClick(final int position){
		// The waiting dialog is built up front but shown only when a server download starts, and
		// onEnd or onError dismisses it.
		CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(FavoritesActivity.this, R.string.sns_dialog_loading, false,null);
		waitingDialog.setCanceledOnTouchOutside(false);
		// Looks the track up again by id so the points below are read for the stored line.
		TrackLineEntry trackLineEntry = trackLineDataBaseHelper.queryTrackInfo(xunji_list.get(position).getTrackLineID());
		final TrackPointDataBaseHelper mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
		List<TrackPointEntry> list = new ArrayList<TrackPointEntry>();
		list.clear();
			if(trackLineEntry!= null){
				list.addAll(mPointDataBaseHelper.queryCurrentTrackPoints(trackLineEntry.getTrackLineID()));
				// Points already stored locally: the detail screen opens at once with the local
				// id, list position and server id.
				if(list.size()!=0){
					Intent intent = new Intent(FavoritesActivity.this,MapTrackDetailActivity.class);
					intent.putExtra("favtrackID", ""+xunji_list.get(position).getTrackLineID());
					intent.putExtra("position", position);
					intent.putExtra("httptrackid", ""+xunji_list.get(position).getHttpTrackID());
					startActivityForResult(intent, RESTART_TRACKDETAIL);
				}else{
					// With no stored points, the points are downloaded only when online, logged in
					// and the track has a server id; otherwise the tap does nothing.
					if(isNetWork() && CMLoginManager.instance().isLogin()){
						if(!TextUtils.isEmpty(xunji_list.get(position).getHttpTrackID())){
							final ApTrackid apTrackid = new ApTrackid();
							apTrackid.setTrackid(xunji_list.get(position).getHttpTrackID());
							if(null!= waitingDialog){
								waitingDialog.show();
							}
							TrackLinesGetOneRequester trackLinesGetOneRequester = new TrackLinesGetOneRequester(FavoritesActivity.this, apTrackid);
							trackLinesGetOneRequester.request(new ApListener<ApTrackLinesEntry>() {


								@Override
								public void onStart() {

								}
								@Override
								public void onError(Exception error, int status) {
									if(null!=waitingDialog&&waitingDialog.isShowing()){
										waitingDialog.dismiss();
									}
									Toast.makeText(FavoritesActivity.this, "当前数据未同步", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onFinished(HttpResponseAp<ApTrackLinesEntry> input) {
									// Each downloaded coordinate becomes a stored point. Type "0"
									// leaves both fields empty, "1" sets the mileage field to "1",
									// and "2" or "3" set it to "1" with the collection field "2".
									List<ApCoordinate> list = input.getInput().getCoordinates();
									for(ApCoordinate apCoord : list){
										TrackPointEntry dbTrackPoint = new TrackPointEntry();
										dbTrackPoint.setDirection(apCoord.getDirection());
										dbTrackPoint.setLatitude(apCoord.getCy());
										dbTrackPoint.setLongitude(apCoord.getCx());
										if(apCoord.getType().equals("0")){
											dbTrackPoint.setPointMileagePointNum("");
											dbTrackPoint.setIsCollection("");
										}
										if(apCoord.getType().equals("1")){
											dbTrackPoint.setPointMileagePointNum("1");
											dbTrackPoint.setIsCollection("");
										}
										if(apCoord.getType().equals("2")){
											dbTrackPoint.setPointMileagePointNum("1");
											dbTrackPoint.setIsCollection("2");
										}
										if(apCoord.getType().equals("3")){
											dbTrackPoint.setPointMileagePointNum("1");
											dbTrackPoint.setIsCollection("2");
										}
										// Points are keyed by the line key from the response, so
										// the detail screen finds them under that id.
										dbTrackPoint.setTrackLineID(input.getInput().getKey());
										mPointDataBaseHelper.inserHttpTrackPoint(dbTrackPoint);
									}
									// The detail screen opens only after every downloaded point
									// has been stored.
									Intent intent = new Intent(FavoritesActivity.this,MapTrackDetailActivity.class);
									intent.putExtra("favtrackID", ""+xunji_list.get(position).getTrackLineID());
									intent.putExtra("position", position);
									intent.putExtra("httptrackid", ""+xunji_list.get(position).getHttpTrackID());
									startActivityForResult(intent, RESTART_TRACKDETAIL);

								}

								@Override
								public void onEnd() {
									if(null!=waitingDialog&&waitingDialog.isShowing()){
										waitingDialog.dismiss();
									}
								}
							});


						}
					}
				}
		}
	}

	/**收藏点的OnItemClick事件*/
	void onPOIItemClick(View view,int position) {
		// Rows without a POIViewHolder tag are ignored.
		POIViewHolder holder = (POIViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		//进入地图主菜单 显示POI详情
		POI poi = poi_list.get(position);
		// Records an analytics entry for page 17, button 1, with the row index, name and id in its
		// JSON parameter.
		LogBody bodyItem = new LogBody();
		bodyItem.setPage(17);
		bodyItem.setBtn(1);
		bodyItem.setAction((byte) 1);
		bodyItem.setX(MapStatic.centerPt.x);
		bodyItem.setY(MapStatic.centerPt.y);
		try {
			JSONObject tempJsonObject = new JSONObject();
			tempJsonObject.put("ItemId", position);
			tempJsonObject.put("ItemName", poi.getmName());
			tempJsonObject.put("PoiId", poi.mId);
			tempJsonObject.put("Action", "地图查看");
			bodyItem.setParam(tempJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogRecorder.getInstance().addLog(bodyItem);
		
		// Map mode 2 with the POI attached and the detail flag set opens the map on this place's
		// details.
		Intent mapIntent = new Intent(FavoritesActivity.this,MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MapActivity.mapmode", 2);
		bundle.putString("MapActivity.title", "我的收藏");
		bundle.putSerializable("MapActivity.poi", poi);
		bundle.putBoolean("MapActivity.poi.detail", true);
		mapIntent.putExtras(bundle);
		startActivity(mapIntent);
		
	
	}
	
	/**收藏点的OnItemClick事件*/
	void onPOIItemClick(POI poi) {
		//进入地图主菜单 显示POI详情
		LogBody bodyItem = new LogBody();
		// Same as the row version minus the row index, used by the home and company rows, which
		// have no list position.
		bodyItem.setPage(17);
		bodyItem.setBtn(1);
		bodyItem.setAction((byte) 1);
		bodyItem.setX(MapStatic.centerPt.x);
		bodyItem.setY(MapStatic.centerPt.y);
		try {
			JSONObject tempJsonObject = new JSONObject();
			tempJsonObject.put("ItemName", poi.getmName());
			tempJsonObject.put("PoiId", poi.mId);
			tempJsonObject.put("Action", "地图查看");
			bodyItem.setParam(tempJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogRecorder.getInstance().addLog(bodyItem);
		
		Intent mapIntent = new Intent(FavoritesActivity.this,MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MapActivity.mapmode", 2);
		bundle.putString("MapActivity.title", "我的收藏");
		bundle.putSerializable("MapActivity.poi", poi);
		bundle.putBoolean("MapActivity.poi.detail", true);
		mapIntent.putExtras(bundle);
		startActivity(mapIntent);
		
		
	}
	
	void onRouteLineSaveBeanClick(int position) {
		RouteLineSaveBean bean = route_list.get(position);
		// Travel mode must parse as an integer. "2" opens the bus view (map mode 11) and stores
		// route mode 1, "1" opens driving (mode 12) and stores 0, and any other number opens
		// walking (mode 13) and stores 2.
		if(Integer.parseInt(bean.getTravelMode())==2){
			Intent busintent = new Intent(FavoritesActivity.this,MapPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("MapActivity.mapmode", 11);
			bundle.putString("MapActivity.title", "公交路线");
			bundle.putSerializable("MapActivity.busline", bean);
			busintent.putExtras(bundle);
			AutoNaviSettingConfig.instance().setLastRouteCalcMode(1);
			startActivity(busintent);
		}else
		if(Integer.parseInt(bean.getTravelMode())==1){
		Intent carintent = new Intent(FavoritesActivity.this,MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MapActivity.mapmode", 12);
		bundle.putString("MapActivity.title", "驾车路线");
		bundle.putSerializable("MapActivity.carline", bean);
		carintent.putExtras(bundle);
		AutoNaviSettingConfig.instance().setLastRouteCalcMode(0);
		
		startActivity(carintent);
		}else{
			Intent walkintent = new Intent(FavoritesActivity.this,MapPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("MapActivity.mapmode", 13);
			bundle.putString("MapActivity.title", "步行路线");
			bundle.putSerializable("MapActivity.walkline", bean);
			walkintent.putExtras(bundle);
			AutoNaviSettingConfig.instance().setLastRouteCalcMode(2);
			startActivity(walkintent);
		}
	}

    void startSync() {
        // Moves the current user's data the same way movePublicData does, then starts an upload on
        // that user's sync recorder using both entries from DataBaseCookiHelper.
        String cooki[] = DataBaseCookiHelper.getCurUserInfo(FavoritesActivity.this);
        if(cooki==null){
            return;
        }
        BaseFavoritesCooki.movePublicData(FavoritesActivity.this,cooki[0]);
        DataSyncRecoder sync = DataBaseCookiHelper.getSyncRecoderInstance(FavoritesActivity.this,cooki[0]);
        if (sync != null)
            sync.startUpLoadSync(cooki[0], cooki[1], syncHandler);
    }

	void finishSync() {
		DialogUtil.resultError(this, "同步成功!");
		// Reloads the current tab after the success message so synced data shows.
		setData(cur_data_type);
	}	


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the login request code are ignored; a successful screenshot goes to the
        // helper, and any return from track details reloads the track tab.
        if (requestCode != TOLOGIN) {
            if(Activity.RESULT_OK == resultCode && requestCode == RQ_SCREEN_SHOT) {
                mScreenShotHelper.handlerScreenBitmap(resultCode, data);
            } else if(requestCode == RESTART_TRACKDETAIL){
                setData(XUNJI_DATA);
            }
        }

    }



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A non-empty favorites list shows menu group NONE and hides NONE + 1; a non-empty route
		// list does the reverse.
		if (cur_data_type == POI_DATA) {
			if (poi_list != null && poi_list.size() != 0) {
				menu.setGroupVisible(Menu.NONE, true);
				menu.setGroupVisible(Menu.NONE + 1, false);
			} else if (poi_list != null && poi_list.size() > 0) {
				menu.setGroupVisible(Menu.NONE, false);
				menu.setGroupVisible(Menu.NONE + 1, false);
			}
		} else if (cur_data_type == ROUTE_DATA) {
			if (route_list != null && route_list.size() != 0) {
				menu.setGroupVisible(Menu.NONE, false);
				menu.setGroupVisible(Menu.NONE + 1, true);
			}else if (route_list != null && route_list.size() > 0) {
				menu.setGroupVisible(Menu.NONE, false);
				menu.setGroupVisible(Menu.NONE + 1, false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCommonAddressDone(POI poi, int issetManual) {
		// issetManual picks what the chosen place becomes: 0 sets home, 1 sets company, 3 adds it
		// as a plain favorite; a null place is ignored.
		if (poi != null) {
			if(issetManual == 0){
				FavoriteBean fb;
				//先删除旧的家，再同步添加
				if(getMyHome(this) != null){
					fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(getMyHome(this));
				} else {
					fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
				}

				if (CMLoginManager.instance().isLogin()) {
					//先删除
					List<FavoriteBean> delFavoList = new ArrayList<FavoriteBean>();
					fb.setCategory("5");
					delFavoList.add(fb);
					FavoriteDelBuilder mDelBuilder = new FavoriteDelBuilder(context).setDeleteList(delFavoList);
					mDelBuilder.onData();
					mDelBuilder.build().request(new ApListener<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinished(HttpResponseAp<String> input) {
						}

						@Override
						public void onError(Exception error, int status) {

						}

						@Override
						public void onEnd() {

						}
					});
				}
				//存在本地 设置为家
				SetMyHome(this, poi);

				if (CMLoginManager.instance().isLogin()) {
					//新开线程进行
					new Thread(new Runnable(){

						@Override
						public void run() {
							try {
								List<FavoriteBean> tempList = new ArrayList<FavoriteBean>();
								tempList.clear();
								FavoriteBean newfb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
								newfb.setCategory("5");
								tempList.add(newfb);
								if(mDaFavorOneBuilder == null){
									mDaFavorOneBuilder = new FavoriteAddOneBuilder(context);
								}
								mDaFavorOneBuilder.setFavoribeanList(tempList).build().request();
																
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}).start();
				}

			} else if(issetManual == 1){
				// Company follows the same delete, save locally, then upload order as home, with
				// category "6", which startReAsync maps back to company.
				FavoriteBean fb;
				if(getMyCompany(this) != null){
					fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(getMyCompany(this));
				} else {
					fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
				}
				if (CMLoginManager.instance().isLogin()) {
					List<FavoriteBean> delFavoList = new ArrayList<FavoriteBean>();
					fb.setCategory("6");
					delFavoList.add(fb);

					FavoriteDelBuilder mDelBuilder = new FavoriteDelBuilder(context).setDeleteList(delFavoList);
					mDelBuilder.onData();
					mDelBuilder.build().request(new ApListener<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinished(HttpResponseAp<String> input) {
						}

						@Override
						public void onError(Exception error, int status) {

						}

						@Override
						public void onEnd() {

						}
					});
				}
					//存到本地 设置为公司
					SetMyCompany(this, poi);

					if (CMLoginManager.instance().isLogin()) {
						//新建线程进行设置
						new Thread(new Runnable(){

							@Override
							public void run() {
								try {
									List<FavoriteBean> newFavoList = new ArrayList<FavoriteBean>();
									newFavoList.clear();
									FavoriteBean newFb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
									newFb.setCategory("6");
									newFavoList.add(newFb);

									if(mDaFavorOneBuilder == null){
										mDaFavorOneBuilder = new FavoriteAddOneBuilder(context);
									}
									mDaFavorOneBuilder.setFavoribeanList(newFavoList).build().request();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}).start();
					}

				} else if(issetManual == 3){
					// A plain favorite is uploaded with category "1" when logged in; the thread is
					// started before the local save below.
					if (CMLoginManager.instance().isLogin()) {
						//新建线程去上传

						new Thread(new Runnable(){

							@Override
							public void run() {
								try {
									List<FavoriteBean> tempList = new ArrayList<FavoriteBean>();
									tempList.clear();
									FavoriteBean fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
									fb.setCategory("1");
									tempList.add(fb);
									if(mDaFavorOneBuilder == null){
										mDaFavorOneBuilder = new FavoriteAddOneBuilder(context);
									}
									mDaFavorOneBuilder.setFavoribeanList(tempList).build().request();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}).start();
						
					} 
					// Stored locally in every case, then the current tab is reloaded to show it.
					faHelper.saveFavoriteBean(poi);
					setData(cur_data_type);
				}
			}
		}
	@Override
	public void onShootStart() {
		Toast.makeText(this,R.string.screenshoting,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShootEnd(int errorCode, Bitmap cropBitmap, String filePath) {
		// Hands the captured screenshot's file path to the feedback entry.
		ServerConfigEntryHelper.instance().enterFavourateEntry(this,filePath);
	}
	/**
	 * Adapter for the track tab. Its constructor allocates xunji_rem to match the list, so items
	 * must not be null, and it shares the activity's inflater field.
	 */
	class FavoritesXunjiAdapter extends BaseAdapter{
		List<TrackLineEntry> items;
		boolean isDelete = false;

		public FavoritesXunjiAdapter(Context ctx,List<TrackLineEntry> items) {
			inflater = LayoutInflater.from(ctx);
			xunji_rem=new boolean[items.size()];
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Switches the check boxes on or off and redraws all rows.
		 */
		public void enterRouteDelete(boolean isDelete){
			this.isDelete = isDelete;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TrackLineEntry point = items.get(position);
			TrackLineViewHolder tagView;

			// Rows are recycled through their holder; only newly inflated rows look up their child
			// views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.save_trave_listview_item, null);
				tagView=new TrackLineViewHolder();

				// 入口的标志
				tagView.position = position;
				//小圆标
				tagView.savepoi_xing = (ImageView)convertView.findViewById(R.id.savepoi_xing);
				// 轨迹头像
				tagView.head_img = (ImageView)convertView.findViewById(R.id.favorites_route_item_head_img);
				// 轨迹线路
				tagView.name_txt = (TextView)convertView.findViewById(R.id.favorites_trave_item_name);
				// 轨迹时间
				tagView.addr_txt = (TextView)convertView.findViewById(R.id.favorites_trave_item_addr);
				//是否选择
				tagView.select_item = convertView.findViewById(R.id.check_select);
				// 路线的类型和距离
				tagView.type_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_type);
				convertView.setTag(tagView);

			}else{
				tagView = (TrackLineViewHolder) convertView
						.getTag();
			}
			tagView.item_data = point;
			if(isDelete){
				tagView.select_item.setVisibility(View.VISIBLE);
			}else{
				tagView.select_item.setVisibility(View.GONE);

			}
			// The tick image is redrawn from xunji_rem on every bind, so recycled rows show the
			// tick of their current position.
			tagView.savepoi_xing.setImageResource(xunji_rem[position]?R.drawable.check_box_on:R.drawable.check_box_no);
			final TrackLineViewHolder tag = tagView;
			// A new listener is attached on each bind so it captures this bind's position and
			// holder.
			tagView.select_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//首先判断是否选择中
					if(xunji_rem[position]){
						tag.savepoi_xing.setImageResource(R.drawable.check_box_no);
						xunji_rem[position] = false;
						countXunji--;
					}else{
						tag.savepoi_xing.setImageResource(R.drawable.check_box_on);
						xunji_rem[position] = true;
						countXunji++;
					}
					setSelectButtonStatus(cur_data_type);
					setDeleteButtonStatus(cur_data_type);
				}
			});
			// Image order: a stored file path first, then the server's base64 image, then a
			// default picture. Empty strings and the text "null" both count as missing.
			if(!TextUtils.isEmpty(point.getTrackLinePicId())&&!point.getTrackLinePicId().equals("null")){
				Bitmap bitmap = BitmapFactory.decodeFile(point.getTrackLinePicId(),null);
				tagView.head_img.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(point.getHttpTrackPicBase64())&&!point.getHttpTrackPicBase64().equals("null")){
				Bitmap bitmap = convertStringToIcon(point.getHttpTrackPicBase64());
				tagView.head_img.setImageBitmap(bitmap);
			}else{
				tagView.head_img.setImageResource(R.drawable.trave_test);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tagView.name_txt.setText(point.getTrackLineName());
			// The created time is a string holding epoch milliseconds, shown as "yyyy-MM-dd
			// HH:mm".
			tagView.addr_txt.setText(format.format(new Date(Long.valueOf(point.getCreatedTime()))));
			DecimalFormat df = new DecimalFormat("0.00");
			// The stored distance is divided by 1000 and shown with two decimals, so "2500" reads
			// 2.50 公里. Types other than "car" or "walk" get the driving label.
			if("car".equals(point.getTrackLineType())){
				tagView.type_txt.setText("驾车"+df.format(Float.valueOf(point.getTotalKilometres())/1000.0F)+"公里");
			}else if("walk".equals(point.getTrackLineType())){
				tagView.type_txt.setText("步行"+df.format(Float.valueOf(point.getTotalKilometres())/1000.0F)+"公里");
			}else{
				tagView.type_txt.setText("驾车"+df.format(Float.valueOf(point.getTotalKilometres())/1000.0F)+"公里");
			}
			return convertView;
		}
	}

	//重新读取收藏点并刷新收藏点列表的adapter
	protected void setNewData(int cur_data_type) {
		list_view.setAdapter(null);
		// Only the POI tab reloads poi_list; a null result becomes an empty list so the adapter
		// can be built.
		if (this.cur_data_type == POI_DATA) {
			poi_list = getPoi_list_con();
			if (poi_list == null) {
				poi_list = new ArrayList<POI>();
			}
		}
		// Building POINewAdapter allocates a fresh poi_rem, so every tick is cleared.
		poiMyAdapter = new POINewAdapter(this, poi_list);
		list_view.setAdapter(poiMyAdapter);

	}

	/**
	 * Adapter for the route tab; like the track adapter its constructor allocates route_rem to
	 * match the list.
	 */
	class FavoritesRouteLineSaveBeanAdapter extends BaseAdapter{
		List<RouteLineSaveBean> items;
		boolean isDelete = false;

		public FavoritesRouteLineSaveBeanAdapter(Context ctx,List<RouteLineSaveBean> items) {
			inflater = LayoutInflater.from(ctx);
			route_rem=new boolean[items.size()];
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public void enterRouteDelete(boolean isDelete){
			this.isDelete = isDelete;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RouteLineSaveBean point = items.get(position);
			RouteViewHolder tagView;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.save_route_listview_item, null);
				tagView=new RouteViewHolder();


				// 入口的标志
				tagView.position = position;
				//小圆圈
				tagView.savepoi_xing = (ImageView)convertView.findViewById(R.id.savepoi_xing);
				// 头像
				tagView.head_img = (ImageView)convertView.findViewById(R.id.favorites_route_item_head_img);
				// 名称
				tagView.name_txt = (TextView)convertView.findViewById(R.id.favorites_route_item_name);
				// 路线
				tagView.addr_txt = (TextView)convertView.findViewById(R.id.favorites_route_item_addr);
				//是否选择
				tagView.select_item = convertView.findViewById(R.id.check_select);
				convertView.setTag(tagView);

			}else{
				tagView = (RouteViewHolder) convertView
						.getTag();
			}
			tagView.item_data = point;
			if(isDelete){
				tagView.select_item.setVisibility(View.VISIBLE);
			}else{
				tagView.select_item.setVisibility(View.GONE);

			}
			// The tick image is redrawn from route_rem on every bind.
			tagView.savepoi_xing.setImageResource(route_rem[position]?R.drawable.check_box_on:R.drawable.check_box_no);
			final RouteViewHolder tag = tagView;
			tagView.select_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//首先判断是否选择中，选择中，设置圆圈恢复默认，同时选择为false，否设置为可取消 ，选择为true
					if(route_rem[position]){
						tag.savepoi_xing.setImageResource(R.drawable.check_box_no);
						route_rem[position] = false;
						countRoute--;
					}else{
						tag.savepoi_xing.setImageResource(R.drawable.check_box_on);
						route_rem[position] = true;
						countRoute++;
					}
					setSelectButtonStatus(cur_data_type);
					setDeleteButtonStatus(cur_data_type);
				}
			});
			// Travel mode 1 shows the car icon, 2 the bus icon and 3 the walking icon; any other
			// number shows the car icon.
			if(Integer.parseInt(point.getTravelMode())==1){
				tagView.head_img.setImageResource(R.drawable.icon_route_page_car_fa);
			}else if(Integer.parseInt(point.getTravelMode())==2){
				tagView.head_img.setImageResource(R.drawable.icon_route_page_bus_fa);
			}else if(Integer.parseInt(point.getTravelMode())==3){
				tagView.head_img.setImageResource(R.drawable.icon_route_page_walk_fa);
			}else{
				tagView.head_img.setImageResource(R.drawable.icon_route_page_car_fa);
			}
			String startpoint = point.getStartPointName();
			String endpoint = point.getEndPointName();
			// The title reads "start   →   end" and the second line shows length and time.
			String points = startpoint+"   →   "+endpoint;
			tagView.name_txt.setText(points);
			String total = "全程约"+point.getLineLength()+"   "+point.getLineTime();
			tagView.addr_txt.setText(total);
			return convertView;
		}
	}

	/**
	 * Browse adapter for favorites; it never touches poi_rem.
	 */
	class POIAdapter extends BaseAdapter  {
		List<POI> pList;
		public POIAdapter(Context ctx,List<POI> pList) {
			inflater = LayoutInflater.from(ctx);
			this.pList=pList;
		}

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final POI point = pList.get(position);
			boolean isMyLocation;

			if(point!=null){
				if(point.custom_name.equals("我的位置")) {
					isMyLocation = true;
				}
			}
			POIViewHolder tagView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.savepoi_listview_item, null);
				tagView=new POIViewHolder();


				// 入口的标志
				tagView.position = position;
				//圆圈布局
				tagView.savepoi_xing = (ImageView)convertView.findViewById(R.id.savepoi_xing);
				// 名字
				tagView.mName = (TextView)convertView.findViewById(R.id.mName);
				// 地址
				tagView.mAddr = (TextView)convertView.findViewById(R.id.mAddr);
				//是否显示和设置标签
				tagView.viewPoi = (ImageButton)convertView.findViewById(R.id.viewPoi);
				tagView.viewPoi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				convertView.setTag(tagView);

			}else{
				tagView = (POIViewHolder) convertView
						.getTag();
			}
			// Shows or hides the edit button according to mEventCategory and the isBack extra.
			CheckViewState(convertView);
			// The edit button opens the favorites popup titled with the place name, labels the pin
			// action from the current top mark, and records the row in currentPosition for
			// onClick.
			tagView.viewPoi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(menuFavotitesWindow == null){
						menuFavotitesWindow  = new SelectFavotitesPopupWindow(FavoritesActivity.this, FavoritesActivity.this);
					}
					menuFavotitesWindow.setTitle_favorite(point.mName);
					if ("true".equals(point.getTopmark())) {
						menuFavotitesWindow.setBtn_zhidingText("取消置顶");
					} else {
						menuFavotitesWindow.setBtn_zhidingText("置顶");
					}
					currentPosition = position;
					menuFavotitesWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// With a custom address, "我的位置" entries show that address as their title and every
			// entry shows it as the second line; otherwise only the name is shown.
			if(point.custom_addr!=null&&!point.custom_addr.trim().equals("")){
				// 我的位置对地址名特殊处理
				if(point.custom_name.contains("我的位置")) {
					tagView.mName.setText(point.custom_addr);
				} else{
					tagView.mName.setText(point.mName);
				}

				tagView.mAddr.setText(point.custom_addr);
				tagView.mAddr.setVisibility(View.VISIBLE);
			}
			else{
				tagView.mAddr.setText("");
				tagView.mName.setText(point.mName);
				tagView.mAddr.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	void CheckViewState(View view){
		if(view != null){
			// Categories 65, 66 and 67 hide the edit button; any other value shows it unless the
			// intent's isBack extra is true.
			switch(mEventCategory) {
				case 65:
				case 66:
				case 67:
					view.findViewById(R.id.viewPoi).setVisibility(View.INVISIBLE);
					break;
				default:
					if(!getIntent().getBooleanExtra("isBack", false)) {
						view.findViewById(R.id.viewPoi).setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}
	/**点击全选和取消全选之后，重新设置删除按钮的状态*/
	private void setDeleteButtonStatus(){
		// The delete button is enabled exactly while at least one favorite is ticked.
		if(count==0){
			delete_select_btn.setEnabled(false);
		}else {
			delete_select_btn.setEnabled(true);
		}
	}
	private void setDeleteButtonStatus(int deleteStatus){
		// Same rule per tab, using countRoute or countXunji; other tab ids leave the button
		// unchanged.
		if(deleteStatus == ROUTE_DATA) {
			if (countRoute == 0) {
				delete_select_btn.setEnabled(false);
			} else {
				delete_select_btn.setEnabled(true);
			}
		}
		if(deleteStatus == XUNJI_DATA) {
			if(countXunji ==0 ) {
				delete_select_btn.setEnabled(false);
			}else {
				delete_select_btn.setEnabled(true);
			}
		}

	}


	/**点击全选和取消全选之后，重新设置(全选)按钮的状态*/
	private void setSelectButtonStatus(){
		  // An empty list hides the filter bar and the list and leaves delete mode. The select-all
		  // label always returns to "全选" with selectAllState 0.
		  if(poi_list.size() == 0) {
					shaixuan.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
			  exitDeleteStatue();
				}
				select_all_btn.setText("全选");
				selectAllState = 0;
	}
	private void setSelectButtonStatus(int selectStatus){
			if(selectStatus == ROUTE_DATA) {
				// With every route selected, the label becomes 取消全选 and selectAllState becomes 1. An empty
				// route list leaves delete mode.
				if (route_list.size() != 0 && countRoute == route_list.size()) {
					//全部选中时，将全选设置为取消全选
					select_all_btn.setText("取消全选");
					selectAllState = 1;
				} else {
					if(route_list.size() == 0) {
						exitDeleteStatue();
					}
					select_all_btn.setText("全选");
					selectAllState = 0;
				}
			} else if(selectStatus == XUNJI_DATA){
				// With every track selected, the label becomes 取消全选 and selectAllState becomes 1. An empty
				// track list leaves delete mode.
				if (xunji_list.size() != 0 && countXunji == xunji_list.size()) {
					//全部选中时，将全选设置为取消全选
					select_all_btn.setText("取消全选");
					selectAllState = 1;
				} else {
					if(xunji_list.size() == 0) {
						exitDeleteStatue();
					}
					select_all_btn.setText("全选");
					selectAllState = 0;
				}
			}
	}
	/**同步前提示信息*/
	private void makeProgress(){
		Toast.makeText(getApplicationContext(), "正在同步",  Toast.LENGTH_SHORT ).show();
	}
	//同步存储路线和标识
	private void startAsync(){
		// On the POI tab this downloads favorites from the server; on the route tab it downloads
		// routes.
		sync = true;
		if(cur_data_type==POI_DATA){
			startReAsync((short) 0);
		}
		if(cur_data_type == ROUTE_DATA){
			startRouteLineAsync();
		}
	}
	private void startRouteLineAsync(){
		RouteLineSaveDataService routeLineSaveDataService = RouteLineSaveDataService.newInstance();
		// When logged in, local routes are first stamped with the MD5 of the cached phone number.
		if(CMLoginManager.instance().isLogin()){
			if(GetUserInfoHelper.getInstance().getUserInfoCache()!=null){
				if(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone()!=null){
					routeLineSaveDataService.updateWithUserId(MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone()));
				}
			}
		}

		RoutePlanSearchRequester mSaveLineReq;
		RouteLineSearchLines mLines = new RouteLineSearchLines();
		RouteLineSearchBean mRoutes = new RouteLineSearchBean();
		// Requests page 1 with up to 100 routes.
		mRoutes.setPageno("1");
		mRoutes.setPagenum("100");
		mLines.setNaviline(mRoutes);
		mSaveLineReq = new RoutePlanSearchRequester(this,mLines);
		mSaveLineReq.request(new ApListener<List<RouteLineSaveContent>>() {

			@Override
			public void onStart() {
				makeProgress();
			}

			@Override
			public void onFinished(HttpResponseAp<List<RouteLineSaveContent>> input) {
				// The success toast appears before the reply is checked. Each returned route is
				// saved locally, and the tab reloads only when at least one came back.
				Toast.makeText(getApplicationContext(), "同步成功", Toast.LENGTH_SHORT).show();
				if(input.getInput()!=null) {
					if(input.getInput().size()>0) {
						for (int i = 0; i < input.getInput().size(); i++) {
							final RouteLineSaveBean mRouteLineSaveBean = input.getInput().get(i).getRouteLineSaveBean();
							RouteLineSaveDataService.newInstance().save(mRouteLineSaveBean);
						}
						setData(cur_data_type);
					}
				}

			}

			@Override
			public void onError(Exception e, int statusCode) {
				Toast.makeText(FavoritesActivity.this,
						   "无收藏路线，请添加收藏路线", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				
			}
		});
	}
	private void queryTrackLines(){
		TrackLinesQueryRequester.TeackLineQueryRequestParam param = new TrackLinesQueryRequester.TeackLineQueryRequestParam();
		// Asks the server for the user's track lines on channel "ex2".
		param.channel="ex2";
		TrackLinesQueryRequester trackLinesQueryRequester = new TrackLinesQueryRequester(this,param);
		trackLinesQueryRequester.request(new ApListener<List<TrackLineEntry>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(HttpResponseAp<List<TrackLineEntry>> input) {
				if(input.getInput().size()>0){
					no_data_tv.setVisibility(View.GONE);
					for(final TrackLineEntry trackLineEntry : input.getInput()){
						// Only lines without a base64 image but with an image id are fetched and
						// stored here; the other returned lines are not written to the local
						// database by this method.
						if(!TextUtils.isEmpty(trackLineEntry.getHttpTrackPicBase64())&&!trackLineEntry.getHttpTrackPicBase64().equals("null")){
						}else{
							if(!TextUtils.isEmpty(trackLineEntry.getHttpTrackPicID())&&!trackLineEntry.getHttpTrackPicID().equals("null")){
								ApImageid apImageid = new ApImageid();
								apImageid.setImageid(trackLineEntry.getHttpTrackPicID());
								GetImageBaseRequester checkVersionRequester = new GetImageBaseRequester(FavoritesActivity.this, apImageid);
								checkVersionRequester.request(new ApListener<String>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onFinished(HttpResponseAp<String> mInput) {
										try{
											// The reply is JSON whose "base64" field holds the
											// image.
											JSONObject baseJson = new JSONObject(mInput.getInput());
											// The image is written as <key>.png under
											// cmccmapbird/temp on external storage. Once written, that path
											// becomes the line's picture id, which the track
											// adapter prefers over base64. The line is then
											// stored, and the tab is reloaded once per fetched
											// image.
											saveBitmap(convertStringToIcon(baseJson.getString("base64")), trackLineEntry.getKey() + ".png");
											String picPath = GetSDCardPath() + "/cmccmapbird/" + "temp" + "/" + trackLineEntry.getKey() + ".png";
											if (GetSDCardPath() != null && new File(picPath).exists()) {
												trackLineEntry.setTrackLinePicId(picPath);
											}
											trackLineDataBaseHelper.inserNewTrackLineToHttp(trackLineEntry);
											setData(cur_data_type);
										}catch (JSONException e){
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Exception e, int statusCode) {

									}

									@Override
									public void onEnd() {

									}
								});
							}
						}
					}
				}
			}

			@Override
			public void onError(Exception e, int statusCode) {

			}

			@Override
			public void onEnd() {
			}
		});
	}

	private void startReAsync(short mMethod){
		FavoriteQueryRequester.FavorQueryRequestParam param = new FavoriteQueryRequester.FavorQueryRequestParam();
		// Requests the first 100 favorites.
		param.index = 1;
		param.num = 100;
		mDaFvorQuery = new FavoriteQueryRequester(context,param);
		mDaFvorQuery.request(new ApListener<List<FavoriteBean>>() {

			@Override
			public void onStart() {
					makeProgress();
			}

			@Override
			public void onFinished(HttpResponseAp<List<FavoriteBean>> input) {
				// Only a reply with status "success" is applied.
				if(input.getStatus().equals("success")){
					Toast.makeText(getApplicationContext(), "同步成功", Toast.LENGTH_SHORT).show();
					List<FavoriteBean> data = input.getInput();
					for (FavoriteBean fb : data) {
						// Category "5" becomes the home and "6" the company; every other entry is
						// saved as a plain favorite.
						if (fb.getCategory().equals("5")) {
							POI po = FavoriteBeanGenerator.generatePOIFromFavoriteBean(fb);
							BaseActivity.SetMyHome(FavoritesActivity.this, po);
						} else if (fb.getCategory().equals("6")) {
							POI po = FavoriteBeanGenerator.generatePOIFromFavoriteBean(fb);
							BaseActivity.SetMyCompany(FavoritesActivity.this, po);
						} else {
							faHelper.save(fb);
						}
					}
					// Reloads the pinned-first list and rebuilds both adapters so the downloaded
					// favorites show.
					poi_list = getPoi_list_con();
					setData(cur_data_type);
					poiMyAdapter = new POINewAdapter(getApplicationContext(),poi_list);
				}
			}

			@Override
			public void onError(Exception e, int statusCode) {
				Toast.makeText(FavoritesActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}

		});
	}

	private void startAsyncAdd(){
		syncAdd = true;
		// Any earlier upload is aborted first so only the new full upload proceeds.
		if(mDaFavorUpload!=null){
			mDaFavorUpload.abort();
		}
			check();
	}
	private void check(){
		makeProgress();
		if(cur_data_type == POI_DATA){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The upload lists home as category "5", company as "6", and then every
					// locally stored favorite.
					List<FavoriteBean> tempList = new ArrayList<FavoriteBean>();
					final POI home = getMyHome(FavoritesActivity.this);
					if(home != null){
						FavoriteBean hb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(home);
						hb.setCategory("5");
						tempList.add(hb);
					}
					final POI company = getMyCompany(FavoritesActivity.this);
					if(company != null){
						FavoriteBean cb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(company);
						cb.setCategory("6");
						tempList.add(cb);
					}

					// Nothing is sent when poi_list is empty; the upload handle is dropped and
					// IsSyncSuc is set.
					if(poi_list.size() > 0){
						tempList.addAll(faHelper.getAllData());
						mDaFavorBuilder = new FavoriteAddBuilder(context);
						mDaFavorUpload = mDaFavorBuilder.setFavoribeanList(tempList).build();
						mDaFavorUpload.request(new ApHandlerListener<Activity, String>(FavoritesActivity.this){

							@Override
							public void onUIStart() {
							}

							@Override
							public void onUIFinished(HttpResponseAp<String> ap) {
								//该回调函数在UI线程执行
								if (ap != null && ap.getStatus() != null && ap.getStatus().equals("success")) {
									Toast.makeText(FavoritesActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
								}
								logger.debug("onFinished:" + System.currentTimeMillis() + "ms");
							}

							@Override
							public void onUIError(Exception error, int status) {
								Toast.makeText(FavoritesActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onUIEnd() {
							}
						});
					}else{
						mDaFavorUpload = null;
						IsSyncSuc = true;
					}
				}
			});

			
		}
		if(cur_data_type == ROUTE_DATA){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					makeProgress();
					// With no local routes nothing is sent; otherwise every route goes up in one
					// clear-and-save request.
					if(route_list==null||route_list.size()<=0){
						
					}else{
						RouteLineSaveNaviLines lines = getSaveRequestContent();
						RoutePlanClearSaveRequester mClearRouteReq = new RoutePlanClearSaveRequester(context,lines);
						mClearRouteReq.request(new ApListener<Void>() {
							@Override
							public void onStart() {
                                
							}

							@Override
							public void onFinished(HttpResponseAp<Void> input) {
                                Toast.makeText(FavoritesActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(Exception e, int statusCode) {
                                Toast.makeText(FavoritesActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onEnd() {

							}
						});
					}
				}
			});
		}
	}
	private RouteLineSaveNaviLines getSaveRequestContent(){
		RouteLineSaveNaviLines lines = new RouteLineSaveNaviLines();
		ArrayList<RouteLineSaveContent> mRouteList = new ArrayList<RouteLineSaveContent>();
		// Converts each local route to the server form. Without a custom name, "start - end" is
		// used, so a route from A to B is sent as "A - B". route_list must not be null.
		for(RouteLineSaveBean tempSaveBean : route_list){
			RouteLineSaveContent mRoute = new RouteLineSaveContent();
			mRoute.setTravelMode(tempSaveBean.getTravelMode());
			mRoute.setCondition(tempSaveBean.getCondition());
			mRoute.setId(tempSaveBean.getSeriveid()+"");
			mRoute.setLineTime(tempSaveBean.getLineTime()+"");
			mRoute.setLineLength(tempSaveBean.getLineLength()+"");
			mRoute.setLineDesc(tempSaveBean.getLineDesc());
			if(TextUtils.isEmpty(tempSaveBean.getCustomName())){
				mRoute.setCustomname(tempSaveBean.getStartPointName()+" - "+tempSaveBean.getEndPointName());
			}else{
				mRoute.setCustomname(tempSaveBean.getCustomName());
			}
			mRoute.setStartPointLat(tempSaveBean.getStartPointLat());
			mRoute.setStartPointLon(tempSaveBean.getStartPointLon());
			mRoute.setStartPointName(tempSaveBean.getStartPointName());
			mRoute.setEndPointLat(tempSaveBean.getEndPointLat());
			mRoute.setEndPointLon(tempSaveBean.getEndPointLon());
			mRoute.setEndPointName(tempSaveBean.getEndPointName());
			mRoute.setVia((ArrayList)tempSaveBean.getVia());
			mRoute.setAvoid((ArrayList)tempSaveBean.getAvoid());
			mRouteList.add(mRoute);
		}
		lines.setNaviline(mRouteList);
		return lines;
	}
	public boolean isSync() {
		// True once either download or upload syncing has been started.
		return sync || syncAdd;
	}
	
	//入口跳过来的判断
	
	private int outData=-1;
	
	/**
	 * Shared by both POI adapters; position is set only when the row is first inflated, so after
	 * recycling it holds that first position.
	 */
	class POIViewHolder{
		int position;//listview listItem的positon
		TextView mName;//POI 名称
		TextView mAddr;//POI 地址
		ImageButton viewPoi;//是否可见控制
		ImageView savepoi_xing;
		View select_item;

	}

	/**
	 * Route row views; item_data is reset to the bound route on every bind.
	 */
	class RouteViewHolder{
		public int position = 0;
		public RouteLineSaveBean item_data = null;//路线对象
		public ImageView head_img = null;
		public TextView name_txt=null;//路线名称
		public TextView addr_txt=null;//路线地址详情
		ImageView savepoi_xing;
		View select_item;
	}

	/**
	 * Track row views, plus type_txt for the travel type and distance.
	 */
	class TrackLineViewHolder{
		public int position = 0;
		public TrackLineEntry item_data = null;//轨迹对象
		public ImageView head_img = null;
		public TextView name_txt=null;//轨迹名称
		public TextView addr_txt=null;//轨迹时间
		ImageView savepoi_xing;
		View select_item;
		public TextView type_txt = null;
	}
	
	/**
	 * Check-box adapter for favorites; its constructor allocates poi_rem for the given list, so
	 * every new instance clears all ticks.
	 */
	class POINewAdapter extends BaseAdapter {
		List<POI> pList;

		public POINewAdapter(Context ctx, List<POI> pList) {
			inflater = LayoutInflater.from(ctx);
			this.pList = pList;
			poi_rem = new boolean[pList.size()];
		}

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final POI point = pList.get(position);

			POIViewHolder tagView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.savepoi_listview_item,
						null);
				tagView = new POIViewHolder();

				// 入口的标志
				tagView.position = position;
				// 小圆形
				tagView.savepoi_xing = (ImageView) convertView
						.findViewById(R.id.savepoi_xing);
				// 名称
				tagView.mName = (TextView) convertView.findViewById(R.id.mName);
				// 地址
				tagView.mAddr = (TextView) convertView.findViewById(R.id.mAddr);
				// Rows from this adapter always show the check box and hide the edit button.
				tagView.select_item = convertView.findViewById(R.id.check_select);
				tagView.viewPoi = (ImageButton) convertView.findViewById(R.id.viewPoi);
				tagView.viewPoi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				tagView.viewPoi.setImageResource(R.drawable.edit_button);
				tagView.viewPoi.setVisibility(View.GONE);
				tagView.select_item.setVisibility(View.VISIBLE);
				convertView.setTag(tagView);

			} else {
				tagView = (POIViewHolder) convertView.getTag();
			}
			// The tick image is redrawn from poi_rem on every bind.
			tagView.savepoi_xing
					.setImageResource(poi_rem[position] ? R.drawable.check_box_on
							: R.drawable.check_box_no);
			com.bridevex.minimap.util.Log.d("TEST", "flag=" + FLAG + "position=" + position + " : "
					+ poi_rem[position]);
			final POIViewHolder tag = tagView;
			// A tick flips poi_rem and count together; setSelectButtonStatus then resets the
			// select-all label to 全选 and selectAllState to 0 on every tick.
			tagView.select_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 首先判断是否选择中，选择中，设置圆圈恢复默认，同时选择为false，否设置为可取消
					// ，选择为true
					if (poi_rem[position]) {
						tag.savepoi_xing
								.setImageResource(R.drawable.check_box_no);
						poi_rem[position] = false;
						count--;
												com.bridevex.minimap.util.Log.d("count=", "press" + count);
					} else {
						tag.savepoi_xing
								.setImageResource(R.drawable.check_box_on);
						poi_rem[position] = true;
						count++;
												com.bridevex.minimap.util.Log.d("count=", "press" + count);
					}
					setSelectButtonStatus();
					setDeleteButtonStatus();
					com.bridevex.minimap.util.Log.d("TEST", "flag=" + poi_rem[position]);
				}
			});
			tagView.viewPoi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			if (point.custom_addr != null
					&& !point.custom_addr.trim().equals("")) {
				// 我的位置对地址名特殊处理
				if (point.custom_name.contains("我的位置")) {
					tagView.mName.setText(point.custom_addr);
				} else {
					tagView.mName.setText(point.mName);
				}

				tagView.mAddr.setText(point.custom_addr);
				tagView.mAddr.setVisibility(View.VISIBLE);
			} else {
				tagView.mAddr.setText("");
				tagView.mName.setText(point.mName);
				tagView.mAddr.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
				// Buttons from the three popup windows land here; row actions use currentPosition,
				// and home or company actions use homeOrCompany.
				switch (v.getId()) {
				case R.id.btn_beizhu:
					updatePoiItemBeizhu(currentPosition);
					break;
				case R.id.btn_biaoqian:
					updatePoiItemBiaoQian(currentPosition);
					break;
				case R.id.btn_delete_home:
					if (menuHomeWindow != null&&menuHomeWindow.isShowing()){
						menuHomeWindow.dismiss();
					}
					if(homeOrCompany == 0){
						CmccDialogBuilder.buildCommonDialog(FavoritesActivity.this,R.string.tel_title,R.string.frg_delete_mhome,R.string.cancel,R.string.sure,null,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The text is cleared first and the favorite bean is built from
								// the stored home before SetMyHome clears it; mRunnable then hides
								// the delete button based on the empty text.
								mHomeAddress.setText("");
								final FavoriteBean fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(BaseActivity.getMyHome(FavoritesActivity.this));
								//注意删除的时候需要先删除本地
								BaseActivity.SetMyHome(FavoritesActivity.this, null);
								runOnUiThread(mRunnable);
								if (CMLoginManager.instance().isLogin()) {
									List<FavoriteBean> tempfList = new ArrayList<FavoriteBean>();
									fb.setCategory("5");
									tempfList.add(fb);
									FavoriteDelBuilder mDeleteReq = new FavoriteDelBuilder(context).setDeleteList(tempfList);
									mDeleteReq.onData();

									mDeleteReq.build().request(new ApListener<String>() {

										@Override
										public void onStart() {

										}

										@Override
										public void onFinished(
												HttpResponseAp<String> input) {
										}

										@Override
										public void onError(Exception error, int status) {

										}

										@Override
										public void onEnd() {

										}
									});

								}
							}

						}).show();
					}else if(homeOrCompany == 1){
						CmccDialogBuilder.buildCommonDialog(FavoritesActivity.this,R.string.tel_title,R.string.frg_delete_mcompany,R.string.cancel,R.string.sure,null,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Same order for the company: clear the text, build the bean,
								// clear local storage, then hide the button and send the server
								// delete with category "6".
								mCompanyAddress.setText("");
								final FavoriteBean fb = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(BaseActivity.getMyCompany(FavoritesActivity.this));
								//先删除本地数据
								BaseActivity.SetMyCompany(FavoritesActivity.this, null);
								runOnUiThread(mRunnable);

								if (CMLoginManager.instance().isLogin()) {
									List<FavoriteBean> tempfList = new ArrayList<FavoriteBean>();
									fb.setCategory("6");
									tempfList.add(fb);
									FavoriteDelBuilder mDeleteReq = new FavoriteDelBuilder(context).setDeleteList(tempfList);
									mDeleteReq.onData();

									mDeleteReq.build().request(new ApListener<String>() {

										@Override
										public void onStart() {

										}

										@Override
										public void onFinished(
												HttpResponseAp<String> input) {
										}

										@Override
										public void onError(Exception error, int status) {

										}

										@Override
										public void onEnd() {

										}
									});

								}
							}

						}).show();
					}
					break;
				case R.id.btn_kuaijie:
					if(currentPosition == -1){
						return;
					}
					// The shortcut opens FavoritesIntentNavi with the row index, which refers to
					// the pinned-first order of poi_list at the moment the shortcut is made.
					Bitmap mBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
					List<POI> data = poi_list;
					POI poi = data.get(currentPosition);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(FavoritesActivity.this,FavoritesIntentNavi.class);
					intent.putExtra("typeandposition", currentPosition);
					addShortcut(FavoritesActivity.this,poi.getmName(), mBitmap, intent);
					break;
				case R.id.btn_kuaijie_compny:
					Bitmap companyBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
					// Home and company shortcuts pass -2 and -3 instead of a row index.
					if(homeOrCompany == 0){
						Intent homeIntent = new Intent(Intent.ACTION_VIEW);
						homeIntent.setClass(FavoritesActivity.this, FavoritesIntentNavi.class);
						homeIntent.putExtra("typeandposition", -2);
						addShortcut(FavoritesActivity.this,"家", companyBitmap, homeIntent);
					}else if(homeOrCompany == 1){
						Intent companyIntent = new Intent(Intent.ACTION_VIEW);
						companyIntent.setClass(FavoritesActivity.this, FavoritesIntentNavi.class);
						companyIntent.putExtra("typeandposition", -3);
						addShortcut(FavoritesActivity.this,"公司", companyBitmap, companyIntent);
					}

					break;
				case R.id.btn_manager_delete:
					// Enters delete mode and drops the pick menu.
					enterDeleteStatue();
					if (menuWindow != null && menuWindow.isShowing()) {
						menuWindow.dismiss();
						menuWindow = null;
					}
					break;
				case R.id.btn_sync:
					// Logged-in users with local data are asked to confirm an upload; with no
					// local data the sync downloads instead. Logged-out users only get a prompt to
					// log in.
					if (CMLoginManager.instance().isLogin()) {
						if (cur_data_type == POI_DATA) {
							if (poi_list != null && poi_list.size() > 0) {
								CmccDialogBuilder.buildCommonDialog(context, "温馨提示", "是否将数据同步到云端？", "取消", "确定", null,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										startAsyncAdd();
									}
								}).show();
							} else {
								startAsync();
							}
						}
						if (cur_data_type == ROUTE_DATA) {
							if (route_list != null && route_list.size() > 0) {
								CmccDialogBuilder.buildCommonDialog(context, "温馨提示", "是否将数据同步到云端？", "取消", "确定", null,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										startAsyncAdd();
									}
								}).show();
							} else {
								startAsync();
							}
						}
					}else{
						Toast.makeText(FavoritesActivity.this, "请登录之后再同步数据", Toast.LENGTH_SHORT).show();
					}
					if (menuWindow != null && menuWindow.isShowing()) {
						menuWindow.dismiss();
						menuWindow = null;
					}


					break;
				case R.id.btn_xiugai:
					// Reopens the place search for the row last chosen, after closing its popup.
					if(homeOrCompany != -1){
						if (menuHomeWindow != null&&menuHomeWindow.isShowing()){
							menuHomeWindow.dismiss();
						}
						goFragment(PositionSearchFragment.newInstance(homeOrCompany, false, 11), "PositionSearchFragment", "PositionSearchFragment");
					}
					break;
				case R.id.btn_zhiding:
					if(currentPosition == -1){
						return;
					}
					POI updatePoi = poi_list.get(currentPosition);
					// Pinning toggles between "true" and an empty mark.
					if ("true".equals(updatePoi.getTopmark())) {
						updatePoiItemZhiding(updatePoi, "");
					}else{
						updatePoiItemZhiding(updatePoi, "true");
					}
					break;
				default:
					break;
				}
	}


	/**为桌面创建一个快捷方式*/
	public void addShortcut(Activity activity, String appName, Bitmap icon, Intent shortcut){
		// Below API 26 a launcher broadcast adds the shortcut, with duplicate set to false. From
		// API 26 the system pin request is used with the name as shortcut id, so two shortcuts
		// with the same name share an id.
		if (Build.VERSION.SDK_INT < 26) {
            Intent installer = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installer.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            installer.putExtra("duplicate", false);
            installer.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            activity.sendBroadcast(installer);
        } else {
            ShortcutManager shortcutManager = (ShortcutManager)activity.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null) {
                Log.e("MainActivity", "Create shortcut failed");
                return;
            }
            shortcutManager.requestPinShortcut(new ShortcutInfo.Builder(activity, appName)
					.setShortLabel(appName)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setIntent(shortcut)
                    .setLongLabel(appName).build(),
                    PendingIntent.getActivity(activity,0,shortcut,PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        }
	}

	/**置顶的操作*/
	private void updatePoiItemZhiding(final POI updatePoi, String poiTopMark){
		// The local top mark is written first; only on success is the popup closed, the tab
		// reloaded and the change uploaded on a background thread.
		if(faHelper.updateTopMark(updatePoi, poiTopMark)){
			Toast.makeText(getApplicationContext(), "操作成功!", Toast.LENGTH_SHORT).show();
			if (menuFavotitesWindow != null&&menuFavotitesWindow.isShowing()){
				menuFavotitesWindow.dismiss();
			}
			setData(cur_data_type);
			if(CMLoginManager.instance().isLogin()){
				new Thread(new Runnable(){

					@Override
					public void run() {
						try {
							List<FavoriteBean> newfavo = new ArrayList<FavoriteBean>();
							newfavo.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(updatePoi));
							if(mDaFavorDateUpdateBuilder == null){
								mDaFavorDateUpdateBuilder = new FavoriteUpdateOneBuilder(context);
							}
							mDaFavorDateUpdateBuilder.setFavoribeanList(newfavo).build().request();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		}
	}
	/**打开EditView选择并添加标签信息*/
	private void updatePoiItemBiaoQian(int currentPoistion){
		// The guard reads the field, and onClick passes that same field as the argument.
		if(currentPosition == -1){
			return;
		}
		final POI updatePoi;
		updatePoi = poi_list.get(currentPoistion);
		View poiView = getLayoutInflater().inflate(R.layout.mydialog,null);
		poiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		final EditText ed = (EditText) poiView.findViewById(R.id.editname);
		// The editor starts with the existing tag, with the cursor placed at its end.
		if(updatePoi.getTagmark() == null) {
			ed.setText("");
		} else {
			ed.setText(updatePoi.getTagmark());
			ed.setSelection(updatePoi.getTagmark().length());
		}

		CustomSimpleDialog mDialog = CmccDialogBuilder.buildDialog(this);
		mDialog.setView(poiView);
		mDialog.setTitle(R.string.fix_namebiaoqian);
		mDialog.setCancelText(R.string.cancel);
		mDialog.setSureText(R.string.sure);
		mDialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//不允许名字为空
				String trimmedText = ed.getText().toString().trim();
				String text = ed.getText().toString();
				// Checks go in order: empty after trimming, illegal characters in the trimmed
				// text, then raw length over 4. "  ab  " passes the first two checks but fails on
				// length 6.
				if (!TextUtils.isEmpty(trimmedText)) {
					if(Illegal.IllegalString(trimmedText)){
						Toast.makeText(getApplicationContext(), "标签含有非法字符", Toast.LENGTH_SHORT).show();
						return;
					}
					if(text.length()>4){
						Toast.makeText(getApplicationContext(), "标签名称过长", Toast.LENGTH_SHORT).show();
						return;
					}
					// The untrimmed text is stored and then uploaded on a background thread. Each
					// early return leaves the dialog open for another try.
					boolean bFlag = faHelper.updateTagMark(updatePoi,
							text);
					logger.debug(" name: " + updatePoi.mName);
					logger.debug(" customname: " + updatePoi.custom_name);
					if (bFlag) {
						Toast.makeText(getApplicationContext(), "设置标签成功!", Toast.LENGTH_SHORT).show();
						if (menuFavotitesWindow != null&&menuFavotitesWindow.isShowing()){
							menuFavotitesWindow.dismiss();
						}
						setData(cur_data_type);
						if(CMLoginManager.instance().isLogin()){
							new Thread(new Runnable(){

								@Override
								public void run() {
									try {
										List<FavoriteBean> newfavo = new ArrayList<FavoriteBean>();
										newfavo.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(updatePoi));
										if(mDaFavorDateUpdateBuilder == null){
											mDaFavorDateUpdateBuilder = new FavoriteUpdateOneBuilder(context);
										}
										mDaFavorDateUpdateBuilder.setFavoribeanList(newfavo).build().request();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

							}).start();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入名称！", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
			}
		});

		mDialog.show();

	}
	/**修改选中栏的备注信息 dialog 操作*/
	private void updatePoiItemBeizhu(int currentPoistion){
		if (currentPosition == -1) {
			return;
		}
		final POI updatePoi ;
		updatePoi = poi_list.get(currentPoistion);

		View poiView = getLayoutInflater().inflate(R.layout.mydialog,null);
		poiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		final EditText ed = (EditText) poiView.findViewById(R.id.editname);
		// The editor starts with the current name, with the cursor at its end.
		ed.setText(updatePoi.mName);
		ed.setSelection(updatePoi.mName.length());

		CustomSimpleDialog mDialog = CmccDialogBuilder.buildDialog(this);
		mDialog.setView(poiView);
		mDialog.setTitle(R.string.fix_name);
		mDialog.setCancelText(R.string.cancel);
		mDialog.setSureText(R.string.sure);
		mDialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//不允许名字为空  名字不可重复
				String trimmedText = ed.getText().toString().trim();
				String text = ed.getText().toString();
				if (!TextUtils.isEmpty(trimmedText)) {
					if(Illegal.IllegalString(trimmedText)){
						Toast.makeText(getApplicationContext(), "名称含有非法字符", Toast.LENGTH_SHORT).show();
						return;
					}
					//如果与自定义名称相同不进行操作
					if(updatePoi.mName.equals(text)){
						dialog.dismiss();
						return;
					}
					//查询数据库中是否存在相同的名称
					if(faHelper.hasSameName(trimmedText)){
						Toast.makeText(getApplicationContext(), "已有相同名称的地点，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					boolean bFlag = faHelper.update(updatePoi,
							text);
					logger.debug(" name: " + updatePoi.mName);
					logger.debug(" customname: " + updatePoi.custom_name);
					if (bFlag) {
						// The in-memory name is changed only after the database update succeeds,
						// so the uploaded bean carries the new name.
						updatePoi.mName = text;
						Toast.makeText(getApplicationContext(), "备注修改成功!", Toast.LENGTH_SHORT).show();
						if (menuFavotitesWindow != null&&menuFavotitesWindow.isShowing()){
							menuFavotitesWindow.dismiss();
						}
						setData(cur_data_type);
						if(CMLoginManager.instance().isLogin()){
							//新建线程上传修改
							new Thread(new Runnable(){

								@Override
								public void run() {
									try {
										List<FavoriteBean> newfavo = new ArrayList<FavoriteBean>();
										newfavo.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(updatePoi));
										if(mDaFavorDateUpdateBuilder == null){
											mDaFavorDateUpdateBuilder = new FavoriteUpdateOneBuilder(context);
										}
										mDaFavorDateUpdateBuilder.setFavoribeanList(newfavo).build().request();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

							}).start();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入名称！", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
			}
		});

		mDialog.show();

	}


	private String GetSDCardPath() {
		File sdDir = null;
		// Returns null unless external storage is mounted.
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : null;
	}

	/**
	 * 存储图片到本地
	 * @param bitmap
	 * @param bitName
	 */
	public void saveBitmap(Bitmap bitmap, String bitName) {
		String tempFile = "temp";
		String fileName = null;
		String sdcardPath = GetSDCardPath();
		// Nothing is written when external storage is unavailable or there is no image.
		if (sdcardPath == null || bitmap == null) {
			return;
		}
		//目录不存在时先创建
		File file = new File(sdcardPath+"/cmccmapbird/"+tempFile);
		if (!file.exists()){
			file.mkdirs();
		}
		fileName = sdcardPath+"/cmccmapbird/"+tempFile+"/"+bitName;
		file = new File(fileName);
		// Any existing file with that name is removed so the new image replaces it.
		if(file.exists()){
			file.delete();
		}
		FileOutputStream out;
		try{
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value is ignored; when compress reports failure the
			// partial file is deleted.
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			if (!written) {
				file.delete();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			file.delete();
		}
	}

	public static Bitmap convertStringToIcon(String st)
	{
		Bitmap bitmap = null;
		try
		{
			byte[] bitmapArray;
			// Any exception while decoding the Base64 string gives null, and bytes that are not an
			// image also produce a null bitmap.
			bitmapArray = Base64.decode(st, Base64.DEFAULT);
			bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	/***
	 * 删除选中的POI信息
	 */
	public void deletSelectPOI(final List<POI> poilist) {
		// Records an analytics entry for page 17, button 3 before asking for confirmation; nothing
		// is deleted until the user confirms.
		LogBody bodyItem = new LogBody();
		bodyItem.setPage(17);
		bodyItem.setBtn(3);
		bodyItem.setAction((byte) 1);
		bodyItem.setX(MapStatic.centerPt.x);
		bodyItem.setY(MapStatic.centerPt.y);
		bodyItem.setParam("");
		LogRecorder.getInstance().addLog(bodyItem);

		CmccDialogBuilder.buildCommonDialog(context,R.string.tel_title,R.string.delete_select_favor, R.string.cancle, R.string.sure,
				null,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						faHelper.getAllData();
						List<FavoriteBean> tempfBean = new ArrayList<FavoriteBean>();
						// Each ticked favorite is deleted locally and queued for the server, with
						// count lowered once per row.
						for (i = 0; i < poilist.size(); i++) {
							if (poi_rem[i]) {
								count--;
								tempfBean.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poilist.get(i)));
								faHelper.deleteFavoriteBean(poilist.get(i));
							}
						}
						// When logged in, the list is rebuilt in the server callback's onFinished;
						// when logged out it is rebuilt right away.
						if(CMLoginManager.instance().isLogin()){
							FavoriteDelBuilder mDeleteReq = new FavoriteDelBuilder(context)
							.setDeleteList(tempfBean);
							mDeleteReq.onData();

							mDeleteReq.build().request(
									new ApListener<String>() {
										@Override
										public void onStart() {
										}
										@Override
										public void onFinished(HttpResponseAp<String> data) {
											setNewData(POI_DATA);
											setDeleteButtonStatus();
											setSelectButtonStatus();
										}
										@Override
										public void onError(Exception error, int status) {
										}
										@Override
										public void onEnd() {
										}
									});
						}else{
							setNewData(POI_DATA);
							setDeleteButtonStatus();
							setSelectButtonStatus();
						}
					}
				}).show();
	}

	public void deletSelectRoute(final List<RouteLineSaveBean> routelist) {
		CmccDialogBuilder.buildCommonDialog(context,R.string.tel_title,R.string.delete_select_favor, R.string.cancle, R.string.sure,
				null,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// route_list is read again from the database and indexed with route_rem,
						// so the database order must match the order the rows were shown in.
						route_list = routeLineHelper.getAllRouteLine();
						ArrayList<RouteLineDeleteBean> beans = new ArrayList<RouteLineDeleteBean>();
						for (int i = 0; i < routelist.size(); i++) {
							if(route_rem[i]){
								countRoute--;
								RouteLineDeleteBean tempBean = new RouteLineDeleteBean();
								tempBean.setId(route_list.get(i).getSeriveid()+"");
								tempBean.setCustomname(route_list.get(i).getCustomName());
								beans.add(tempBean);
								routeLineHelper.deleteLine(route_list.get(i));
							}
						}
						// The server delete sends each ticked route's id and custom name, and its
						// result is ignored; the tab reloads immediately either way.
						if(CMLoginManager.instance().isLogin()){
							RouteLineDeleteNaviLines lines = new RouteLineDeleteNaviLines();
							lines.setNaviline(beans);
							RoutePlanDeleteRequester deleteRequester = new RoutePlanDeleteRequester(context, lines);
							deleteRequester.request(new ApListener<Void>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onFinished(HttpResponseAp<Void> input) {
								}

								@Override
								public void onError(Exception e, int statusCode) {
								}

								@Override
								public void onEnd() {

								}
							});
						}
						setData(cur_data_type);
						setDeleteButtonStatus(cur_data_type);
						setSelectButtonStatus(cur_data_type);
					}
				}).show();

	}

	public void deletSelectTrack(final List<TrackLineEntry> xunjilist) {
		CmccDialogBuilder.buildCommonDialog(context,R.string.tel_title,R.string.delete_select_favor, R.string.cancle, R.string.sure,
				null,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						List<ApTrackid> beans = new ArrayList<ApTrackid>();
						// Every ticked track is deleted locally, but only those with a server id
						// are sent. With 3 ticked and one lacking an id, 3 are deleted and 2 ids
						// sent; nothing is sent when none have an id.
						for (int i = 0; i < xunjilist.size(); i++) {
							if(xunji_rem[i]){
								countXunji--;
								if(!TextUtils.isEmpty(xunji_list.get(i).getHttpTrackID())){
									ApTrackid apTrackid = new ApTrackid();
									apTrackid.setTrackid(xunji_list.get(i).getHttpTrackID());
									beans.add(apTrackid);
								}
								trackLineDataBaseHelper.deleteTrackLine(xunji_list.get(i));
							}
						}
						if(CMLoginManager.instance().isLogin() && beans.size()>0){
							ApTrackids apTrackids = new ApTrackids();
							apTrackids.setTrackids(beans);
							TrackLinesDelRequester deleteRequester = new TrackLinesDelRequester(FavoritesActivity.this, apTrackids);
							deleteRequester.request(new ApListener<Void>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onFinished(HttpResponseAp<Void> input) {
								}

								@Override
								public void onError(Exception e, int statusCode) {
								}

								@Override
								public void onEnd() {

								}
							});
						}
						setData(cur_data_type);
						setDeleteButtonStatus(cur_data_type);
						setSelectButtonStatus(cur_data_type);
					}
				}).show();

	}
	private void enterDeleteStatue() {
		// All three tick counters restart at zero, since refreshFavorData clears or reallocates
		// the tick arrays.
		isDeleteStatue = true;
		count = 0;
		countRoute = 0;
		countXunji = 0;
		View bottomLayout = findViewById(R.id.bottmbutton_layout);
		mFavoritesAll.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		refreshFavorData();
		if(cur_data_type == POI_DATA) {
			add_address.setVisibility(View.GONE);
			add_address_linear.setVisibility(View.GONE);
			setDeleteButtonStatus();
			setSelectButtonStatus();
		}else if(cur_data_type == ROUTE_DATA) {
			// Row taps on the route and track lists are detached so a tap only toggles its check
			// box; POI taps are blocked in onItemClick instead.
			favoritesRouteLineSaveBeanAdapter.enterRouteDelete(isDeleteStatue);
			route_listview.setOnItemClickListener(null);
			setDeleteButtonStatus(cur_data_type);
			setSelectButtonStatus(cur_data_type);
		}else if(cur_data_type == XUNJI_DATA) {
			favoritesXunjiBeanAdapter.enterRouteDelete(isDeleteStatue);
			xunji_listview.setOnItemClickListener(null);
			setDeleteButtonStatus(cur_data_type);
			setSelectButtonStatus(cur_data_type);
		}
	}

	private void exitDeleteStatue() {
		isDeleteStatue = false;
		View bottomLayout = findViewById(R.id.bottmbutton_layout);
		mFavoritesAll.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		add_address.setVisibility(View.VISIBLE);
		add_address_linear.setVisibility(View.VISIBLE);
		// Reloading through setData drops every tick and puts the browse adapters back.
		setData(cur_data_type);
		// The route list's tap handler is restored even when another tab is showing; setData
		// already did so for the route tab.
		route_listview.setOnItemClickListener(onItemClickListener);
	}

	private List<POI> getPoi_list_con(){
		List<POI> poilist = faHelper.getBeanToPoi();
		List<POI> pinnedPois = new ArrayList<POI>();
		List<POI> unpinnedPois = new ArrayList<POI>();
		final List<POI> newPoi = new ArrayList<POI>();
        // Pinned entries come first, each group reversed from database order. For A(pinned), B,
        // C(pinned), D the result is C, A, D, B.
        for(int i=0;i<poilist.size();i++){
            if("true".equals(poilist.get(i).getTopmark())) {
            	pinnedPois.add(poilist.get(i));
            }else{
            	unpinnedPois.add(poilist.get(i));
            }
        }
        //如果置顶列表不为零的话，则进行倒叙显示
        if(pinnedPois.size()>0){
        	Collections.reverse(pinnedPois);
        	newPoi.addAll(pinnedPois);
        }
        //进行倒叙显示时间最先的优先显示功能
        Collections.reverse(unpinnedPois);
        newPoi.addAll(unpinnedPois);
		return newPoi;
	}
}
