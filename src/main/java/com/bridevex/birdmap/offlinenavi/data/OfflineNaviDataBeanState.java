/*
 * Lists the download states of offline navigation data with fixed integer codes. instance maps a
 * code back to its constant.
 */
package com.bridevex.birdmap.offlinenavi.data;

public enum OfflineNaviDataBeanState {
    none(-1),
    undownload(0),
    downloading(1),
    paused(2),
    downloaded(3),
    update(4),
    waitting(5);

    private int value = 0;

    private OfflineNaviDataBeanState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This is an instance method, but it reads no fields; it scans every constant. Example: 3
     * gives downloaded, -1 gives none, and an unknown code such as 7 gives undownload.
     */
    public OfflineNaviDataBeanState instance(int value)
    {
        OfflineNaviDataBeanState[] valuelist = OfflineNaviDataBeanState.values();
        OfflineNaviDataBeanState instance = null;
        for(OfflineNaviDataBeanState bean : valuelist)
        {
            if(bean.getValue() == value)
            {
                instance = bean;
            }
        }
        if(instance == null)
        {
            instance = OfflineNaviDataBeanState.undownload;
        }
        return instance;
    }
}
