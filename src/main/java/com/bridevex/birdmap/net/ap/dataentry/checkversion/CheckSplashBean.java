package com.bridevex.birdmap.net.ap.dataentry.checkversion;

/**
 * The splash check reply (read by nothing yet).
 */
public class CheckSplashBean {
}
