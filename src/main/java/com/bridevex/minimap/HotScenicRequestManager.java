/*
 * Starts hot-scenic-area info requests for POIs through a shared request queue, keeping each task
 * with a bean that holds its POI and Future. init must supply the context before registerTask(POI,
 * ...) builds a requester; clearAll drops the beans, unregisters all tasks and replaces the queue.
 * HostScenicTaskListenner passes a finished response's HotScenicBean back with the POI it was made
 * for.
 */
package com.bridevex.minimap;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.scenic_area.HotScenicRequestBean;
import com.bridevex.birdmap.net.ap.requester.scenic_area.GetHotScenicInfoRequester;
import com.bridevex.birdmap.net.task.RequestTaskDeque;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.birdmap.net.utils.GetHotScenicInfoRuquestBuilder;
import com.bridevex.birdmap.ui.bean.HotScenicBean;
import com.bridevex.minimap.data.POI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class HotScenicRequestManager
{
    static private Context              mMainContext;


    public static void init(Context context)
    {
        mMainContext = context;

    }
    /**
     * Static, so clearAll's replacement queue is used by every later registration.
     */
    static private RequestTaskDeque taskDeque = RequestTaskDeque.getNewInstance();

    /**
     * Keyed by requester; entries are removed only by clearAll.
     */
    private Map<IHttpTask, HotScenicRequestBean> taskBenas           = new ConcurrentHashMap<>();
    private final static HotScenicRequestManager _self               = new HotScenicRequestManager();

    public static HotScenicRequestManager getInstance()
    {
        return _self;
    }

    /**
     * 注册热门景区信息请求
     */
    public void registerTask(POI poi, RequestTaskListenner requestTaskListenner)
    {
        // A null POI or one with an empty id starts no request.
        if (poi == null || poi.getmId().equals("")) return;
        HotScenicRequestBean bean = new HotScenicRequestBean();
        bean.setPoi(poi);
        GetHotScenicInfoRequester t = new GetHotScenicInfoRuquestBuilder(mMainContext).usePoi(poi).build();
        // The Future from registerTaskOnce is kept in the bean.
        bean.setTaskHandle(registerTask(t, requestTaskListenner));
        taskBenas.put(t, bean);
    }

    public Future<?> registerTask(IHttpTask newTask, RequestTaskListenner requestTaskListenner)
    {
        return taskDeque.registerTaskOnce(newTask, requestTaskListenner);
    }


    public void clearAll()
    {
        taskBenas.clear();
        taskDeque.unregisterAllTask();
        // A fresh queue takes later tasks after all current ones are unregistered.
        taskDeque = RequestTaskDeque.getNewInstance();
    }


    /**
     * Exceptions and quits are ignored; onTaskDone forwards only an HttpResponseAp whose input is
     * a non-null HotScenicBean, passing the POI given at construction.
     */
    public static abstract class HostScenicTaskListenner implements RequestTaskListenner
    {
        POI mPoi = null;

        public HostScenicTaskListenner(POI poi)
        {
            mPoi = poi;
        }


        @Override
        public void onException(IHttpTask task, Exception ex, String responseReason)
        {

        }

        @Override
        public void onTaskQuit(IHttpTask task)
        {

        }

        @Override
        public void onTaskDone(IHttpTask task, IHttpResponse response)
        {
            if (response instanceof HttpResponseAp)
            {
                HttpResponseAp responseAp = (HttpResponseAp) response;
                HotScenicBean info = (HotScenicBean) responseAp.getInput();
                if (info != null)
                {
                    onHotScenicInfoDone(mPoi, info);
                }
            }
        }

        abstract protected void onHotScenicInfoDone(POI poi, HotScenicBean newdata);
    }
}
