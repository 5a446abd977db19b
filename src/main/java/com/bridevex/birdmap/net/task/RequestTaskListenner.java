/*
 * Callbacks that a RequestTask makes from the thread running it: a response for each successful
 * attempt, reportable exceptions, and its exit after a stop or an interruption.
 */
package com.bridevex.birdmap.net.task;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;

/**
 * Description: 关于某一个任务的动态的回掉监听对象
 */
public interface RequestTaskListenner {
    public void onTaskDone(IHttpTask requestTask, IHttpResponse responseBean);

    public void onException(IHttpTask requestTask,
                            Exception e, String msg);

    public void onTaskQuit(IHttpTask requestTask);

}
