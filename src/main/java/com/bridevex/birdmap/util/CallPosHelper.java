/*
 * Returns the configured one-key dial number from the OneKeyNumConfig singleton. The start variant
 * also records that a one-key call has begun.
 */
package com.bridevex.birdmap.util;

import com.bridevex.birdmap.config.OneKeyNumConfig;

public class CallPosHelper {

    /**
     * Set to true by getCallNumberStart and not reset anywhere in this class.
     */
    public static boolean mIsOnKeyCallStart;

    public CallPosHelper() {
    }

    public static String getCallNumberStart() {
        mIsOnKeyCallStart = true;
        OneKeyNumConfig dialNumbersConfig =  OneKeyNumConfig.getInstance();
        return dialNumbersConfig.getConfig();
    }


    public static String getCallNumber() {
        OneKeyNumConfig dialNumbersConfig =  OneKeyNumConfig.getInstance();
        return dialNumbersConfig.getConfig();
    }

}
