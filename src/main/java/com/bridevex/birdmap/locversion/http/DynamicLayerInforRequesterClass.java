/*
 * Requests the dynamic layers of the switched city, requests the POIs of a chosen layer, and keeps
 * the last two layer descriptions in SharedPreferences. requesterLayerInfos stores the fetched
 * layers and passes them to the listener. requesterDynamicLayerInfo then picks, by layer name,
 * either a nearby POI search or a DynamicLayerDataRequester for the fid. It records the running
 * request per fid in mIDHashMap, so that a repeat for the same fid, or cancelDynamicRequest, can
 * abort it. The static helpers save, compare and reload the stored layers under fixed keys and
 * work without an instance.
 */
package com.bridevex.birdmap.locversion.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.walkout.GetCityCoverageRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.walkout.GetCityCoverageRequester;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POI2WebPOIParserHelper;
import com.bridevex.minimap.util.CustomKeywordQueryUtil;

import java.io.IOException;
import java.util.HashMap;

public class DynamicLayerInforRequesterClass {



    /**
     * The current layer-list request, replaced on each requesterLayerInfos call.
     */
    private  GetCityCoverageRequester requester = null;
    /**
     * Name of the SharedPreferences file; the keys below hold the fid, name and picture URL of the
     * first and second stored layer.
     */
    public  static final String DYNAMICLAYERINFOTAG ="dynamicInfo";
    public static final String DYNAMICLAYERFIRST = "dynamicFirst";
    public static final String DYNAMICLAYERSECOND = "dynamicSecond";
    private static final String DYNAMICLAYERFIRSTNAME  = "dynamicFirstName";
    private static final String DYNAMICLAYERSECONDNAME = "dynamicSecondName";
    private static final String DYNAMICLAYERFIRSTURL = "dynamicFirstUrl";
    private static final String DYNAMICLAYERSECONDURL = "dynamicSecondUrl";
    private Context mContext;
    private DynamicLayerDataResponeslistener mDynamicLayerDataResponeslistener;
    /**
     * The last fid-based layer request started; each hold in mIDHashMap also keeps its own
     * reference.
     */
    private  DynamicLayerDataRequester requesterForID  = null;
    /**
     * Running request per fid; a new request for the same fid replaces the entry, and entries stay
     * in the map after their request ends.
     */
    private HashMap<String,DynamicRequestHold> mIDHashMap = new HashMap<String,DynamicRequestHold>();
    /**
     * The last non-null layer list received; null until the first such reply.
     */
    private DynamicLayerInfo[] mDynamicLayerInfo;


    public static DynamicLayerInforRequesterClass getInstance(Context context,DynamicLayerDataResponeslistener listener){

        // Returns a new instance on each call, so every caller has its own request map and layer
        // list.
        return new DynamicLayerInforRequesterClass(context,listener);
    }

    private DynamicLayerInforRequesterClass(Context context,DynamicLayerDataResponeslistener listener){
        mContext = context;
        mDynamicLayerDataResponeslistener = listener;
    }



    public   void requesterLayerInfos() {

        // Any earlier layer-list request is aborted before a new one is built for the switched
        // city.
        if (requester != null) {

            requester.abort();
        }
            //first:创建requester
        requester = new GetCityCoverageRequesterBuilder(mContext)
                .useSwitchCity()
                .build();

        //second:发起请求
        requester.request(new HttpTaskAp.ApListener<DynamicLayerInfo[]>() {

            @Override
            public void onFinished(HttpResponseAp<DynamicLayerInfo[]> httpResponse) {

                // A null response or a null layer array is ignored, which leaves the stored layers
                // and the listener untouched; onError ignores failures as well.
                if (httpResponse == null) {
                    return;
                }


                DynamicLayerInfo[] info = httpResponse.getInput();


                if (info != null) {

                    mDynamicLayerInfo = info;
                    mDynamicLayerDataResponeslistener.onDynamicLayerInfosRequested(info);
                }
            }

            @Override
            public void onEnd() {


            }

            @Override
            public void onError(Exception e, int errorNo) {

            }


            @Override
            public void onStart() {


            }
        });
    }

    public void requesterDynamicLayerInfo(final DynamicLayerInfo info,Point touchPoint){
        // The screen point's x and y are used unchanged as the GeoPoint's coordinates.
        GeoPoint geoPoint = new GeoPoint(touchPoint.x,touchPoint.y);
        requesterDynamicLayerInfo(info, geoPoint);
    }

