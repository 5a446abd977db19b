package com.bridevex.minimap.track.net;

import java.io.Serializable;

/**
 * Request body naming one stored picture by its id (the track service answers its Base64).
 */
public class ApImageid implements Serializable {
    private String imageid;

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }
}
