/*
 * Download states, each with a fixed int code; instance maps a code back to its state.
 */
package com.bridevex.birdmap.cross.data;

public enum CrossDataBeanState{
    undownload(0),
    downloading(1),
    paused(2),
    downloaded(3),
    update(4),
    waitting(5);

    public int getValue() {
        return value;
    }

    private int value = 0;
    CrossDataBeanState(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 9, fall back to undownload; the method is not static, so it must be
     * called on an existing constant.
     */
    public CrossDataBeanState instance(int value) {
        CrossDataBeanState result = null;
        for (CrossDataBeanState status : CrossDataBeanState.values()) {
            if (status.getValue() == value) {
                result = status;
            }
        }
        return result == null ? undownload : result;
    }
}
