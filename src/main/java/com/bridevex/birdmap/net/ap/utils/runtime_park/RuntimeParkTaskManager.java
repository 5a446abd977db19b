/*
 * Keeps a registry of HTTP tasks that fetch live parking counts for one or several POI or WebPOI
 * objects, and writes the results back onto those objects. The registerRuntimeParkInfoTask
 * overloads pull park ids and a city or ad code, build a single or list requester, and queue it on
 * mTaskDeque through registerTask. Each is recorded in mTaskBenas as task → RuntimeParkTaskHandle
 * (POIs, Future, listener). requestAll queues a WaitRequest that sleeps 30 seconds; when it
 * completes, WaitRequestTaskListenner queues every recorded task again. The trigger classes are
 * the listeners that copy total and remaining counts onto matching POIs and call an abstract
 * callback. init must run before any registration because every requester is built with the static
 * context.
 */
package com.bridevex.birdmap.net.ap.utils.runtime_park;

import android.content.Context;
import android.os.Looper;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.runtime_park.RuntimeParkBean;
import com.bridevex.birdmap.net.ap.dataentry.runtime_park.RuntimeParkTaskHandle;
import com.bridevex.birdmap.net.ap.requester.runtime_park.GetRuntimeParkInfoListRequester;
import com.bridevex.birdmap.net.ap.requester.runtime_park.GetRuntimeParkInfoRequester;
import com.bridevex.birdmap.net.task.RequestTaskDeque;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RuntimeParkTaskManager {

    /**
     * Thirty seconds in milliseconds. It only reaches the four-argument registerTask; WaitRequest
     * uses its own literal 30000 for the actual wait.
     */
    private static final int RUNTIMEPARK_TASK_TIME_INTERVAL = 30 * 1000;
    /**
     * Static, so shared by every manager instance. buildHttpTask hands it to each requester, so it
     * stays null and goes into requesters as null until init is called.
     */
    private static Context mMainContext;

    public static void init(Context appctx) {
        mMainContext = appctx;
    }

    private RuntimeParkTaskManager() {
    }

    /**
     * Overload that fills in the default interval.
     */
    private Future<?> registerTask(IHttpTask task,
                                   RequestTaskListenner requestTaskListenner, boolean once) {
        return registerTask(task, requestTaskListenner,
                RUNTIMEPARK_TASK_TIME_INTERVAL, once);
    }

    // interval and once flag are not used by the task deque
    private Future<?> registerTask(IHttpTask task,
                                   RequestTaskListenner requestTaskListenner, int timint, boolean once) {
        // The returned Future is what unregisterTask and unRegisterAllTasks later cancel, so
        // callers store it in the task's handle.
        return mTaskDeque.registerTaskOnce(task,
                requestTaskListenner);
    }

    /**
     * Listener for the wait task. It ignores the content of the response and uses completion only
     * as a timer tick. It is an inner class so it can reach the manager's map and registerTask.
     */
    class WaitRequestTaskListenner implements RequestTaskListenner {
        private WaitRequestTaskListenner() {
        }

        @Override
        public void onTaskDone(IHttpTask ihttptask, IHttpResponse ihttpresponse) {
            // once the wait is over, register every known task again
            if (ihttpresponse == null) {
                // A null response is what WaitRequest returns when its sleep is interrupted, so an
                // interrupted wait queues nothing.
                return;
            }

            // Registering only replaces the Future inside each handle; no entry is added or
            // removed while this loop runs. The wait task's own entry is in the map too, so it is
            // queued again with this same listener, which keeps the 30-second refresh going.
            Iterator item = mTaskBenas.entrySet().iterator();
            while (item.hasNext()) {
                Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = (Map.Entry<IHttpTask, RuntimeParkTaskHandle>) item
                        .next();
                RuntimeParkTaskHandle h = entry.getValue();
                if (h != null) {
                    IHttpTask task = entry.getKey();
                    // Stores the new Future so a later unregisterTask cancels the latest run
                    // rather than the finished one.
                    h.setTaskHandle(registerTask(task, h.getRequestTaskListenner(), true));
                }
            }
        }

        @Override
        public void onException(IHttpTask ihttptask, Exception exception,
                                String s) {
            // to do nothing
        }

        @Override
        public void onTaskQuit(IHttpTask ihttptask) {
            // to do nothing
        }

    }

    static class WaitRequest implements IHttpTask {
        @Override
        public void abort() {
            // nothing
        }

        @Override
        public void connect() throws IOException {
            // nothing
        }

        @Override
        public IHttpRequest getHttpRequest() {
            return null; // nothing
        }

        @Override
        public boolean isAborted() {
            return false; // nothing
        }

        @Override
        public void setConnectionTimeOut(int i) {
            // nothing
        }

        @Override
        public void setSocketTimeOut(int i) {
            // nothing
        }

        @Override
        public void connect(IConnectListener iconnectlistener) {
            // nothing
        }

        @Override
        public void setUseDataChache(boolean flag) {
            // nothing
        }

        @Override
        public void setAutoRedirect(boolean flag) {
            // nothing
        }

        @Override
        public void connect(IConnectListener iconnectlistener, Looper looper) {
            // nothing
        }

        @Override
        public void request(IRequestListener irequestlistener) {
            // nothing
        }


        @Override
        public void request(IRequestListener irequestlistener, Looper looper) {
            // nothing
        }

        private WaitRequest() {
        }

        @Override
        public IHttpResponse request() throws IOException {

            Log.d("RUNTIME", "wating for 30 sec");

            try {
                // An interrupt, such as cancel(true) on this task's Future from unregisterTask,
                // ends the wait early. The method then returns null, which
                // WaitRequestTaskListenner ignores.
                TimeUnit.MILLISECONDS.sleep(30000);
            } catch (InterruptedException e) {
                Log.d("RUNTIME", "InterruptedException");
                return null;
            }

            // Only signals that the wait finished; all its fields are null or 0.
            return new HttpResponseAp<Object>(null, null, null, null, null, 0);
        }
    }

    /**
     * A single wait task per manager. Keeping the same object lets requestAll find and replace the
     * previous wait in mTaskBenas.
     */
    private IHttpTask mWaittingTask = new WaitRequest();

    /**
     * Does nothing when no task is registered. Otherwise it first removes any earlier wait,
     * cancelling its Future, so at most one timer is pending. Then it queues a new wait and
     * records it with no POI object in its handle.
     */
    public void requestAll() {
        if (mTaskBenas.size() > 0) {
            // Binds to the IHttpTask overload because the field is typed IHttpTask, so the entry
            // is removed directly rather than matched through equalObj.
            unregisterTask(mWaittingTask);
            WaitRequestTaskListenner requestTaskListenner = new WaitRequestTaskListenner();
            Future<?> future = registerTask(mWaittingTask,
                    requestTaskListenner, false);
            mTaskBenas.put(mWaittingTask, RuntimeParkTaskHandle.newInstance(
                    null, future, requestTaskListenner));
        }

    }

    /**
     * Registers one list request covering all park ids in poiList. It returns the task, which is
     * the key for unregisterTask. It returns null when the array is null or empty or
     * RuntimeParkTaskHelper finds no park ids.
     */
    public IHttpTask registerRuntimeParkInfoTask(POI[] poiList,
                                                 RuntimeParkInfoPoiListTrigger requestTaskListenner, boolean once) {
        if (poiList == null || poiList.length == 0) {
            return null;
        }

        String[] parkIdList = RuntimeParkTaskHelper
                .retrieveParkIdList(poiList);
        if (parkIdList == null || parkIdList.length == 0) {
            return null;
        }

        // The trigger receives the same array it will later update, so the counts land on the
        // caller's own POI objects.
        if (requestTaskListenner != null)
            requestTaskListenner.setPois(poiList);

        // The city code comes from the first POI alone and is used for every park id in the list.
        IHttpTask task = buildHttpTask(parkIdList,
                StringUtils.normalizeCode(poiList[0].getmCityCode()));
        Future<?> future = registerTask(task, requestTaskListenner, once);
        mTaskBenas.put(task, RuntimeParkTaskHandle.newInstance(poiList, future,
                requestTaskListenner));
        return task;
    }

    /**
     * WebPOI version of the list registration, with the same null rules and first-element city
     * code taken from getCityCode.
     */
    public IHttpTask registerRuntimeParkInfoTask(WebPOI[] poiList,
                                                 RuntimeParkInfoWebPoiListTrigger requestTaskListenner,
                                                 boolean once) {
        if (poiList == null || poiList.length == 0) {
            return null;
        }

        String[] parkIdList = RuntimeParkTaskHelper
                .retrieveParkIdList(poiList);
        if (parkIdList == null || parkIdList.length == 0) {
            return null;
        }

        if (requestTaskListenner != null)
            requestTaskListenner.setPois(poiList);

        IHttpTask task = buildHttpTask(parkIdList,
                StringUtils.normalizeCode(poiList[0].getCityCode()));
        Future<?> future = registerTask(task, requestTaskListenner, once);
        mTaskBenas.put(task, RuntimeParkTaskHandle.newInstance(poiList, future,
                requestTaskListenner));
        return task;
    }

    /**
     * Single WebPOI version. It builds a GetRuntimeParkInfoRequester for its one park id using the
     * POI's ad code, and returns null when the POI reports no live park or an empty park id.
     */
    public IHttpTask registerRuntimeParkInfoTask(WebPOI onepoi,
                                                 RequestTaskListenner requestTaskListenner, boolean once) {
        if (onepoi == null) {
            return null;
        }
        // hasRuntimePark is checked first, so getRuntimeParkID is only read from POIs that report
        // a park.
        if (onepoi.hasRuntimePark() && !onepoi.getRuntimeParkID().equals("")) {

            IHttpTask task = buildHttpTask(onepoi.getRuntimeParkID(),
                    StringUtils.normalizeCode(onepoi.getAdCode()));
            Future<?> future = registerTask(task, requestTaskListenner, once);
            mTaskBenas.put(task, RuntimeParkTaskHandle.newInstance(onepoi,
                    future, requestTaskListenner));
            return task;
        }
        return null;
    }

    /**
     * Same as the WebPOI single version, for POI, with the ad code from getmAdcode.
     */
    public IHttpTask registerRuntimeParkInfoTask(POI onepoi,
                                                 RequestTaskListenner requestTaskListenner, boolean once) {
        if (onepoi == null) {
            return null;
        }
        if (onepoi.hasRuntimePark()
                && !onepoi.getRuntimeParkID().equals("")) {

            IHttpTask task = buildHttpTask(onepoi.getRuntimeParkID(),
                    StringUtils.normalizeCode(onepoi.getmAdcode()));
            Future<?> future = registerTask(task, requestTaskListenner, once);
            mTaskBenas.put(task, RuntimeParkTaskHandle.newInstance(onepoi,
                    future, requestTaskListenner));
            return task;
        }
        return null;
    }

    /**
     * Choosing by argument type: an id array gets the list requester, a single id gets
     * GetRuntimeParkInfoRequester below.
     */
    private IHttpTask buildHttpTask(String[] parkIdList, String cityCode) {
        IHttpTask task = new GetRuntimeParkInfoListRequester(mMainContext,
                parkIdList, cityCode);
        return task;
    }

    private IHttpTask buildHttpTask(String parkId, String cityCode) {
        IHttpTask task = new GetRuntimeParkInfoRequester(mMainContext, parkId,
                cityCode);
        return task;
    }

    /**
     * Removes every task whose handle's equalObj accepts regObj, so a caller can unregister
     * without keeping the returned task. Calls whose argument is statically typed IHttpTask go to
     * the overload below instead.
     */
    public void unregisterTask(Object regObj) {
        if (regObj == null) {
            return;
        }

        // collect first, unregistering removes entries from the map
        List<IHttpTask> matched = new ArrayList<IHttpTask>();
        Iterator item = mTaskBenas.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = (Map.Entry<IHttpTask, RuntimeParkTaskHandle>) item
                    .next();
            RuntimeParkTaskHandle h = entry.getValue();
            if (h.equalObj(regObj)) {
                IHttpTask tk = entry.getKey();
                matched.add(tk);
            }
        }
        // Each key is typed IHttpTask, so this calls the direct overload, which removes the map
        // entry. That is why matches are collected first and not removed inside the loop above.
        for (IHttpTask tk : matched) {
            unregisterTask(tk);
        }

    }

    /**
     * Removes the entry, tells the deque, then cancels the Future with interruption, which also
     * cuts short a sleeping WaitRequest. An unknown task is a no-op.
     */
    public void unregisterTask(IHttpTask task) {
        if (task == null) {
            return;
        }

        RuntimeParkTaskHandle h = mTaskBenas.get(task);
        if (h != null) {
            mTaskBenas.remove(task);
            mTaskDeque.unregisterTask(h.getTaskHandle());
            // A task registered once is not kept by the deque; only its future cancels it.
            if (h.getTaskHandle() != null) {
                h.getTaskHandle().cancel(true);
            }
        }

    }

    /**
     * Cancels every stored Future and empties the map through the iterator; item.remove keeps the
     * iteration valid. It then clears the deque and replaces it with a new one.
     */
    public void unRegisterAllTasks() {
        Iterator item = mTaskBenas.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = (Map.Entry<IHttpTask, RuntimeParkTaskHandle>) item
                    .next();
            if (entry.getValue() != null && entry.getValue().getTaskHandle() != null) {
                entry.getValue().getTaskHandle().cancel(true);
            }
            item.remove();
        }

        mTaskDeque.unregisterAllTask();
        // Later register calls use this fresh deque; the cleared one is dropped.
        mTaskDeque = RequestTaskDeque.getNewInstance(1);
    }

    /**
     * Replaced by unRegisterAllTasks, so code must read this field at use time rather than keep
     * its own reference.
     */
    private RequestTaskDeque mTaskDeque = RequestTaskDeque
            .getNewInstance(1);

    /**
     * Individual get, put and remove calls are synchronized. Insertion order is kept, so
     * WaitRequestTaskListenner queues tasks again in the order they were first registered.
     */
    private Map<IHttpTask, RuntimeParkTaskHandle> mTaskBenas = Collections
            .synchronizedMap(new LinkedHashMap<IHttpTask, RuntimeParkTaskHandle>());

    /**
     * Each call returns a separate manager with its own deque and map; only the static context is
     * shared.
     */
    public static synchronized RuntimeParkTaskManager newInstance() {
        return new RuntimeParkTaskManager();
    }

    /**
     * Listener for a single-POI task. It takes element 0 of the response's input list as a
     * RuntimeParkBean and copies total and remaining counts into mPoi when the park ids match. It
     * then calls onRuntimeParkInfoRecieved with used = total - left; for example, total 120 and
     * remaining 45 give used 75.
     */
    public static abstract class RuntimeParkPoiInfoTrigger implements
            RequestTaskListenner {
        POI mPoi = null;

        public RuntimeParkPoiInfoTrigger(POI poi) {
            mPoi = poi;
        }

        public POI getPoi() {
            return mPoi;
        }

        public void setPoi(POI poi) {
            mPoi = poi;
        }

        @Override
        public void onTaskDone(IHttpTask ihttptask, IHttpResponse ihttpresponse) {
            if (ihttpresponse instanceof HttpResponseAp<?>) { // JUST as
                // defense.
                try {
                    HttpResponseAp httpResponseAp = (HttpResponseAp) ihttpresponse;
                    RuntimeParkBean rp = null;
                    if (httpResponseAp.getInput() == null) {
                        return;
                    }
                    // An empty or non-List input throws here; the catch below swallows it, so the
                    // callback does not fire.
                    rp = (RuntimeParkBean) ((List) httpResponseAp.getInput()).get(0);
                    if (rp == null) {
                        return;
                    }
                    String id = rp.getParkId();
                    String name = rp.getParkName();
                    String addr = rp.getParkAddress();
                    int total = rp.getTotalNum();
                    int left = rp.getRemainNum();
                    int used = total - left;
                    // The id check keeps a result for some other park from being written onto this
                    // POI.
                    if (mPoi != null && id.equals(mPoi.getRuntimeParkID())) {
                        mPoi.setRuntimeParkTotal(total);
                    }
                    if (mPoi != null && id.equals(mPoi.getRuntimeParkID())) {
                        mPoi.setRuntimeParkLeftCount(left);
                    }
                    // Runs even when mPoi is null or the ids differ, passing the result's own id,
                    // name and address.
                    onRuntimeParkInfoRecieved(mPoi, id, name, addr, total, used, left);

                } catch (Exception e) {
                }

            }

        }

        public abstract void onRuntimeParkInfoRecieved(POI poi, String id,
                                                       String name, String addr, int total, int used, int left);

        // only overrider this method, lack of ihttptask and ihttpresponse.

        @Override
        public void onException(IHttpTask ihttptask, Exception exception,
                                String s) {
            // no
        }

        @Override
        public void onTaskQuit(IHttpTask ihttptask) {

        }

    }

    /**
     * WebPOI twin of RuntimeParkPoiInfoTrigger, with the same first-element rule and id check.
     */
    public static abstract class RuntimeParkWebPoiInfoTrigger implements
            RequestTaskListenner {
        WebPOI mPoi = null;

        public RuntimeParkWebPoiInfoTrigger(WebPOI poi) {
            mPoi = poi;
        }

        public WebPOI getPoi() {
            return mPoi;
        }

        public void setPoi(WebPOI poi) {
            mPoi = poi;
        }

        @Override
        public void onTaskDone(IHttpTask ihttptask, IHttpResponse ihttpresponse) {
            if (ihttpresponse instanceof HttpResponseAp<?>) { // JUST as
                // defense.
                try {
                    HttpResponseAp httpResponseAp = (HttpResponseAp) ihttpresponse;
                    RuntimeParkBean rp = null;
                    if (httpResponseAp.getInput() == null) {
                        return;
                    }
                    rp = (RuntimeParkBean) ((List) httpResponseAp.getInput()).get(0);
                    if (rp == null) {
                        return;
                    }
                    String id = rp.getParkId();
                    String name = rp.getParkName();
                    String addr = rp.getParkAddress();
                    int total = rp.getTotalNum();
                    int left = rp.getRemainNum();
                    int used = total - left;
                    if (mPoi != null && id.equals(mPoi.getRuntimeParkID())) {
                        mPoi.setRuntimeParkTotal(total);
                    }
                    if (mPoi != null && id.equals(mPoi.getRuntimeParkID())) {
                        mPoi.setRuntimeParkLeftCount(left);
                    }
                    // As in the POI version, the callback fires whether or not the ids matched.
                    onRuntimeParkInfoRecieved(mPoi, id, name, addr, total, used, left);

                } catch (Exception e) {
                }

            }

        }

        public abstract void onRuntimeParkInfoRecieved(WebPOI poi, String id,
                                                       String name, String addr, int total, int used, int left);

        // only overrider this method, lack of ihttptask and ihttpresponse.

        @Override
        public void onException(IHttpTask ihttptask, Exception exception,
                                String s) {
            // no
        }

        @Override
        public void onTaskQuit(IHttpTask ihttptask) {

        }

    }

    /**
     * Listener for a list task. For each non-null RuntimeParkBean it writes total and remaining
     * counts onto every POI in mPois with that park id, then calls
     * onPoiListRuntimeParkInfoRecieved once with the whole array.
     */
    public static abstract class RuntimeParkInfoPoiListTrigger implements
            RequestTaskListenner {
        POI[] mPois = null;

        public RuntimeParkInfoPoiListTrigger(POI[] pois) {
            mPois = pois;
        }

        /**
         * With this constructor mPois stays null until setPois runs, which the list
         * registerRuntimeParkInfoTask does. A null mPois makes the inner loop throw, and the
         * callback is skipped.
         */
        public RuntimeParkInfoPoiListTrigger() {

        }

        public POI[] getPois() {
            return mPois;
        }

        public void setPois(POI[] pois) {
            mPois = pois;
        }

        @Override
        public void onTaskDone(IHttpTask ihttptask, IHttpResponse ihttpresponse) {
            if (ihttpresponse instanceof HttpResponseAp<?>) { // JUST as
                // defense.
                try {
                    HttpResponseAp httpResponseAp = (HttpResponseAp) ihttpresponse;
                    List<RuntimeParkBean> rps = null;
                    if (httpResponseAp.getInput() == null) {
                        return;
                    }
                    rps = (List<RuntimeParkBean>) httpResponseAp.getInput();
                    if (rps == null) {
                        return;
                    }

                    // An empty result list returns with no callback, so the POIs keep their
                    // earlier counts.
                    if (rps == null || rps.size() == 0) {
                        return;
                    }

                    for (RuntimeParkBean rp : rps) {

                        if (rp == null) {
                            continue;
                        }

                        String id = rp.getParkId();
                        String name = rp.getParkName();
                        String addr = rp.getParkAddress();
                        int total = rp.getTotalNum();
                        int left = rp.getRemainNum();
                        // A park id shared by several POIs updates all of them; POIs with no
                        // matching result keep their previous values.
                        for (POI p : mPois) {
                            if (p != null && id.equals(p.getRuntimeParkID())) {
                                p.setRuntimeParkTotal(total);
                                p.setRuntimeParkLeftCount(left);

                            }
                        }
                    }

                    // Called once after all results are applied, with the same array that was
                    // registered.
                    onPoiListRuntimeParkInfoRecieved(mPois);

                } catch (Exception e) {
                }

            }

        }

        public abstract void onPoiListRuntimeParkInfoRecieved(POI[] pois);

        @Override
        public void onException(IHttpTask ihttptask, Exception exception,
                                String s) {
            // no
        }

        @Override
        public void onTaskQuit(IHttpTask ihttptask) {

        }

    }

    /**
     * WebPOI twin of RuntimeParkInfoPoiListTrigger. The only difference is that its catch prints
     * the stack trace.
     */
    public static abstract class RuntimeParkInfoWebPoiListTrigger implements
            RequestTaskListenner {
        WebPOI[] mPois = null;

        public RuntimeParkInfoWebPoiListTrigger(WebPOI[] pois) {
            mPois = pois;
        }

        public RuntimeParkInfoWebPoiListTrigger() {

        }

        public WebPOI[] getPois() {
            return mPois;
        }

        public void setPois(WebPOI[] pois) {
            mPois = pois;
        }

        @Override
        public void onTaskDone(IHttpTask ihttptask, IHttpResponse ihttpresponse) {
            if (ihttpresponse instanceof HttpResponseAp<?>) {
                try {
                    HttpResponseAp httpResponseAp = (HttpResponseAp) ihttpresponse;
                    List<RuntimeParkBean> rps = null;
                    if (httpResponseAp.getInput() == null) {
                        return;
                    }
                    rps = (List<RuntimeParkBean>) httpResponseAp.getInput();
                    if (rps == null) {
                        return;
                    }

                    if (rps == null || rps.size() == 0) {
                        return;
                    }

                    for (RuntimeParkBean rp : rps) {

                        if (rp == null) {
                            continue;
                        }

                        String id = rp.getParkId();
                        String name = rp.getParkName();
                        String addr = rp.getParkAddress();
                        int total = rp.getTotalNum();
                        int left = rp.getRemainNum();
                        for (WebPOI p : mPois) {
                            if (p != null && id.equals(p.getRuntimeParkID())) {
                                p.setRuntimeParkTotal(total);
                                p.setRuntimeParkLeftCount(left);
                            }
                        }
                    }

                    // Receives the caller's WebPOI array after the counts have been written onto
                    // its elements.
                    onPoiListRuntimeParkInfoRecieved(mPois);

                } catch (Exception e) {
                    // handle the exception
                    e.printStackTrace();
                }

            }

        }

        public abstract void onPoiListRuntimeParkInfoRecieved(WebPOI[] pois);

        @Override
        public void onException(IHttpTask ihttptask, Exception exception,
                                String s) {
            // no
        }

        @Override
        public void onTaskQuit(IHttpTask ihttptask) {

        }

    }

}
