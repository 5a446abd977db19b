/*
 * Defines the integer setting keyed "hmp_socket_time_out_default" as one shared instance. Its
 * default comes from the integer resource of the same name, and the same text serves as its
 * special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class HmpSocketTimeOutConfig extends ConfigSettingBase<Integer> {
    /**
     * Built eagerly when the class initializes. The constructor is protected rather than private,
     * so this is not the only possible instance.
     */
    private static HmpSocketTimeOutConfig mInstance = new HmpSocketTimeOutConfig();

    public static HmpSocketTimeOutConfig getInstance(){
        return mInstance;
    }

    protected HmpSocketTimeOutConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.hmp_socket_time_out_default;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Integer.TYPE is the Class object for primitive int, not Integer.class.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "hmp_socket_time_out_default";
    }

    @Override
    protected String getSpecialKey() {
        return "hmp_socket_time_out_default";
    }
}
