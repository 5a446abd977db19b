package com.bridevex.birdmap.relation_care.fragment;

/**
 * 延迟显示指引蒙层
 */
public interface IMaskFragment {
    /**
     * 准备显示蒙层
     */
    void readyShowMask();
}
