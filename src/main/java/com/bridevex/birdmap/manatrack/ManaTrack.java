package com.bridevex.birdmap.manatrack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计打点，此为空方法
 */
public class ManaTrack {
    Context mContext;
    private static ManaTrack instance;

    /**
     * getListTrack returns this same list, so callers read and change the shared contents
     * directly.
     */
    List<String> listTrack = new ArrayList<>();

    /**
     * Private so the only instance comes from getInstance.
     */
    private ManaTrack(Context context) {
        this.mContext = context;
    }


    /**
     * 获取统计接口管理类的对象
     *
     * @param context
     * @return
     */
    public static ManaTrack getInstance(Context context) {
        // Only the first caller's context is kept; later calls ignore their context and get the
        // same object.
        if (instance == null) {
            instance = new ManaTrack(context);
        }
        return instance;
    }

    /**
     * 初始化统计，空方法
     */
    public void initManaTrack() {
        // nothing
    }

    /**
     * 离线发送，空方法
     */
    public void offLineSend() {
        // nothing
    }

    /**
     * 单变量事件统计
     *
     * @param category
     * @param action
     * @param label
     * @param attr_key
     * @param attr_value
     */
    public void onEvent(Context context, String category, String action, String label, String attr_key,
                        String attr_value, String module_key, String module_value, String track_detail) {
        // nothing
    }

    /**
     * 多变量事件统计
     *
     * @param category
     * @param action
     * @param label
     * @param attr_keyV
     * @param attr_valueV
     */
    public void onKVEvent(Context context, String category, String action, String label, String attr_keyV,
                          String attr_valueV, String module_keyV, String module_valueV, String attr_keyV2,
                          String attr_valueV2, String trackdetail) {
        // nothing
    }

    public List<String> getListTrack() {
        return listTrack;
    }

}
