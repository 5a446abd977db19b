/*
 * Callback contract for offline map actions on a city, each identified by a name and a city code,
 * plus an overload that removes several cities at once.
 */
package com.bridevex.minimap.update;

public interface OffLineOperateListener {

    /**
     * 下载城市
     */
    void onDownCity(String name, String cityCode);

    /**
     * 移除
     */
    void onRemoveCity(String name, String cityCode);

    void onRemoveCity(String[] names, String[] cityCodes);

    void onUpdateCity(String name, String cityCode);

    /**
     * 下载中途暂停
     */
    void onPauseCity(String name, String cityCode);

    /**
     * 重新开始
     */
    void onRestartCity(String name, String cityCode);
    
}
