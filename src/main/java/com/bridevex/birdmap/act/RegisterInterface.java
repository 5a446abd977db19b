/*
 * Declares two callbacks: onBack, which takes a slideFinish flag, and refreshPicCode.
 */
package com.bridevex.birdmap.act;

public interface RegisterInterface {
    void onBack(boolean slideFinish);
    void refreshPicCode();
}
