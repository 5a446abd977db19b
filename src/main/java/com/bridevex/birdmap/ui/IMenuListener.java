/*
 * Single-method callback that is handed a boolean flag about group expansion.
 */
package com.bridevex.birdmap.ui;

public interface IMenuListener {
    void getMenuState(boolean expandGroup);
}
