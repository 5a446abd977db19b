package com.jalnovio.navi.geo;

/** The traffic-sign or camera prompt currently shown. */
public class CameraInfo extends GuideInfo {
}
