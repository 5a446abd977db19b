/*
 * Bundles an arbitrary object with an optional Future and a RequestTaskListenner. equalObj matches
 * a handle by the identity of that object, so a caller that holds the same instance can pick its
 * handle out of several. The Future can be attached after construction through setTaskHandle,
 * which returns this for chaining.
 */
package com.bridevex.birdmap.net.ap.dataentry.runtime_park;

import com.bridevex.birdmap.net.task.RequestTaskListenner;

import java.util.concurrent.Future;

public class RuntimeParkTaskHandle {

    Object mObj = null;
    RequestTaskListenner mRequestTaskListenner = null;
    Future<?> taskHandle = null;

    /**
     * The no-argument constructor is private, so every handle is built with an object, which may
     * be null.
     */
    private RuntimeParkTaskHandle() {
    }

    public RuntimeParkTaskHandle(Object obj) {
        this.mObj = obj;
    }

    public RuntimeParkTaskHandle(Object obj, Future<?> taskHandle, RequestTaskListenner listenner) {
        this.mObj = obj;
        this.taskHandle = taskHandle;
        this.mRequestTaskListenner = listenner;
    }

    public static synchronized RuntimeParkTaskHandle newInstance(Object obj) {

        RuntimeParkTaskHandle info = new RuntimeParkTaskHandle(obj);
        return info;
    }
    public static synchronized RuntimeParkTaskHandle newInstance(Object obj, Future taskHandle, RequestTaskListenner listenner) {

        RuntimeParkTaskHandle info = new RuntimeParkTaskHandle(obj, taskHandle, listenner);
        return info;
    }

    public Object getObj() {
        return mObj;
    }

    public Future<?> getTaskHandle() {
        return taskHandle;
    }

    public RuntimeParkTaskHandle setTaskHandle(Future<?> taskHandle) {
        this.taskHandle = taskHandle;
        return this;
    }

    /**
     * Compares with ==, not equals, so an equal but distinct object does not match; a null
     * argument matches a handle whose object is null.
     */
    public boolean equalObj(Object obj) {
        return mObj == obj;
    }

    public RequestTaskListenner getRequestTaskListenner() {
        return mRequestTaskListenner;
    }

    public void setRequestTaskListenner(RequestTaskListenner requestTaskListenner) {
        this.mRequestTaskListenner = requestTaskListenner;
    }
}
