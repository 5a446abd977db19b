/*
 * Holds a single show flag, false until set.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class NewUserBean {

    private boolean show;

    public boolean isshow() {
        return show;
    }

    public void setshow(boolean show) {
        this.show = show;
    }
}
