/*
 * Keeps the catalogue of cross data for the process in one shared manager. On creation it loads
 * the stored map info and beans from the database, rebuilds them into a tree of a country bean,
 * hot cities and provinces with their cities, and files each bean into a downloaded or paused list
 * by its state. setNewCrossMapInfo merges a newly fetched tree onto the stored one on a worker
 * thread. The download methods move beans between a FIFO waiting queue, a single downloading slot,
 * and the paused and downloaded lists. init must run before the first call to instance(), and
 * observers are told of changes through posts to a handler on the looper passed to init.
 */
package com.bridevex.birdmap.cross.data;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.birdmap.cross.db.DbCrossDataBean;
import com.bridevex.birdmap.cross.db.DbCrossMapInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CrossDataManager{

    /**
     * Delay in milliseconds before onError's message retries a failed download: 15000 ms, which is
     * 15 seconds.
     */
    private final static int delay_millions=15000;
    private static CrossDataManager instance;
    /**
     * Zero-length array used only as the monitor for the double-checked creation in instance().
     */
    private static final byte [] lock=new byte[0];
    /**
     * Set by init together with handler_looper; the constructor throws IllegalArgumentException if
     * either is still null.
     */
    private static Context context;

    /**
     * Number of leading admin-code characters that identify a province, for example "320100" gives
     * "32".
     */
    private final static int province_code_length=2;
    private static Looper handler_looper;

    /**
     * Beans queued for download in FIFO order; autoDownload polls the head into mDownloadingBean.
     */
    private final LinkedList<CrossDataBean> mWaittingList=new LinkedList<>();
    /**
     * Paused beans; restartDownload moves a bean from here back to the end of the waiting queue.
     */
    private final LinkedList<CrossDataBean> mPauseList=new LinkedList<>();
    /**
     * Beans whose state is downloaded or update; successDownload puts newly finished beans at the
     * front.
     */
    private final LinkedList<CrossDataBean> mDownloadedList=new LinkedList<>();

    private final LinkedList<CrossDataObserver> mObserverList=new LinkedList<>();
    private final Handler mHandler;
    private final DbCrossMapInfo mDbCrossMapInfo;
    private final DbCrossDataBean mDbCrossDataBean;

    private CrossMapInfo mMapInfo;

    /**
     * Only one bean downloads at a time; null means the slot is free, so addDownload and
     * restartDownload start the next waiting bean.
     */
    private CrossDataBean mDownloadingBean;
    /**
     * Bean of the city matching the device location; a merge replaces it with the new bean when
     * the old one it points to is replaced.
     */
    private CrossDataBean mCurrentCityBean;
    /**
     * One shared Runnable that notifyDataStateChanged posts, so every observer is called on
     * mHandler's looper.
     */
    private final Runnable mObserverRunnable=new Runnable() {
        @Override
        public void run() {
            for(CrossDataObserver observer:mObserverList){
                observer.notifyDataStateChanged();
            }
        }
    };

    public interface CrossDataObserver{
        void notifyDataStateChanged();
    }

    /**
     * Creates the "/400_400" folder under the resource path if it is missing, checks that init
     * ran, builds the retry handler and loads stored data; the tree is rebuilt only when stored
     * map info exists and at least one bean is stored.
     */
    private CrossDataManager() {
        String resourcePath=NaviUtilTools.getResourcesPath();
        String mMapPath=resourcePath+"/400_400";
        File mSdImagePath=new File(mMapPath);
        if (!mSdImagePath.exists() || !mSdImagePath.isDirectory()){
            mSdImagePath.mkdir();
        }
        if(context==null){
            throw new IllegalArgumentException("context cannt be null, init must be called before used");
        }
        if(handler_looper==null){
            throw new IllegalArgumentException("context cannt be null, init must be called before used");
        }
        // Handles the delayed messages from onError: the retry starts only if the bean still
        // equals mDownloadingBean, so a bean paused or cancelled during the 15 s wait is not
        // restarted.
        mHandler=new Handler(handler_looper){
            @Override
            public void handleMessage(Message msg) {
                CrossDataBean bean=(CrossDataBean) msg.obj;
                if(bean.equals(mDownloadingBean)){
                    bean.startDownload();
                }
            }
        };
        mDbCrossMapInfo=new DbCrossMapInfo(context);
        mDbCrossDataBean=new DbCrossDataBean(context);
        mMapInfo=mDbCrossMapInfo.getCrossMapInfo();
        List<CrossDataBean> mList=mDbCrossDataBean.getCrossDataBeanList();
        if(mMapInfo!=null && mList.size()>0){
            makeCrossMapInfo(mMapInfo,mList);
        }
    }

    /**
     * Must be called before instance(); the context feeds both database helpers and
     * bean.createDownload in addDownload.
     */
    public static void init(Context context,Looper looper){
        CrossDataManager.context=context;
        CrossDataManager.handler_looper=looper;
    }

    /**
     * Creates the manager lazily on first call, checking again inside the lock so two racing
     * callers do not both construct it; later calls return the same object.
     */
    public static CrossDataManager instance(){
        if(instance==null){
            synchronized (lock) {
                if (instance == null) {
                    instance = new CrossDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the tree from flat stored beans by category tag: the country bean becomes the base,
     * province beans are keyed by their two-character prefix, and city beans are filed under their
     * prefix, so city "320100" lands under key "32", as does province "320000". Cities reach the
     * tree only through a province bean with the same prefix. Every bean, whatever its tag, is
     * also filed by state through categoryBean.
     */
    private void makeCrossMapInfo(CrossMapInfo mapInfo,List<CrossDataBean> mList){
        Map<String,CrossMapInfo.ProvinceCrossData> mProvinceMap=new HashMap<>();
        Map<String,List<CrossMapInfo.CityCrossData>> mProvinceCityMap=new HashMap<>();
        List<CrossMapInfo.CityCrossData> mHotCityList=new ArrayList<>();
        for(CrossDataBean crossDataBean:mList){
            if(CrossMapInfo.COUNTRY.equals(crossDataBean.getCategoryTag())){
                mapInfo.setBaseCrossData(crossDataBean);
            }else if(CrossMapInfo.PROVINCE.equals(crossDataBean.getCategoryTag())){
                String province=getProvinceByCode(crossDataBean.getAdminCode());
                mProvinceMap.put(province,new CrossMapInfo.ProvinceCrossData(crossDataBean));
                // Ensures a province with no city beans still gets an empty city array instead of
                // null.
                if(mProvinceCityMap.get(province)==null){
                    mProvinceCityMap.put(province,new ArrayList<CrossMapInfo.CityCrossData>());
                }
            }else if(CrossMapInfo.HOTCITY.equals(crossDataBean.getCategoryTag())){
                mHotCityList.add(new CrossMapInfo.CityCrossData(crossDataBean));
            }else if(CrossMapInfo.CITY.equals(crossDataBean.getCategoryTag())){
                String province=getProvinceByCode(crossDataBean.getAdminCode());
                List<CrossMapInfo.CityCrossData> mCityList=mProvinceCityMap.get(province);
                if(mCityList==null){
                    mCityList=new ArrayList<>();
                    mProvinceCityMap.put(province,mCityList);
                }
                mCityList.add(new CrossMapInfo.CityCrossData(crossDataBean));
            }
            categoryBean(crossDataBean);
        }
        // Province order follows HashMap iteration, not the stored order.
        List<CrossMapInfo.ProvinceCrossData> mProvinceList=new ArrayList<>();
        for(Map.Entry<String,CrossMapInfo.ProvinceCrossData> entry:mProvinceMap.entrySet()){
            CrossMapInfo.ProvinceCrossData provinceCrossData=entry.getValue();
            String province=entry.getKey();
            List<CrossMapInfo.CityCrossData> mCityList=mProvinceCityMap.get(province);
            provinceCrossData.setCityCrossDatas(mCityList.toArray(new CrossMapInfo.CityCrossData[0]));
            mProvinceList.add(provinceCrossData);
        }
        mapInfo.setHotCityCrossData(mHotCityList.toArray(new CrossMapInfo.CityCrossData[0]));
        mapInfo.setProvinceCrossData(mProvinceList.toArray(new CrossMapInfo.ProvinceCrossData[0]));
    }

    /**
     * Takes the first two characters; a code shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getProvinceByCode(String adminCode){
        return adminCode.substring(0,province_code_length);
    }

    /**
     * States update and downloaded go to the downloaded list and paused to the pause list; any
     * other state is not filed. No duplicate check is made, and setNewCrossMapInfo clears both
     * lists before filing a whole tree again.
     */
    private void categoryBean(CrossDataBean crossDataBean){
        switch (crossDataBean.getState()){
            case update:
            case downloaded:
                mDownloadedList.add(crossDataBean);
                break;
            case paused:
                mPauseList.add(crossDataBean);
                break;
        }
    }

    /**
     * Observers are called later on mHandler's looper, not on the thread that changed the data.
     */
    public void addObserver(CrossDataObserver observer){
        mObserverList.add(observer);
    }

    public void removeObserver(CrossDataObserver observer){
        mObserverList.remove(observer);
    }

    /**
     * Returns the live object; null while nothing is stored and no setNewCrossMapInfo has
     * finished.
     */
    public CrossMapInfo getCrossMapInfo(){
        return mMapInfo;
    }

    /**
     * Called once per setNewCrossMapInfo call, after the merge has been stored.
     */
    public interface UpdateCrossMapInfoListener{
        void onFinished();
    }

    /**
     * The work runs on a new thread and changes the lists and mMapInfo under this manager's lock,
     * which this class's methods that read or change them also take, so the bodies of two calls
     * do not overlap. There are three cases: with no stored info the whole tree is saved; when the
     * new version is null only the request time is kept; otherwise the old record is deleted and
     * the beans are merged by updateCrossData. The listener runs on the
     * given looper, or the caller's looper, or directly on the worker thread if neither exists.
     */
    public synchronized void setNewCrossMapInfo(final CrossMapInfo newInfo,final UpdateCrossMapInfoListener listener,Looper looper){
        if(looper==null){
            looper=Looper.myLooper();
        }
        final Handler handler=looper==null?null:new Handler(looper);
        Thread thread=new Thread("UpdateCrossMapInfo"){
            @Override
            public void run() {
                synchronized (CrossDataManager.this) {
                    if(mMapInfo==null){
                        mDownloadedList.clear();
                        mPauseList.clear();
                        mMapInfo=newInfo;
                        mDbCrossMapInfo.addCrossMapInfo(mMapInfo);
                        // Saves the tree bean by bean: base, then hot cities, then each province
                        // followed by its cities, filing each by state as it goes.
                        CrossDataBean baseBean=newInfo.getBaseCrossData();
                        mDbCrossDataBean.addCrossDataBean(baseBean);
                        categoryBean(baseBean);
                        CrossMapInfo.CityCrossData[] hotCityDatas=newInfo.getHotCityCrossData();
                        for(CrossMapInfo.CityCrossData hotCity:hotCityDatas){
                            CrossDataBean hotbean=hotCity.getCityCrossData();
                            mDbCrossDataBean.addCrossDataBean(hotbean);
                            categoryBean(hotbean);
                        }
                        CrossMapInfo.ProvinceCrossData[] provinceDatas=newInfo.getProvinceCrossData();
                        for(CrossMapInfo.ProvinceCrossData province:provinceDatas){
                            CrossDataBean provincebean=province.getProvinceCrossData();
                            mDbCrossDataBean.addCrossDataBean(provincebean);
                            categoryBean(provincebean);
                            CrossMapInfo.CityCrossData[] cityDatas=province.getCityCrossDatas();
                            for(CrossMapInfo.CityCrossData city:cityDatas){
                                CrossDataBean citybean=city.getCityCrossData();
                                mDbCrossDataBean.addCrossDataBean(citybean);
                                categoryBean(citybean);
                            }
                        }
                    }else if(newInfo.getVersion()==null){
                        // Keeps every existing bean and its download state; only the stored
                        // request time changes.
                        mMapInfo.setRequestTime(newInfo.getRequestTime());
                        mDbCrossMapInfo.updateCrossMapInfo(mMapInfo);
                    }else{
                        mDownloadedList.clear();
                        mPauseList.clear();
                        // The old record is deleted while mMapInfo still points to it, and then
                        // the merged info is added as a new record.
                        mDbCrossMapInfo.deleteCrossMapInfo(mMapInfo);
                        mMapInfo=updateCrossData(mMapInfo,newInfo);
                        mDbCrossMapInfo.addCrossMapInfo(mMapInfo);
                    }
                }
                if(handler!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onFinished();
                            }
                        }
                    });
                }else{
                    if(listener!=null){
                        listener.onFinished();
                    }
                }
                // Runs outside the lock and only posts to mHandler, after the listener has been
                // posted or run.
                notifyDataStateChanged();
            }
        };
        thread.start();
    }

    /**
     * Merges the new tree onto the old one and returns newMapInfo; old beans are only looked up to
     * carry over state and download tasks. A differing dataVersion string, such as old "1.0" and
     * new "1.1", selects updateCrossDataBean for every bean, while an equal one selects
     * refreshCrossDataBean.
     */
    private CrossMapInfo updateCrossData(CrossMapInfo oldMapInfo,CrossMapInfo newMapInfo){
        //是否是版本更新
        boolean isVersionUpdate=!newMapInfo.getDataVersion().equals(oldMapInfo.getDataVersion());
        //base
        upgradeCrossDataBean(oldMapInfo.getBaseCrossData(),newMapInfo.getBaseCrossData(),isVersionUpdate);
        //hotcitys
        for(CrossMapInfo.CityCrossData city:newMapInfo.getHotCityCrossData()){
            // Looks for the old bean first among old hot cities, then in the old province derived
            // from the code, so a city moved from a province into the hot cities keeps its state.
            String adminCode=city.getCityCrossData().getAdminCode();
            CrossMapInfo.CityCrossData oldCityCrossData=findCityByAdminCode(oldMapInfo.getHotCityCrossData(),adminCode);
            if(oldCityCrossData==null){
                CrossMapInfo.ProvinceCrossData provinceCrossData=findProvinceByCityAdminCode(oldMapInfo.getProvinceCrossData(),adminCode);
                if(provinceCrossData!=null) {
                    oldCityCrossData=findCityByAdminCode(provinceCrossData.getCityCrossDatas(), adminCode);
                }
            }
            upgradeCrossDataBean(oldCityCrossData==null?null:oldCityCrossData.getCityCrossData(),city.getCityCrossData(),isVersionUpdate);
        }
        //provinces
        CrossMapInfo.ProvinceCrossData[] mProvinceDatas=newMapInfo.getProvinceCrossData();
        for(CrossMapInfo.ProvinceCrossData provinceCrossData:mProvinceDatas){
            CrossMapInfo.ProvinceCrossData oldProvinceData=findProvinceByAdminCode(oldMapInfo.getProvinceCrossData(),provinceCrossData.getProvinceCrossData().getAdminCode());
            // A province absent from the old tree is added as new, along with all of its cities.
            if(oldProvinceData==null){
                upgradeCrossDataBean(null,provinceCrossData.getProvinceCrossData(),isVersionUpdate);
                for(CrossMapInfo.CityCrossData cityCrossData:provinceCrossData.getCityCrossDatas()){
                    upgradeCrossDataBean(null,cityCrossData.getCityCrossData(),isVersionUpdate);
                }
            }else{
                upgradeCrossDataBean(oldProvinceData.getProvinceCrossData(),provinceCrossData.getProvinceCrossData(),isVersionUpdate);
                for(CrossMapInfo.CityCrossData cityCrossData:provinceCrossData.getCityCrossDatas()){
                    CrossMapInfo.CityCrossData oldCityCrossData=findCityByAdminCode(oldProvinceData.getCityCrossDatas(),cityCrossData.getCityCrossData().getAdminCode());
                    if(oldCityCrossData==null) {//当城市从热门城市移到省级
                        oldCityCrossData =findCityByAdminCode(oldMapInfo.getHotCityCrossData(),cityCrossData.getCityCrossData().getAdminCode());
                    }
                    upgradeCrossDataBean(oldCityCrossData==null?null:oldCityCrossData.getCityCrossData(),cityCrossData.getCityCrossData(),isVersionUpdate);
                }
            }
        }
        return newMapInfo;
    }

    /**
     * Picks the merge rule for one bean from the data-version comparison made in updateCrossData.
     */
    private void upgradeCrossDataBean(CrossDataBean oldBean,CrossDataBean newBean,boolean isVersionUpdate){
        if(isVersionUpdate){
            updateCrossDataBean(oldBean,newBean);
        }else{
            refreshCrossDataBean(oldBean,newBean);
        }
    }

    /**
     * 如果版本没有更新，只需要更新本地新文件的下载信息即可
     * @param oldBean
     * @param newBean
     */
    private void refreshCrossDataBean(CrossDataBean oldBean,CrossDataBean newBean){
        // A bean with no old match is only inserted and is not filed into any list.
        if(oldBean==null) {
            mDbCrossDataBean.addCrossDataBean(newBean);
        }else{
            // Runs before categoryBean, so the bean is filed by its state after taking the old
            // bean's download task.
            newBean.changeHttpDownloadTask(oldBean);
            categoryBean(newBean);
            mDbCrossDataBean.updateCrossDataBean(newBean);
            // Keeps mCurrentCityBean pointing into the new tree when it was the replaced bean.
            if(oldBean.equals(mCurrentCityBean)){
                mCurrentCityBean=newBean;
            }
        }
    }

    /**
     * Used when the data version changed: an old bean that was downloaded or update makes the new
     * bean forceUpdate and joins the downloaded list, and an old paused bean has its download
     * cancelled while the new bean joins the pause list; other states are saved without filing.
     */
    private void updateCrossDataBean(CrossDataBean oldBean,CrossDataBean newBean){
        if(oldBean!=null) {
            CrossDataBeanState state=oldBean.getState();
            if (state == CrossDataBeanState.downloaded || state ==CrossDataBeanState.update) {
                newBean.forceUpdate();
                mDownloadedList.add(newBean);
            }else if(state==CrossDataBeanState.paused){
                oldBean.cancelDownload();
                mPauseList.add(newBean);
            }
            mDbCrossDataBean.updateCrossDataBean(newBean);
            if(oldBean.equals(mCurrentCityBean)){
                mCurrentCityBean=newBean;
            }
        }else{
            mDbCrossDataBean.addCrossDataBean(newBean);
        }
    }

    /**
     * Linear search by exact admin code; returns the first match, or null if none.
     */
    private CrossMapInfo.CityCrossData findCityByAdminCode(CrossMapInfo.CityCrossData[] cities,String adminCode){

        for(CrossMapInfo.CityCrossData cityCrossData:cities){
            if(cityCrossData.getCityCrossData().getAdminCode().equals(adminCode)){
                return cityCrossData;
            }
        }
        return null;
    }

    /**
     * Builds the province code by appending "0000" to the two-character prefix, so city "320100"
     * matches province "320000"; it finds a province only if its code has that six-character form.
     */
    private CrossMapInfo.ProvinceCrossData findProvinceByCityAdminCode(CrossMapInfo.ProvinceCrossData[] provinces,String adminCode){
        String province=getProvinceByCode(adminCode)+"0000";
        for(CrossMapInfo.ProvinceCrossData provinceCrossData:provinces){
            if(provinceCrossData.getProvinceCrossData().getAdminCode().equals(province)){
                return provinceCrossData;
            }
        }
        return null;
    }

    private CrossMapInfo.ProvinceCrossData findProvinceByAdminCode(CrossMapInfo.ProvinceCrossData[] provinces,String adminCode){
        for(CrossMapInfo.ProvinceCrossData provinceCrossData:provinces){
            if(provinceCrossData.getProvinceCrossData().getAdminCode().equals(adminCode)){
                return provinceCrossData;
            }
        }
        return null;
    }

    /**
     * Only posts, so observers always run later on mHandler's looper, even when this is called
     * from the worker thread.
     */
    private void notifyDataStateChanged(){
        mHandler.post(mObserverRunnable);
    }

    public CrossDataBean getDownloadingBean() {
        return mDownloadingBean;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CrossDataBean> getDownloadedList(){
        return mDownloadedList;
    }

    public CrossDataBean getCurrentCityCrossDataBean(){
        return mCurrentCityBean;
    }

    public List<CrossDataBean> getWaittingList(){
        return mWaittingList;
    }

    public List<CrossDataBean> getPauseList(){
        return mPauseList;
    }

    /**
     * Reverse-geocodes the location and, only when the status is "success" and at least one result
     * came back, takes the first result as the current city. The start, error and end callbacks do
     * nothing, so a failure leaves mCurrentCityBean unchanged.
     */
    public void requestCurrentCityInfo(Context context,Location location,Looper looper){
        GetCityinfoRequester requester=new GetCityinfoRequester(context,location);
        requester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
            @Override
            public void onFinished(HttpResponseAp<RGeoCodeResultBean> result) {
                if(result.getInput()!=null&&!StringUtils.isEmptyOrSpaces(result.getInput().getStatus(),true)
                        &&result.getInput().getStatus().equals("success")&&result.getInput().getResult()!=null
                        &&result.getInput().getResult().size()>0){
                    RGeoCodeBean bean=result.getInput().getResult().get(0);
                    CrossDataManager.this.setCurrentCityDataBean(bean);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception error, int errorcode) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Matches on city code, searching hot cities first and then each province's cities; the first
     * match wins, and no match or no map info leaves the previous value.
     */
    private synchronized void setCurrentCityDataBean(RGeoCodeBean bean){
        if(mMapInfo!=null) {
            if (bean != null) {
                String citycode = bean.getCitycode();
                for (CrossMapInfo.CityCrossData cityCrossData : mMapInfo.getHotCityCrossData()) {
                    if (citycode.equals(cityCrossData.getCityCrossData().getCityCode())) {
                        mCurrentCityBean = cityCrossData.getCityCrossData();
                        return;
                    }
                }
                for (CrossMapInfo.ProvinceCrossData provinceCrossData : mMapInfo.getProvinceCrossData()) {
                    for (CrossMapInfo.CityCrossData cityCrossData : provinceCrossData.getCityCrossDatas()) {
                        if (citycode.equals(cityCrossData.getCityCrossData().getCityCode())) {
                            mCurrentCityBean = cityCrossData.getCityCrossData();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any bean in the downloaded list is in update state, meaning newer data exists for
     * it.
     */
    public synchronized boolean existUpdateItem(){
        for(CrossDataBean bean:mDownloadedList){
            if(bean.getState()==CrossDataBeanState.update){
                return true;
            }
        }
        return false;
    }

    /**
     * Single-argument overload that only saves the bean's current fields; it is separate from the
     * two-argument merge step.
     */
    public void updateCrossDataBean(CrossDataBean bean){
        mDbCrossDataBean.updateCrossDataBean(bean);
    }

    public void deleteCrossDataBeanDownloadTask(HttpDownloadTask downloadTask){
        mDbCrossDataBean.deleteCrossDataBeanDownloadTask(downloadTask);
    }

    /**
     * Moves the next waiting bean into the downloading slot and starts it; an empty queue sets the
     * slot to null.
     */
    public void autoDownload(){
        mDownloadingBean=mWaittingList.poll();
        if(mDownloadingBean!=null) {
            mDownloadingBean.startDownload();
        }
    }

    /**
     * Queues the bean, creates its download with the context from init, and starts it at once only
     * when nothing else is downloading.
     */
    public void addDownload(CrossDataBean bean){
        mWaittingList.add(bean);
        bean.createDownload(context);
        if(mDownloadingBean==null){
            autoDownload();
        }
        notifyDataStateChanged();
    }

    /**
     * Only waiting and downloading beans are paused; other states are ignored. Pausing the active
     * bean hands the slot to the next waiting bean.
     */
    public synchronized void pauseDownload(CrossDataBean bean){
        switch (bean.getState()) {
            case waitting:
                mWaittingList.remove(bean);
                mPauseList.add(bean);
                bean.pauseDownload();
                break;
            case downloading:
                bean.pauseDownload();
                mPauseList.add(bean);
                autoDownload();
                break;
        }
    }

    /**
     * A paused bean goes to the end of the waiting queue, marked waiting, and starts at once if
     * the slot is free. For any other bean, the current download is restarted, whichever bean was
     * passed.
     */
    public synchronized void restartDownload(CrossDataBean bean){
        if(mPauseList.remove(bean)){
            mWaittingList.add(bean);
            bean.setWaitting(true);
            if(mDownloadingBean==null){
                autoDownload();
            }
        }else{
            if(mDownloadingBean!=null) {
                // Drops pending retry messages so the delayed handler does not start the bean a
                // second time; it also drops observer notifications still queued on mHandler.
                mHandler.removeCallbacksAndMessages(null);
                mDownloadingBean.startDownload();
            }
        }
    }

    /**
     * Cancelling the active bean hands the slot to the next waiting bean; any other bean is
     * removed from both queues before it is cancelled.
     */
    public synchronized void cancelDownload(CrossDataBean bean){
        if(bean.equals(mDownloadingBean)){
            mDownloadingBean.cancelDownload();
            autoDownload();
        }else{
            mWaittingList.remove(bean);
            mPauseList.remove(bean);
            bean.cancelDownload();
        }
        notifyDataStateChanged();
    }

    /**
     * Schedules a retry 15 s later; the handler checks again that the bean is still the
     * downloading one.
     */
    void onError(CrossDataBean bean){
        Message msg=Message.obtain();
        msg.obj=bean;
        mHandler.sendMessageDelayed(msg,delay_millions);
    }

    /**
     * Frees the slot without starting the next waiting bean. The contains check uses equals, so a
     * bean that is already listed is not added twice.
     */
    public synchronized void successDownload(CrossDataBean mBean){
        mDownloadingBean=null;
        if(!mDownloadedList.contains(mBean)){
            mDownloadedList.addFirst(mBean);
        }
        notifyDataStateChanged();
    }
}
