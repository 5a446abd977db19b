/*
 * Decodes a binary POI-detail reply into one POI. Fields are read in a fixed order, each step
 * advancing a running offset by exactly the bytes it used, so the order below must match the reply
 * layout byte for byte. A nonzero error code or a count that is not positive ends the parse before
 * any POI is created.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.protocol.MPSResponsor;
import com.bridevex.minimap.util.Convert;
import com.bridevex.minimap.util.ConvertString;

import java.io.UnsupportedEncodingException;

/**
 * POI详情应答
 * 
 */
public class MpsPoiDetailResponsor extends MPSResponsor {
    private static final long serialVersionUID = -2156478388670893113L;
    /**
     * Not cleared at the start of parseData, so a rejected reply leaves whatever an earlier parse
     * stored, or null on a fresh object.
     */
    private POI mPOI;

    @Override
    public void parseData(byte[] data, int off, int size) {
        int offset = off;

        // 消息长度
        int messageLength = Convert.getInt(data, offset);
        offset += 4;

        // 返回的错误码
        byte resultCode = data[offset];
        offset += 1;
        if (resultCode != 0x00) {// 服务器返回异常
            return;
        }

        // 解析结果
        byte resultCount = data[offset];
        offset += 1;
        if (resultCount <= 0) {
            return;
        }

        mPOI = new POI();
        // Each text field is a 2-byte length followed by that many UTF-8 bytes, so a 2-byte id
        // moves the offset by 4. The offset advances before the bytes are decoded, and every Java
        // platform must support UTF-8.
        short iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mPOI.mId = new String(tempArray, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mPOI.setmName(new String(tempArray, "utf-8"), true);
        } catch (UnsupportedEncodingException e) {
        }

        iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mPOI.setmAddr(new String(tempArray, "utf-8"), true);
        } catch (UnsupportedEncodingException e) {
        }

        iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mPOI.setmPhone(new String(tempArray, "utf-8"), true);
        } catch (UnsupportedEncodingException e) {
        }

        int x = Convert.getInt(data, offset);
        offset += 4;
        int y = Convert.getInt(data, offset);
        offset += 4;

        mPOI.setPoint(x, y);
        mPOI.mResponseTap = true;

        iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mPOI.mCityCode = new String(tempArray, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        mPOI.mExtraIconId = Convert.getInt(data, offset);
        offset += 4;
        mPOI.mSrcStype = Convert.getInt(data, offset);
        offset +=4;
        // The offset moves past a 2-byte prefix plus the byteLength that convert2bString reports.
        ConvertString str = new ConvertString();
        Convert.convert2bString(data, offset, str);
        offset += 2+str.byteLength;
        mPOI.mIconURL = str.value;
    }

    public POI getPoi() {
        return mPOI;
    }
}
