/*
 * Wraps a single boolean flag, false until set, with a getter and setter.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_action;

public class ImageCodeBean {
    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
