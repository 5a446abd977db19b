/*
 * Decodes a binary forward-geocode reply into a single point; getResult returns null whenever the
 * server or the lookup reports failure.
 */
package com.bridevex.minimap.protocol.mps;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.protocol.MPSResponsor;
import com.bridevex.minimap.util.Convert;

/**
 * 正向地址解析应答
 * 
 */
public class MpsGeocodeResponsor extends MPSResponsor {
    private static final long serialVersionUID = -4947355130698063443L;
    private GeoPoint pt = null;

    @Override
    public void parseData(byte[] data, int off, int size) {
        int offset = off;
        // Cleared first, so a rejected reply never leaves behind a point from an earlier parse.
        pt = null;
        // 消息长度
        int messageLen = Convert.getInt(data, offset);
        offset += 4;
        // 返回的错误码
        byte resultcode = data[offset];
        offset += 1;
        if (resultcode != 0x00) {// 服务器返回异常
            return;
        }
        // 解析结果
        int result = Convert.getInt(data, offset);
        offset += 4;
        if (result != 0x00) {// 解析失败
            return;
        }
        pt = new GeoPoint();
        pt.x = Convert.getInt(data, offset);
        offset += 4;
        pt.y = Convert.getInt(data, offset);
    }

    public GeoPoint getResult() {
        return pt;
    }
}
