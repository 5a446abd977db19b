/*
 * Gathers the parts of a road condition report (text, location codes and images) and hands them to
 * the requester in one constructor call. Images are held as base64 strings, which can be set,
 * appended one by one or read from files; build() joins them with commas. Fields other than the
 * image list that are never set reach the requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.road_live;

import android.content.Context;

import com.obdetra.jalnovio.utils.FileReaderUtil;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.road_live.ShareRoadLiveRequester;
import com.bridevex.dataset.dao.cityinfo.City;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareRoadLiveRequesterBuilder extends BaseApRequesterBuilder<ShareRoadLiveRequester> {
    private String mRoadId;
    private String mDesc;
    private ArrayList<String> mPicStrs;
    private String mAdCode;
    private String mLineString;

    private String mRoadName;
    private String mSectionName;


    public ShareRoadLiveRequesterBuilder(Context context) {
        super(context);
        mPicStrs = new ArrayList<>();
    }


    public ShareRoadLiveRequesterBuilder setRoadId(String roadid) {
        this.mRoadId = roadid;
        return this;
    }

    public ShareRoadLiveRequesterBuilder setDesc(String desc) {
        this.mDesc = desc;
        return this;
    }

    /**
     * Replaces any images added before. The argument must not be null, since addAll would throw.
     */
    public ShareRoadLiveRequesterBuilder setPicStrs(List<String> picstrs) {
        this.mPicStrs.clear();
        this.mPicStrs.addAll(picstrs);
        return this;
    }

    public ShareRoadLiveRequesterBuilder addPicStrs(String picstr) {
        this.mPicStrs.add(picstr);
        return this;
    }

    public ShareRoadLiveRequesterBuilder setAdCode(String adcode) {
        this.mAdCode = adcode;
        return this;
    }

    /**
     * Takes the ad code of the located city. If no city is known, the previous ad code, possibly
     * null, is kept.
     */
    public ShareRoadLiveRequesterBuilder useLocationAdCode() {
        City locCity = SwitchedCurrentCityHelp.getInstance().getLocationCity();
        if (locCity != null) {
            setAdCode(locCity.getAdcode());
        }
        return this;
    }


    /**
     * Appends to the images already held rather than replacing them; a file whose content reads
     * back blank is skipped.
     */
    public ShareRoadLiveRequesterBuilder withFiles(File[] imgfiles) {
        for (File imgfile : imgfiles) {
            String base64str = FileReaderUtil.readFileBase64(imgfile);
            if (StringUtils.isBlank(base64str)) {
                continue;
            }
            addPicStrs(base64str);
        }
        return this;
    }

    public ShareRoadLiveRequesterBuilder setLineString(String linestr) {
        this.mLineString = linestr;
        return this;
    }

    public ShareRoadLiveRequesterBuilder setRoadName(String roadName) {
        this.mRoadName = roadName;
        return this;
    }

    public ShareRoadLiveRequesterBuilder setSectionName(String sectionName) {
        this.mSectionName = sectionName;
        return this;
    }


    @Override
    public ShareRoadLiveRequester build() {
        // Two images "AAA" and "BBB" become "AAA,BBB".
        String picstrs = StringUtils.joinIterable(mPicStrs, ",");
        return new ShareRoadLiveRequester(mContext, mRoadId, mDesc, picstrs, mAdCode, mLineString,
        mRoadName, mSectionName
        );
    }
}
