package com.obnofen.api.navi.enums;

/**
 * 联网通道。
 */
public final class NaviChannel {


    /**
     * 在线算路。
     */
    public static final int ONLINE = 0;

    /**
     * 离线算路。
     */
    public static final int OFFLINE = 1;
}
