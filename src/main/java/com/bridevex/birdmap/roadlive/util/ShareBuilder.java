/*
 * Collects share content through chained setters and opens a share dialog with it. Each setter
 * stores one field and returns the same builder. doShare passes the title, time, place, link,
 * image URL and bitmap to ShareHelpe and calls showSelectDialog. Any field left unset reaches
 * ShareHelpe as null.
 */
package com.bridevex.birdmap.roadlive.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bridevex.birdmap.roadlive.view.ShareHelpe;

public class ShareBuilder {
    protected String mText = null;
    protected String mTitle = null;
    protected Bitmap mImageBitmap = null;
    protected String mImageUrl = null;
    protected String mRefLink = null;

    protected String mTime = null;
    protected String mPlace = null;

    public String getmTime() {
        return mTime;
    }

    public ShareBuilder setmTime(String mTime) {
        this.mTime = mTime;
        return this;
    }

    public String getmPlace() {
        return mPlace;
    }

    public ShareBuilder setmPlace(String mPlace) {
        this.mPlace = mPlace;
        return this;
    }

    public ShareBuilder setmTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public ShareBuilder setmImageBitmap(Bitmap mImageBitmap) {
        this.mImageBitmap = mImageBitmap;
        return this;
    }

    public ShareBuilder setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }

    public ShareBuilder setmRefLink(String mRefLink) {
        this.mRefLink = mRefLink;
        return this;
    }

    public void doShare(Activity activity) {
        // A new ShareHelpe is built from the current fields on each call; the fields are kept, so
        // the same builder can share again.
        ShareHelpe shareHelpe = new ShareHelpe(activity, mTitle, mTime, mPlace, mRefLink, mImageUrl, mImageBitmap);
        shareHelpe.showSelectDialog();
    }
}
