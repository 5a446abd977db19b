package com.bridevex.minimap.map;

/**
 * Lets the holder of road camera display state query and change it; each method's contract is in
 * its own Javadoc.
 */
public interface ObnoFenRoadCameraStatusListenner {
    /**
     * 获取电子眼显示状态
     * @return 电子眼显示状态
     */
    int getRoadCameraVisibility();

    /**
     * 设置电子眼显示状态
     * @param value 要设置的显示状态
     */
    void setRoadCameraVisibility(int value);

    /**
     * 电子眼是否处于选中状态
     * @return 选中时为true
     */
    boolean isRoadCameraSelected();

    /**
     * 设置电子眼的选中状态
     * @param selected 是否选中
     */
    void setRoadCameraSelected(boolean selected);

    /**
     * 关闭电子眼显示
     */
    void onCloseRaodCamera();

}
