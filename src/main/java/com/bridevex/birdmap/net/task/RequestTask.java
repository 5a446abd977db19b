/*
 * A Runnable that repeats one HTTP request, pausing a set interval between attempts, until it is
 * stopped, interrupted, or finishes its single attempt in once mode. Each response, each
 * reportable exception and the exit itself go to a RequestTaskListenner. The volatile isRunning
 * flag is the stop signal that other threads change through setRunning. The setters keep the
 * timeout and interval consistent, and the timeout must be set before run starts because run reads
 * it only once.
 */
package com.bridevex.birdmap.net.task;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

/**
 * Description: 定时执行HTTP请求的任务
 */
public class RequestTask implements Runnable {

    private volatile boolean isRunning = true;

    private IHttpTask httpTask = null;
    private RequestTaskListenner rTListenner = null;
    //定义两次请求间的时间间隔默认10S
    private long timeInterVal = 10000;
    /**
     * Connection timeout in milliseconds, applied once at the start of run.
     */
    private long timeOut = 1000;

    private boolean isOnece = false;

    /**
     * @param httpTask           the HTTP TASK WORK ON
     * @param requestTaskListenner 当请求任务被执行后，会通过此方法通知请求对象
     */
    public RequestTask(IHttpTask httpTask,
                       RequestTaskListenner requestTaskListenner) {
        this.httpTask = httpTask;
        this.rTListenner = requestTaskListenner;
        if (requestTaskListenner == null) {
            // With no listener, the loop never runs.
            isRunning = false;
        }
    }

    public boolean isOnece() {
        return isOnece;
    }

    public void setOnece(boolean isOnece) {
        this.isOnece = isOnece;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        if (0 == timeOut) {
            return;
        }
        // The timeout must stay below the interval. With the default 10000 ms interval,
        // setTimeOut(12000) stores 2000. A value of zero is ignored.
        if (timeOut >= this.timeInterVal) {
            this.timeOut = this.timeInterVal / 5;
        } else {
            this.timeOut = timeOut;
        }
    }

    public long getTimeInterVal() {
        return timeInterVal;
    }

    public void setTimeInterVal(long timeInterVal) {
        if (0 == timeInterVal) {
            return;
        }
        // An interval that is not above the timeout becomes five times the timeout. With the
        // default 1000 ms timeout, setTimeInterVal(500) stores 5000.
        if (timeInterVal <= this.timeOut) {
            this.timeInterVal = timeOut * 5;
        } else {
            this.timeInterVal = timeInterVal;
        }
    }

    public RequestTaskListenner getrTListenner() {
        return rTListenner;
    }

    public void setrTListenner(RequestTaskListenner rTListenner) {
        this.rTListenner = rTListenner;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    @Override
    public void run() {
        //判断HTTP请求是否存在
        if (null == httpTask) {
            rTListenner.onException(httpTask, new NullPointerException("Null Http task"), "Null Http task");
            return;
        }
        httpTask.setConnectionTimeOut((int) timeOut);
        while (isRunning) {
            try {
                IHttpResponse response = httpTask.request();
                //当执行请求后，线程状态为stop时，将不再执行回掉函数
                if (!isRunning) {
                    rTListenner.onTaskQuit(httpTask);
                    break;
                }
                rTListenner.onTaskDone(httpTask, response);

            } catch (SocketException e) {
                rTListenner.onException(httpTask, e, "httpTask SocketException");
            } catch (IOException e) {
                rTListenner.onException(httpTask, e, "httpTask IOException");
            } catch (Exception e) {
                //其他异常忽略
            }
            // Exceptions other than IOException are swallowed. In once mode the task ends after
            // the first attempt, whether it succeeded or failed.
            if (isOnece) {
                isRunning = false;
            } else {
                try {
                    Thread.yield();
                    // A cancel(true) interrupts this sleep, which reports onException and then
                    // onTaskQuit. Clearing isRunning during the sleep instead ends the loop at the
                    // next check, with no callback.
                    TimeUnit.MILLISECONDS.sleep(timeInterVal);
                } catch (InterruptedException e) {
                    rTListenner.onException(httpTask, e, "sleep InterruptedException");
                    rTListenner.onTaskQuit(httpTask);
                    break;
                }
            }
        }

    }


}
