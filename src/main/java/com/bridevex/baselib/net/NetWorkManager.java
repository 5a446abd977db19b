/*
 * Singleton listener that routes each incoming callback to the NetTask registered under its user
 * id. NetTask.connect adds tasks to a shared concurrent map, and NetTask.cancelTask or OnBye
 * removes them. OnConnect stores the callback's task id on the task. Every other callback is
 * delivered only when its task id equals the stored one. Each dispatch is timed and logged. A
 * RuntimeException thrown by a task's handler is logged instead of passed back to the caller.
 */
package com.bridevex.baselib.net;

import com.bridevex.common.jni.NetWorkListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetWorkManager implements NetWorkListener {
    public final static String LOG_TAG = "baselibnet";
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Threshold in milliseconds: a handler taking 80 ms is logged at warn, one taking 50 ms at
     * debug.
     */
    private final static long WARNING_TIME = 50;

    /**
     * Created eagerly when the class loads, so the constructor runs once before any task can
     * register.
     */
    private static NetWorkManager instance = new NetWorkManager();

    static NetWorkManager instance() {
        return instance;
    }

    /**
     * Keyed by NetTask user id; concurrent because tasks register and unregister while callbacks
     * read it.
     */
    private final static Map<Long, NetTask> netTaskMap = new ConcurrentHashMap<Long, NetTask>();

    private NetWorkManager() {
        startNetWork(this);
    }

    private void startNetWork(NetWorkManager manager) {
    }


    /**
     * A second task with the same user id would replace the first, but ids come from a counter, so
     * each is distinct.
     */
    void addTask(NetTask netTask) {
        netTaskMap.put(netTask.getUserId(), netTask);
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    void removeTask(NetTask netTask) {
        netTaskMap.remove(netTask.getUserId());
    }

    /**
     * Binds the task to the task id reported here; unlike the other callbacks it does no task id
     * check, because this call is what sets the id.
     */
    @Override
    public void OnConnect(long userId, long taskId, int errno) {
        logger.debug("OnConnect userId=" + userId + ",taskid=" + taskId
                + ",errno=" + errno);
        // Events for unknown user ids (never registered, cancelled or finished) are logged and
        // ignored.
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnConnect userId=" + userId + ",taskid="
                    + taskId + ",errno=" + errno);
            return;
        }
        try {
            // Set before onConnect runs, so the handler can already call sendData, which needs a
            // non-zero task id.
            netTask.setTaskId(taskId);
            // The timing covers only the handler, not the lookup or logging.
            long beginTime = System.currentTimeMillis();
            netTask.onConnect(errno);
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnConnect processok,but the execute time was too long." + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",errno=" + errno
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnConnect processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",errno=" + errno
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; Errors still propagate to the caller of this
            // callback.
            logger.error("OnConnect process caused error, userId=" + userId + ",taskid=" + taskId + ",errno=" + errno, e);
        }

    }

    /**
     * Like the remaining callbacks, delivers only when the task exists and its current task id
     * equals the one reported. For example, a task whose id was set to 7 ignores an event carrying
     * 5.
     */
    @Override
    public void OnSend(long userId, long taskId, int len) {
        logger.debug("OnSend userId=" + userId + ",taskid=" + taskId + ",len="
                + len);
        // A mismatch here is logged at debug, whereas the other callbacks log it at warn.
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnSend userId=" + userId + ",taskid="
                    + taskId + ",len=" + len);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.debug("warning taskId error in OnSend userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        try {
            // A RuntimeException from onSend is logged below, so the caller sees a normal return.
            long beginTime = System.currentTimeMillis();
            netTask.onSend(len);
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnSend processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",len=" + len
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnSend processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",len=" + len
                        + ",execTime=" + execTime);
            }

        } catch (RuntimeException e) {
            logger.error(
                    "OnSend process caused error, userId=" + userId + ",taskid=" + taskId + ",len=" + len, e);
        }

    }

    /**
     * Passes the raw header bytes to the task after the same user id and task id checks.
     */
    @Override
    public void OnHead(long userId, long taskId, byte[] head) {
        logger.debug("OnHead userId=" + userId + ",taskid=" + taskId
                + ",data.len=" + head.length);
        // The guard avoids building a String from the whole header when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("header:\n" + new String(head));
        }

        // The header is logged before this lookup, so it appears even when the event is dropped.
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnHead userId=" + userId + ",taskid="
                    + taskId + ",data.len=" + head.length);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnHead userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onHead(head);
            long execTime = System.currentTimeMillis() - beginTime;

            if (execTime > WARNING_TIME) {
                logger.warn("OnHead processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",data.len=" + head.length
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnHead processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",data.len=" + head.length
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error(
                    "OnHead process caused error, userId=" + userId + ",taskid=" + taskId + ",data.len=" + head.length,
                    e);
        }

    }

    /**
     * The int parameter is passed unchanged to NetTask.onInfo as its count.
     */
    @Override
    public void OnInfo(long userId, long taskId, int len) {
        logger.debug("OnInfo userId=" + userId + ",taskid=" + taskId + ",len="
                + len);

        // Same lookup and stale-task-id filter as OnSend, with a warn-level mismatch log.
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnInfo userId=" + userId + ",taskid="
                    + taskId + ",len=" + len);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnInfo userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onInfo(len);
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnInfo processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",len=" + len
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnInfo processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",len=" + len
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error(
                    "OnInfo process caused error, userId=" + userId + ",taskid=" + taskId + ",len=" + len, e);
        }
    }

    /**
     * Hands each received chunk to the task as given; any buffering across calls is up to the
     * task.
     */
    @Override
    public void OnRecv(long userId, long taskId, byte[] data) {
        // Only the length is logged here, not the payload.
        logger
                .debug("OnRecv userId=" + userId + ",taskid=" + taskId
                        + ",data.len=" + data.length);

        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnRecv userId=" + userId + ",taskid="
                    + taskId + ",data.len=" + data.length);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnRecv userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onRecv(data);
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnRecv processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",data.len=" + data.length
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnRecv processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",data.len=" + data.length
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error(
                    "OnRecv process caused error, userId=" + userId + ",taskid=" + taskId + ",data.len=" + data.length, e);
        }
    }

    /**
     * Signals completion to the task; the task stays registered until OnBye or cancelTask removes
     * it.
     */
    @Override
    public void OnComp(long userId, long taskId) {
        logger.debug("OnComp userId=" + userId + ",taskid=" + taskId);
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnComp userId=" + userId + ",taskid="
                    + taskId);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnComp userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        // Only a normally returning onComp gives the debug or warn timing line; a RuntimeException
        // is logged as an error instead.
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onComp();
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnComp processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnComp processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error("OnComp process caused error, userId=" + userId + ",taskid=" + taskId, e);
        }
    }

    /**
     * Forwards the errno unchanged to the task's onError after the usual checks.
     */
    @Override
    public void OnError(long userId, long taskId, int errno) {
        logger.debug("OnError userId=" + userId + ",taskid=" + taskId
                + ",errno=" + errno);
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnError userId=" + userId + ",taskid="
                    + taskId + ",errno=" + errno);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnError userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        // The task stays in the map after onError, so later events with the same ids are still
        // delivered.
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onError(errno);
            long execTime = System.currentTimeMillis() - beginTime;
            if (execTime > WARNING_TIME) {
                logger.warn("OnError processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",errno=" + errno
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnError processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",errno=" + errno
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error("OnError process caused error, userId=" + userId + ",taskid=" + taskId + ",errno=" + errno, e);
        }
    }

    /**
     * Final callback for a task: after onBye it removes the task's entry, so further events for
     * that user id are ignored.
     */
    @Override
    public void OnBye(long userId, long taskId) {
        logger.debug("OnBye userId=" + userId + ",taskid=" + taskId);
        NetTask netTask = netTaskMap.get(userId);
        if (netTask == null) {
            logger.debug("no task in OnBye userId=" + userId + ",taskid="
                    + taskId);
            return;
        } else if (netTask.getTaskId() != taskId) {
            logger.warn("warning taskId error in OnBye userId=" + userId + ",taskid="
                    + taskId + ",now taskid=" + netTask.getTaskId());
            return;
        }
        // If onBye throws a RuntimeException, the removal below is skipped and the entry stays
        // until cancelTask removes it.
        try {
            long beginTime = System.currentTimeMillis();
            netTask.onBye();
            long execTime = System.currentTimeMillis() - beginTime;


            // The map lookup and removal happen after execTime is computed, so they are not
            // counted in the handler's time.
            if (netTaskMap.containsKey(userId)) {
                netTaskMap.remove(userId);
            }


            // The timing log comes after removal, so a slow onBye is still reported even though
            // the task is gone.
            if (execTime > WARNING_TIME) {
                logger.warn("OnBye processok,but the execute time was too long."
                        + "userId=" + userId
                        + ",taskid=" + taskId
                        + ",execTime=" + execTime);
            } else {
                logger.debug("OnBye processok"
                        + " userId=" + userId
                        + ",taskid=" + taskId
                        + ",execTime=" + execTime);
            }
        } catch (RuntimeException e) {
            logger.error("OnBye process caused error, userId=" + userId + ",taskid=" + taskId, e);
        }
    }
}
