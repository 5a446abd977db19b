package com.bridevex.birdmap.roadlive.view;

/**
 * Told how a share by ShareHelpe ended: "true" when it went out, "false" otherwise.
 */
public interface shareHelpLisener {
    void returnResult(String result);
}
