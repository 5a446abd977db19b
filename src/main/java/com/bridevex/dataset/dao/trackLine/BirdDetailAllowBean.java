package com.bridevex.dataset.dao.trackLine;

/**
 * A bird species seen at a bird-watching spot, with its picture (Base64) when one was found.
 */
public class BirdDetailAllowBean {

    private String birdName;
    private String downloadPic;

    public String getBirdName() {
        return birdName;
    }

    public void setBirdName(String birdName) {
        this.birdName = birdName;
    }

    public String getDownloadPic() {
        return downloadPic;
    }

    public void setDownloadPic(String downloadPic) {
        this.downloadPic = downloadPic;
    }
}
