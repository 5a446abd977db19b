/*
 * Defines constants only: one action string, bundle keys for the full, in-progress and done city
 * lists, keys for a city operation request, and integer codes for operation types.
 */
package com.bridevex.minimap.update;

public class OfflineMapDownloadEntry {

    public static final String ACTION_OFFLINEMAP = "OfflineMapDownloadEntry.offlinemapchanged";

    public static final String BUNDLE_KEY_ALLLIST = "OfflineMapDownloadEntry.alllist";
    public static final String BUNDLE_KEY_DOINGLIST = "OfflineMapDownloadEntry.doinglist";
    public static final String BUNDLE_KEY_DONELIST = "OfflineMapDownloadEntry.donelist";

    /**
     * Keys for an operation request: its type code, the city name and code, and a force-download
     * flag.
     */
    public static final String OPERATE_BUNDLE_KEY_OPERATE_TYPE = "OfflineMapDownloadEntry.operatetype";
    public static final String OPERATE_BUNDLE_KEY_CITYNAME = "OfflineMapDownloadEntry.cityname";
    public static final String OPERATE_BUNDLE_KEY_CITYCODE = "OfflineMapDownloadEntry.citycode";
    public static final String OPERATE_BUNDLE_KEY_FORCEDOWNLOAD="OfflineMapDownloadEntry.forcedownload";

    /**
     * The operation codes are distinct values (0 to 5, plus 100 and 10), so a switch can tell them
     * apart.
     */
    public static final int OPERATE_TYPE_DOWNLOAD = 0;
    public static final int OPERATE_TYPE_PAUSE = 1;
    public static final int OPERATE_TYPE_RESTART = 2;
    public static final int OPERATE_TYPE_REMOVE = 3;
    public static final int OPERATE_TYPE_REMOVE_ARRAY = 4;
    public static final int OPERATE_TYPE_UPDATE = 5;
    public static final int OPERATE_TYPE_AUTO_DOWNLOAD = 100;


    public static final int OPERATE_TYPE_DEFAULT = 10;

}
