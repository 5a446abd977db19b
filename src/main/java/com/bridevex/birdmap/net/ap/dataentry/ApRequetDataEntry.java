/*
 * Holds a single constant, the "result" name for the AP result object.
 */
package com.bridevex.birdmap.net.ap.dataentry;

public class ApRequetDataEntry {
    public static final String AP_RESULT_OBJ = "result";
}
