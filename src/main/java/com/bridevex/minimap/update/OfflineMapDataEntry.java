/*
 * Constants describing the offlinemapcity table: its column names, SQL type strings for column
 * definitions, and codes for the automatic and manual download types stored in download_type. It
 * also holds a status code marking removed data and a fixed list of five city codes.
 */
package com.bridevex.minimap.update;

public class OfflineMapDataEntry {
    public static final String TABLE_NAME = "offlinemapcity";

    public static final String COLUME_ID = "id";
    public static final String COLUME_CITY_NAME = "name";
    public static final String COLUME_CITY_STATUS = "status";
    public static final String COLUME_OPERATE_TIME = "time";
    // 下载类型，　自动下载，手工下载
    public static final String COLUME_DOWNLOAD_TYPE = "download_type";
    public static final int DOWNLOAD_TYPE_AUTODOWNLOAD = 1;
    public static final int DOWNLOAD_TYPE_MANUALDOWNLOAD = 2;

    public static final String TYPE_INT = "INTEGER";
    public static final String TYPE_VARCHAR = "VARCHAR(255)";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_TINYINT = "TINYINT";
    
    public static class MapDataStatus {
        public static final int DATA_REMOVED = 101;
    }
    
    public static final String[] HOTCITYCODE = new String[]{
        "110000",
        "310000",
        "120000",
        "500000",
        "100000",
    };

}
