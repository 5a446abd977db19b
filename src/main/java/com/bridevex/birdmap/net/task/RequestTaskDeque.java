/*
 * Runs RequestTask loops on an ExecutorService, either cached or of fixed size. It maps the Future
 * of each repeating task to the task so the task can be stopped later. Registration and removal
 * synchronize on lock around the map and the executor. Stopping a task clears its running flag and
 * also cancels its Future with interruption, which ends the loop whether it is mid-request or
 * asleep.
 */
package com.bridevex.birdmap.net.task;

import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Description: http请求队列
 */
public class RequestTaskDeque {
    Map<Future, RequestTask> taskMap = new HashMap<Future, RequestTask>();//进行中的定时请求
    ExecutorService taskService = null;
    private Byte lock = 1;

    private RequestTaskDeque() {
        taskService = Executors.newCachedThreadPool();
    }

    private RequestTaskDeque(int nThreads) {
        taskService = Executors.newFixedThreadPool(nThreads);
    }

    /**
     * @return 创建任务池
     */
    public static RequestTaskDeque getNewInstance() {
        return new RequestTaskDeque();
    }

    /**
     * @param nThreads 任务池大小（线程数）
     * @return
     */
    public static RequestTaskDeque getNewInstance(int nThreads) {
        return new RequestTaskDeque(nThreads);
    }

    /**
     * 添加一个循环请求的指定的任务
     *
     * @param httpTask        HTTP任务，不可null
     * @param listenner       请求结果接收对象，不可null
     * @param timeOutInterval 定时任务两次请求间的时间间隔，单位M-s
     * @return Future 任务对象标识，可以用于取消此重复任务
     */
    public Future registerTask(IHttpTask httpTask, RequestTaskListenner listenner, long timeOutInterval) {
        if (httpTask == null || listenner == null) {
            return null;
        }
        RequestTask task = new RequestTask(httpTask, listenner);
        // A zero interval is ignored by setTimeInterVal, which keeps the 10000 ms default.
        task.setTimeInterVal(timeOutInterval);
        return registerRequestTask(task);
    }

    public Future registerTask(IHttpTask httpTask, RequestTaskListenner listenner) {
        if (httpTask == null || listenner == null) {
            return null;
        }
        RequestTask task = new RequestTask(httpTask, listenner);
        return registerRequestTask(task);
    }

    private Future registerRequestTask(RequestTask task) {
        Future future;
        synchronized (lock) {
            // Submitting and recording the task under the same lock keeps a concurrent
            // unregisterAllTask from missing a task that has just started.
            future = taskService.submit(task);
            taskMap.put(future, task);
        }
        return future;
    }

    /**
     * 添加任务至任务池 ，执行一遍，即使请求失败不再重试
     *
     * @param httpTask  HTTP任务，不可null
     * @param listenner 请求结果接收对象，不可null
     * @return
     */
    public Future registerTaskOnce(IHttpTask httpTask, RequestTaskListenner listenner) {
        if (httpTask == null || listenner == null) {
            return null;
        }
        RequestTask task = new RequestTask(httpTask, listenner);
        task.setOnece(true);
        synchronized (lock) {
            // This Future is not added to taskMap, so unregisterTask and unregisterAllTask never
            // reach the task. It ends after its single attempt.
            return taskService.submit(task);
        }
    }

    /**
     * 撤销所有任务，再次使用需要重新初始化
     */
    public void unregisterAllTask() {
        synchronized (lock) {
            for (Map.Entry<Future, RequestTask> tasks : taskMap.entrySet()) {
                tasks.getValue().setRunning(false);
                tasks.getKey().cancel(true);
            }
            taskMap.clear();
            // After shutdown the executor rejects further submissions, so this instance cannot
            // register new tasks.
            taskService.shutdown();
        }
    }

    public void unregisterTask(Future future) {
        if (future == null) {
            return;
        }
        RequestTask task;
        synchronized (lock) {
            // Only the map removal needs the lock. A Future that is not in the map, such as one
            // from registerTaskOnce, is ignored.
            task = taskMap.remove(future);
        }
        if (task != null) {
            task.setRunning(false);
            future.cancel(true);
        }
    }

}
