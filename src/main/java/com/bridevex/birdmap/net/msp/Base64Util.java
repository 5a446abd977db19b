package com.bridevex.birdmap.net.msp;

import android.util.Base64;

/**
 * Base64 of the MSP replies (images of graphic check codes).
 */
public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
