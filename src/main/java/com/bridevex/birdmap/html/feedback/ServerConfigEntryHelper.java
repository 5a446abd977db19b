/*
 * Keeps a single stored configuration row of web page addresses and opens feedback web pages built
 * from it. One helper instance, created on the first call to instance(), wraps a
 * ServerConfigService. init() stores built-in addresses when no row exists, and requestEntry()
 * downloads a replacement that is written over that row's id. Each enter method reads one address
 * through getEntry() and passes it with screen-specific values to PoiWebFragment.feedbackFragment,
 * which the router then shows. The address getters read fields of the stored row directly, so
 * init() or a finished download must come before them.
 */
package com.bridevex.birdmap.html.feedback;

import android.content.Context;

import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.getconfig.GetConfigRequester;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;
import com.bridevex.dataset.dao.serverconfig.ServerConfigEntry;
import com.bridevex.dataset.dao.serverconfig.ServerConfigService;

public class ServerConfigEntryHelper {

    /**
     * Database access for the configuration. Its first() row is the only row this class reads or
     * writes, and insert is called only when first() returns nothing.
     */
    ServerConfigService mServerConfigService;
    /**
     * Created on the first requestEntry() call and kept, so a later call can abort the request
     * still in flight before it starts the next one.
     */
    private GetConfigRequester mRequester;

    /**
     * The JVM initializes this holder's field once, when instance() first touches the class, so
     * the helper is created lazily without explicit locking.
     */
    static final class FeedBackEntryHelperHolder{
        public static final ServerConfigEntryHelper _INSTANCE =new ServerConfigEntryHelper();

        private FeedBackEntryHelperHolder() {}
    }

    /**
     * Private, so instance() is the only way to obtain the helper.
     */
    private ServerConfigEntryHelper() {
        mServerConfigService = ServerConfigService.newInstance();
    }

    public static final ServerConfigEntryHelper instance() {
        return FeedBackEntryHelperHolder._INSTANCE;
    }

    // Stores the built-in default configuration when none has been saved yet
    public void init() {
        // The defaults below are built only when nothing is stored, so a row saved earlier,
        // including one downloaded from the server, is never replaced by them.
        ServerConfigEntry entry = getEntry();
        if (entry == null) {
            String dateVer="125850002";
            // The argument order must match ServerConfigEntry's constructor exactly. Every address
            // is a String, so two swapped arguments would still compile but would open the wrong
            // page.
            entry=new ServerConfigEntry(null,dateVer,
                    "http://feedback.example/cmwap/html/"+"carwash.html?app=00000001",                                //洗车页
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=address&app=00000001",                     //地址页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=busLine&app=00000001",                     //公交列表反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=busStation&app=00000001",               //公交站详情反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=carefor&app=00000001",                      //找人反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=collection&app=00000001",                 //收藏页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=driveLine&app=00000001",                  //驾车列表反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=foodshow&app=00000001",                     //美食应用反馈
                    "http://feedback.example/cmwap/html/"+"home.html?app=00000001",                                            //主页门户反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=login_back&app=00000001",                   //登录后反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=map&app=00000001",                                  //地图页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=mapLocation&app=00000001",                   //我的定位页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=my_information&app=00000001",                                   //我的消息页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=navigation&app=00000001",                                   //导航页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=offlineMap&app=00000001",                                   //离线地图反馈页
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=oneKey&app=00000001",                                               //一键到达反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=order&app=00000001",                                                  //已选服务页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=orhers&app=00000001",                                                 //其他页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=search_new&app=00000001",                                               //搜索结果页反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=walkLine&app=00000001",                                                  //步行列表反馈
                    "http://feedback.example/cmwap/html/"+"idea.html?pname=wheres&app=00000001",                                                   //你在哪反馈
                    "http://feedback.example/cmwap/html/"+"foodshow.html?app=00000001",                                                           //美食
                    "http://feedback.example/cmwaphelp/html/helpn.html",   //使用说明
                    "http://nav.example:8003/appweb/love_car/love_car.html?app=00000001",                                                                 //爱车页
                    "http://feedback.example/cmwap/html/hdtexempt.html",                                                               //hdt免责声明
                    "http://feedback.example/cmwap/html/hdtservice.html",                                                              //hdt服务协议
                    "http://feedback.example/cmwap/html/qqtagreement.html",                                                           //qqt协议
                    "http://feedback.example/cmwap/html/qqtexempt.html",                                                               //qqt免责声明
                    "http://feedback.example/headpage/html/download.html"                                                      //下载页
                    );
            // No row exists at this point, so updateEntry takes its insert branch.
            updateEntry(entry);
        }
    }

