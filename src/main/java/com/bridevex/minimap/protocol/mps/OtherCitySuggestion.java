/*
 * Holds one other-city suggestion from a search reply: a city name, a city code and a result
 * count.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.util.Convert;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 他城市结果
 * 
 */
public class OtherCitySuggestion implements Serializable {
    private static final long serialVersionUID = 995195847792767062L;
    public String mCityName = null;
    public String mCityCode = null;
    public int mResCount = 0;

    /**
     * Starting at off, reads a name and a code, each a 2-byte length plus UTF-8 bytes, then a
     * 4-byte count. It returns the offset just past them so the caller can go on; a 6-byte name
     * and a 3-byte code, for example, use 2+6+2+3+4 = 17 bytes.
     */
    public int parseItemData(byte[] data, int off,int size) {
        int offset = off;
        int iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mCityName = new String(tempArray, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        iLength = Convert.getShort(data, offset);
        offset += 2;
        try {
            byte[] tempArray = Convert.getSubBytes(data, offset, iLength);
            offset += iLength;
            mCityCode = new String(tempArray, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        mResCount = Convert.getInt(data, offset);
        offset += 4;
        return offset;
    }
}
