package com.bridevex.minimap.track;

/**
 * Smoothing settings for a recorded track line; the intensity is how many passes the smoothing
 * makes (more passes, smoother line).
 */
public class PathSmoothTool {
    private int mIntensity = 3;

    public void setIntensity(int intensity) {
        mIntensity = intensity;
    }
}
