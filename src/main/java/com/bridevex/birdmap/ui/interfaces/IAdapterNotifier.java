/*
 * Single callback through which a new count is passed to a listener.
 */
package com.bridevex.birdmap.ui.interfaces;

public interface IAdapterNotifier {
    void notifyCountChanged(int count);
}
