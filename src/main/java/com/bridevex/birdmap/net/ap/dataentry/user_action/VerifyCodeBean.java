/*
 * Both fields are final and set only in the constructor; the array reference is kept rather than
 * copied, so its contents can still change.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_action;

public class VerifyCodeBean {
    public final String availTime;
    public final byte[] picVerCode;

    public VerifyCodeBean(byte[] picVerCode, String availTime) {
        this.picVerCode = picVerCode;
        this.availTime = availTime;
    }
}
