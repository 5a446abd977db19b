/*
 * Callback that receives an updated warning count as a plain int.
 */
package com.bridevex.birdmap.relation_care.interfaces;

public interface IRegionTrackListener {
    void onUpdateWarnCount(int warnCount);
}