    public void requesterDynamicLayerInfo(final DynamicLayerInfo info, GeoPoint geoPoint){

        // fid and info are final so the callbacks below can hand them back together with the
        // result.
        final String fid = info.getFid();
        String cusName = info.getName();
        String queryParam = "";

        //检查之前是否有正在进行的请求,如有，则取消
        if ( mIDHashMap!=null && mIDHashMap.get(fid)!=null){
            // Any request still held for this fid is aborted before a new one starts.
            cancelRequestForID(fid);
        }

        // The layer name picks the source. A name starting with "实时停车", or containing "景点导游" or
        // "路口视频", runs a nearby POI search around geoPoint. A name containing "四川美食" runs the fid
        // request. Any other name starts nothing and stores no hold.
        if (cusName.startsWith("实时停车")
                ||cusName.contains("景点导游")
                ||cusName.contains("路口视频")){
            GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(mContext);

            //检查其类型
            if (cusName.contains("实时停车")){

                // Each type sets its own custom filter string. The parking search also asks for 50
                // results within a range of 500, the guide search asks for 30, and the video
                // search keeps the builder defaults.
                queryParam = "EX003:1";
                searchBuilder.setPageNum(50)
                        .setRange(500);
            }else if (cusName.contains("景点导游")){
                queryParam = "EX008:1";
                searchBuilder.setPageNum(30);

            }else if(cusName.contains("路口视频")){
                queryParam = "EX039:(0)~(3)";
            }

            // The keyword is derived from the custom filter, and geoPoint serves as both the
            // search location and the centre.
            searchBuilder.setCustom(queryParam)
                    .setKeyword(CustomKeywordQueryUtil.getKeywordByCustom("",queryParam))
                    .setLocation(geoPoint)
                    .setCenterPoint(geoPoint);

            GroupPoiSearchRequester groupPoiSearchRequester = searchBuilder.build();
            groupPoiSearchRequester.request(new OnPoiSearchListenner(mContext) {
                @Override
                public void onUIStart() {

                }

                @Override
                public void onUIError(Exception e, int errorCode) {

                }

                @Override
                public void onUIEnd() {

                }

                @Override
                public void onCitySuggesstion(CitySuggestion[] citySuggestions) {

                }

                @Override
                public void onWordSuggesstion(String[] wordSuggestions) {

                }

                @Override
                public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean extraInfo) {
                    // Each POI is copied into a new WebPOI in the same order; the listener then
                    // gets the array together with the layer's fid and info.
                    WebPOI webPOIS[] = new WebPOI[pois.length];

                    for(int i = 0; i<pois.length; i++){
                        webPOIS[i] = new WebPOI();
                        POI2WebPOIParserHelper.poiToWebPOI(pois[i], webPOIS[i]);
                    }
                    //把请求的结果返回给上层
                    mDynamicLayerDataResponeslistener.onWebPOIRequested(webPOIS, fid, info);
                    // The layer is flagged as requested only after the listener has been called.
                    info.setRequestedLayer(true);
                }

                @Override
                public void onEmptyResult() {

                }
            });
            //埋点
            ChaMaUtil.instance().monEvent(mContext,"SBC","一框搜","","","","","","");

            //加入存储id的hash表
            DynamicRequestHold requestHold = new DynamicRequestHold();
            // The hold is stored after the request has started and overwrites any earlier hold for
            // this fid.
            requestHold.requestFid = fid;
            requestHold.requesterAroundNetwork = groupPoiSearchRequester;
            requestHold.requestType = DynamicRequestHold.REQUESTHOLD_TYPE.searcharound;
            mIDHashMap.put(fid,requestHold);

        }else if (cusName.contains("四川美食")){
            //四川美食

            requesterForID = new DynamicLayerDataRequester(mContext,fid);

            //加入存储id的hash表
            DynamicRequestHold requestHold = new DynamicRequestHold();
            // This hold keeps the default layerdatarequest type, so cancelRequestForID aborts it
            // through requesterSever.
            requestHold.requestFid = fid;
            requestHold.requesterSever = requesterForID;
            mIDHashMap.put(fid,requestHold);


            // The listener is passed along with the calling thread's Looper. IO errors are
            // ignored, so the listener hears only of finished results.
            requesterForID.request(new HttpTaskLocVersion.LocVersionListener<WebPOI[]>() {

                @Override
                public void onFinished(WebPOI[] webPOIs, int taskId) {

                    mDynamicLayerDataResponeslistener.onWebPOIRequested(webPOIs, fid, info);
                    info.setRequestedLayer(true);//更新图层数据的标记位

                }

                @Override
                public void onIOException(IOException e) {

                }
            }, Looper.myLooper());



        }

    }


    /**
     *取消之前正在进行的对ID的请求，检查hash表中有无给的ID，又就检查请求的类型。如果是ID的请求
     * 就直接取消，如果是其他类型的请求就细分下。
     * @param info
     */
    public  void cancelDynamicRequest(final DynamicLayerInfo info){
        // A null info is ignored; otherwise its fid goes to cancelRequestForID, which does nothing
        // when no request is held for it.
        if (info==null)
            return;
        String fid = info.getFid();
        cancelRequestForID(fid);

    }

    /**
     *根据请求的ID取消
     * @param fid
     */
    private  void cancelRequestForID(String fid){

        if (mIDHashMap!=null && mIDHashMap.get(fid)!=null){
         DynamicRequestHold requestHold =   mIDHashMap.get(fid);
            // The hold's type decides which of its two requester fields is set, and therefore
            // which one is aborted.
            if (requestHold.requestType.equals(DynamicRequestHold.REQUESTHOLD_TYPE.layerdatarequest)){

                mIDHashMap.get(fid).requesterSever.abort();
            }else if (requestHold.requestType.equals(DynamicRequestHold.REQUESTHOLD_TYPE.searcharound)){

                requestHold.requesterAroundNetwork.abort();      //取消请求
            }
        }


    }


    /**
     * 获得当前存储的动态图层信息
     * @return
     */
    public DynamicLayerInfo[] getDynamicLayers(){

      // Returns the array from the last non-null layer-list reply, or null before any.
      return   this.mDynamicLayerInfo;

    }

    /**
     * 把当前两个动态图层信息存储到sharespreference里。
     */
    public static void saveTheDynamicLayerInfo(DynamicLayerInfo[] info,Activity activity){

        // Null or empty input writes nothing and keeps any layers saved earlier.
        if (info==null){
            return ;
        }

        if (info.length<1){
            return ;
        }
        //保存最新的信息
        SharedPreferences spfer= activity.getSharedPreferences(DYNAMICLAYERINFOTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spfer.edit();

        for (int i=0;i<info.length;i++){
            // Only indexes 0 and 1 are written, so a third layer onward is ignored; with a single
            // layer, the second layer's keys keep their old values.
            switch (i){
                case 0:
                    editor.putString(DYNAMICLAYERFIRST,info[0].getFid());
                    editor.putString(DYNAMICLAYERFIRSTNAME,info[0].getName());
                    editor.putString(DYNAMICLAYERFIRSTURL,info[0].getPicurl());

                    break;

                case 1:
                    editor.putString(DYNAMICLAYERSECOND,info[1].getFid());
                    editor.putString(DYNAMICLAYERSECONDNAME,info[1].getName());
                    editor.putString(DYNAMICLAYERSECONDURL,info[1].getPicurl());

                    break;
            }
        }


        // commit writes the values synchronously before the method returns.
        editor.commit();


    }

    /**
     * 检查最新的信息与本地保存的是否一致
     * @param dynamicInfo
     * @param activity
     * @return 布尔值，表示是否变化了。
     */

    public static boolean isDynamicLayerInfChanged(DynamicLayerInfo[] dynamicInfo,Activity activity){
        SharedPreferences spfer= activity.getSharedPreferences(DYNAMICLAYERINFOTAG,Context.MODE_PRIVATE);
        String[] ids  = new String[2];
        ids[0] = spfer.getString(DYNAMICLAYERFIRST,"");
        ids[1] = spfer.getString(DYNAMICLAYERSECOND,"");
        // Only a fid that matches neither stored fid counts as a change, and it saves the new
        // layers and returns true at once. For stored fids a and b, new layers b and c return true
        // on c, while a single new layer a returns false.
        for (int j=0;j<dynamicInfo.length;j++){
            String fidtem= dynamicInfo[j].getFid();
            for (int i=0;i<dynamicInfo.length;i++){
                if (!ids[0].equals(fidtem)&& !ids[1].equals(fidtem)){//说明已经发生的变化，就立马保存下来。

                    saveTheDynamicLayerInfo(dynamicInfo, activity);
                    return true;
            }

            }
        }


        //如果前面都没有return的话就返回false
        return false;

    }

    /**
     *从本地里获得保存的DynamicLayerInfo，并放回
     * @param activity
     * @return
     */
    public static DynamicLayerInfo[] getDynamicLayerInfo(Activity activity){
        HashMap<String,DynamicLayerInfo> hashMap = new HashMap<>();
        SharedPreferences spfer= activity.getSharedPreferences(DYNAMICLAYERINFOTAG,Context.MODE_PRIVATE);

        // Without a stored first fid the result is null; the second layer is optional, so the
        // result has one or two elements.
        String first= spfer.getString(DYNAMICLAYERFIRST,"");

        if (first.equals("")){
            return null;
        }
        DynamicLayerInfo dynamicFirst = new DynamicLayerInfo();
        dynamicFirst.setFid(spfer.getString(DYNAMICLAYERFIRST,""));
        dynamicFirst.setName(spfer.getString(DYNAMICLAYERFIRSTNAME, ""));
        // Data saved before the first layer had its own key holds its URL under the second's key.
        dynamicFirst.setPicurl(spfer.getString(DYNAMICLAYERFIRSTURL, spfer.getString(DYNAMICLAYERSECONDURL, "")));
        hashMap.put(DYNAMICLAYERFIRST,dynamicFirst);

        String second = spfer.getString(DYNAMICLAYERSECOND,"");
        if (second.equals(""))//如果没有第二个直接返回第一个就行
            return getDynamicLayerInfos(hashMap);

        DynamicLayerInfo dynamicSecond = new DynamicLayerInfo();
        dynamicSecond.setFid(spfer.getString(DYNAMICLAYERSECOND,""));
        dynamicSecond.setName(spfer.getString(DYNAMICLAYERSECONDNAME,""));
        dynamicSecond.setPicurl(spfer.getString(DYNAMICLAYERSECONDURL,""));
        hashMap.put(DYNAMICLAYERSECOND,dynamicSecond);

        return getDynamicLayerInfos(hashMap);

    }


    /*
    根据ID从存储的数据中获得对应的name
     */
    public static String getDynamicLayerFailedString(Activity activity,String fidFaild){
        // Looks the fid up among the stored layers and returns that layer's name, or null when
        // nothing is stored or no fid matches.
        DynamicLayerInfo[] dynamicLayerInfos=getDynamicLayerInfo(activity);
        if (dynamicLayerInfos==null)
            return null;
        for (int i=0;i<dynamicLayerInfos.length;i++){
            if (fidFaild.equals(dynamicLayerInfos[i].getFid())){
                return dynamicLayerInfos[i].getName();
            }
        };

        return null;
    }

    /**
     * 按第一、第二的顺序把保存的图层信息转成数组
     * @param maps
     * @return
     */
    private static DynamicLayerInfo[] getDynamicLayerInfos(HashMap<String,DynamicLayerInfo> maps){
        DynamicLayerInfo[] dynamicLayerInfos = null;
        if (maps!=null){
             // The map holds the first layer and maybe the second, so size 1 gives [first] and
             // size 2 gives [first, second].
             dynamicLayerInfos  = new DynamicLayerInfo[maps.size()];
            for (int i=0;i<maps.size();i++){
                switch (i){
                    case 0:
                        dynamicLayerInfos[0] = maps.get(DYNAMICLAYERFIRST);
                        break;

                    case 1:
                        dynamicLayerInfos[1] = maps.get(DYNAMICLAYERSECOND);
                }
            }
        }

        return dynamicLayerInfos;

    }



    /*
    动态图层数据的监听器
     */
    public interface DynamicLayerDataResponeslistener{
        /**
         * Called with the converted POIs of one layer, plus the fid and layer info the request was
         * made for.
         */
        void onWebPOIRequested(WebPOI[] pois,String fid,DynamicLayerInfo dynamicLayerAps);
        /**
         * Called with each non-null layer list that requesterLayerInfos receives.
         */
        void onDynamicLayerInfosRequested(DynamicLayerInfo[] info);
    }



    /**
     * Bundles what cancelRequestForID needs to abort one fid's request: the type and the requester
     * that matches it.
     */
    public static class DynamicRequestHold{

        enum REQUESTHOLD_TYPE{
            layerdatarequest,searcharound
        }
        REQUESTHOLD_TYPE requestType;
        String requestFid;
        GroupPoiSearchRequester requesterAroundNetwork;
        public DynamicRequestHold(){
            // The default type is layerdatarequest; the search path sets searcharound itself.
            requestType = REQUESTHOLD_TYPE.layerdatarequest;
        }
        DynamicLayerDataRequester requesterSever;


    }



}