    /**
     * Insert-or-update. Null input is ignored. With no stored row the entry is inserted. Otherwise
     * the stored id is copied onto the new entry, so update replaces that row instead of adding a
     * second one. Example: stored row id 5, incoming entry id null; the entry's id becomes 5 and
     * then update runs.
     */
    public void updateEntry(ServerConfigEntry entry) {
        if (entry == null) {
            return;
        }
        ServerConfigEntry preEntry = getEntry();
        if (preEntry == null) {
            mServerConfigService.insert(entry);
        } else {
            entry.setId(preEntry.getId());
            mServerConfigService.update(entry);
        }
    }

    /**
     * Returns whatever first() yields, which may be nothing when the table is empty. Every address
     * getter below calls a method on this result without a null check.
     */
    private ServerConfigEntry getEntry() {
        ServerConfigEntry entry = mServerConfigService.first();
        return entry;
    }


    //PoiWebFragment
   public void enterHomeEntry(IFragmentRouter fragmentRouter) {
            String showPoi = homeEntry();
            fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi, null, null,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterMapEntry(IFragmentRouter fragmentRouter, String geoPoint) {

        // The geo point goes in feedbackFragment's third slot, which the other location-based
        // entries below also use.
        String showPoi = mapEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi, null, geoPoint,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterLocationEntry(IFragmentRouter fragmentRouter, String geoPoint,JSFeedBackDataBean.RequestInfo requestInfo) {
        String showPoi = locationEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi, null, geoPoint,requestInfo, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterSearchEntry(IFragmentRouter fragmentRouter,String query,String category,JSFeedBackDataBean.RequestInfo requestInfo) {
        String showPoi = searchEntry();
        // Search puts the category in the second slot and the query text in the third.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi, category, query,requestInfo, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterPoiDetailEntry(IFragmentRouter fragmentRouter,String random,String geoPoint,JSFeedBackDataBean.RequestInfo requestInfo){
        String showPoi = poiDetailEntry();
        // The random value takes the second slot, followed by the geo point and RequestInfo.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,random,geoPoint,requestInfo, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterStationDetailEntry(IFragmentRouter fragmentRouter,String random,String geoPoint,JSFeedBackDataBean.RequestInfo requestInfo){
        String showPoi = busStationEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,random,geoPoint,requestInfo, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterBusRouteEntry(IFragmentRouter fragmentRouter,String geoPoint,JSFeedBackDataBean.RequestInfo requestInfo){
        String showPoi = busRouteEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,geoPoint,requestInfo, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterCarCalcEntry(IFragmentRouter fragmentRouter,String geoPoint,JSFeedBackDataBean.NaviInfo naviInfo){
        String showPoi = carCalcEntry();
        // Drive feedback passes NaviInfo in the fifth slot and leaves the RequestInfo slot null.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,geoPoint,null, naviInfo), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterBusCalcEntry(IFragmentRouter fragmentRouter,String geoPoint,JSFeedBackDataBean.NaviInfo naviInfo,JSFeedBackDataBean.RequestInfo requestInfo){
        String showPoi = busCalcEntry();
        // This is the only enter method that passes both RequestInfo and NaviInfo.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,geoPoint,requestInfo, naviInfo), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterWalkCalcEntry(IFragmentRouter fragmentRouter,String startEndPoint,JSFeedBackDataBean.NaviInfo naviInfo){
        String showPoi = walkCalcEntry();
        // The combined start and end point text takes the third slot, where the other entries put
        // a geo point.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,startEndPoint,null, naviInfo), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterNaviEntry(IFragmentRouter fragmentRouter,String naviType,String startEndPoint,JSFeedBackDataBean.NaviInfo naviInfo){
         String showPoi = naviEntry();
        // The navigation type is placed in the second slot.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,naviType,startEndPoint,null, naviInfo), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterLoginEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = loginEntry();
        // The categor argument is not forwarded; only the login feedback address is passed.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,null,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterRelationCareEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = relationCareEntry();
        // categor is placed in the third slot, as it also is in the next four enter methods.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,categor,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterWhereAreYouEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = whereAreYouEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,categor,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterOrderEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = orderEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,categor,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterMessageEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = messageEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,categor,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterFavourateEntry(IFragmentRouter fragmentRouter,String categor){
        String showPoi = favourateEntry();
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,categor,null, null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }
    public void enterOtherEntry(IFragmentRouter fragmentRouter){
        String showPoi = otherEntry();
        // Passes only the address, like the home entry.
        fragmentRouter.goFragment(PoiWebFragment.feedbackFragment(showPoi,null,null,null,null), "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * The public getters return addresses for pages opened outside this class. Like the private
     * ones, they read from getEntry() and therefore require a stored row.
     */
    public String foodShowEntry() {
        return getEntry().getFoodshow();
    }

    public String carwashEntry() {
        return getEntry().getCarwash();
    }

    public String hdtexemptEntry() {
        return getEntry().getHdtexempt();
    }

    public String hdtserviceEntry() {
        return getEntry().getHdtservice();
    }

    public String qqtagreementEntry() {
        return getEntry().getQqtagreement();
    }

    public String qqtexemptEntry() {
        return getEntry().getQqtexempt();
    }

    public String downloadsEntry() {
        return getEntry().getDownloads();
    }

    public String helpEntry() {
        return getEntry().getHelpn();
    }

    /**
     * The private getters feed the enter methods above, one getter per screen.
     */
    private String homeEntry() {
        return getEntry().getFeedback_home();
    }

    private String mapEntry() {
        return getEntry().getFeedback_map();
    }

    private String locationEntry() {
        return getEntry().getFeedback_mapLocation();
    }

    private String searchEntry() {
        return getEntry().getFeedback_search_new();
    }

    private String poiDetailEntry() {
        return getEntry().getFeedback_address();
    }

    private String busStationEntry() {
        return getEntry().getFeedback_busStation();
    }

    private String busRouteEntry() {
        return getEntry().getFeedback_busLine();
    }

    private String carCalcEntry() {
        return getEntry().getFeedback_driveLine();
    }

    /**
     * Returns the same busLine address as busRouteEntry, so bus route list feedback and bus
     * routing feedback open the same page.
     */
    private String busCalcEntry() {
        return getEntry().getFeedback_busLine();
    }

    private String walkCalcEntry() {
        return getEntry().getFeedback_walkLine();
    }

    private String naviEntry() {
        return getEntry().getFeedback_navigation();
    }

    private String loginEntry() {
        return getEntry().getFeedback_login_back();
    }

    private String relationCareEntry() {
        return getEntry().getFeedback_carefor();
    }

    private String whereAreYouEntry() {
        return getEntry().getFeedback_wheres();
    }

    private String orderEntry() {
        return getEntry().getFeedback_order();
    }

    private String messageEntry() {
        return getEntry().getFeedback_my_information();
    }
    private String favourateEntry() {
        return getEntry().getFeedback_collection();
    }

    private String otherEntry() {
        return getEntry().getFeedback_orhers();
    }

    // Fetches the configuration from the server, aborting any request still running
    public void requestEntry(Context context) {
        // The first call builds the requester with the given context. Later calls keep that first
        // requester and its context, and abort it before issuing the new request.
        if (mRequester == null) {
            mRequester = new GetConfigRequester(context);
        }else{
            mRequester.abort();
        }
        // Only onUIFinished does anything. The start, error and end callbacks are empty, so a
        // failed download leaves the stored configuration unchanged.
        ApHandlerListener<Context, ServerConfigEntry> handler = new ApHandlerListener<Context, ServerConfigEntry>(context) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIError(Exception e, int i) {
            }

            @Override
            public void onUIFinished(HttpResponseAp<ServerConfigEntry> httpResponseAp) {
                // A null body is dropped by updateConfig's null check.
                ServerConfigEntry entry=httpResponseAp.getInput();
                updateConfig(entry);
            }

            @Override
            public void onUIEnd() {
            }
        };
        mRequester.request(handler);
    }


    /**
     * The same insert-or-update as updateEntry, applied to the downloaded entry. The stored row's
     * id is copied onto it so it overwrites that row instead of adding a new one.
     */
    private void updateConfig(ServerConfigEntry entry) {
        if (entry == null) {
            return;
        }

        ServerConfigEntry preEntry = getEntry();
        if (preEntry == null) {
            mServerConfigService.insert(entry);
        } else {
            entry.setId(preEntry.getId());
            mServerConfigService.update(entry);
        }
    }
}
