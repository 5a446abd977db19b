package com.bridevex.common.jni;

/**
 * Callbacks of the network layer for one task: connect, send, response head, info, data,
 * completion, error and close. userId names the task, taskId the connection it runs on.
 */
public interface NetWorkListener {

    void OnConnect(long userId, long taskId, int errno);

    void OnSend(long userId, long taskId, int len);

    void OnHead(long userId, long taskId, byte[] head);

    void OnInfo(long userId, long taskId, int len);

    void OnRecv(long userId, long taskId, byte[] data);

    void OnComp(long userId, long taskId);

    void OnError(long userId, long taskId, int errno);

    void OnBye(long userId, long taskId);
}
