/*
 * Callbacks a Wi-Fi source invokes when scan data arrives or state changes.
 */
package com.bridevex.minimap.location.wifilocation;

public interface WifiNotify {
    
    void onDataAvailable();
    
    void onStateChange(int state);
}
