/*
 * Holds the picture code bytes and its validity time as a string, in final fields that the
 * constructor sets once.
 */
package com.bridevex.birdmap.net.msp.util.dataentry;

/**
 * Description:验证码返回结果
 */
public class GraphicCodeResult {
    //图片验证码
    public final byte[] picVerCode;
    //图片验证码有效时间
    public final String availTime;

    public GraphicCodeResult(byte[] picVerCode,String availTime){
        this.picVerCode = picVerCode;
        this.availTime = availTime;
    }
}
