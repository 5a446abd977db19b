/*
 * Callback pair receiving prepared per-city file paths or a failure.
 */
package com.bridevex.birdmap.roadcamera;

/**
 * 文件下载监听器
 */
public interface CMRoadCameraDataPrepareListener {

    void onPrepared(String[] files);

    void onPreparedFailed(Exception e);
}
