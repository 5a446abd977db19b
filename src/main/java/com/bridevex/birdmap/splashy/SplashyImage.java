/*
 * Holds one splash-screen image record mapped to the splashyImage table through the DbTable and
 * DbField annotations. The record carries its id, download URL, start and end times, and
 * availability and download flags. Apart from the plain getters and setters, only toString adds
 * logic: it renders the times as local date strings and the two state codes as labels.
 */
package com.bridevex.birdmap.splashy;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@DbTable(name = "splashyImage")
public class SplashyImage {

    @DbField(isDbKey = true, isDbGenerate = false, name = "splashID")
    private String mSplashID;

    @DbField(name = "splashURL")
    private String mSplashURL;

    @DbField(name = "startTime")
    private Long mStartTime;

    @DbField(name = "endTime")
    private Long mEndTime;

    @DbField(name = "availableState")
    private Integer mAvailableState;  // 1:有效

    @DbField(name = "downloadState")
    private Integer mDownloadState;   // 3: 已经下载






    public String getSplashID() {

        return mSplashID;
    }

    public void setSplashID(String splashID) {

        mSplashID = splashID;
    }

    public String getSplashURL() {

        return mSplashURL;
    }

    public void setSplashURL(String splashURL) {

        mSplashURL = splashURL;
    }

    public Long getStartTime() {

        return mStartTime;
    }

    public void setStartTime(Long startTime) {

        mStartTime = startTime;
    }

    public Long getEndTime() {

        return mEndTime;
    }

    public void setEndTime(Long endTime) {

        mEndTime = endTime;
    }

    public Integer getAvailableState() {

        return mAvailableState;
    }

    public void setAvailableState(Integer availableState) {

        mAvailableState = availableState;
    }

    public Integer getDownloadState() {

        return mDownloadState;
    }

    public void setDownloadState(Integer downloadState) {

        mDownloadState = downloadState;
    }






    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // A new formatter is built on each call and uses the device's default locale and time
        // zone. For example, a startTime of 0 prints as 1970-01-01 00:00:00 only when that zone is
        // UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        builder.append("SplashyImage[splashID = ");
        builder.append(mSplashID);
        builder.append(", splashURL = ");
        builder.append(mSplashURL);
        builder.append(", startTime = ");
        builder.append(mStartTime == null ? "null" : formatter.format(new Date(mStartTime)));
        builder.append(", endTime = ");
        builder.append(mEndTime == null ? "null" : formatter.format(new Date(mEndTime)));
        builder.append(", availableState = ");
        // Only the exact value 1 reads as AVAILABLE, while null and any other code, such as 0 or
        // 2, print UNAVAILABLE. The download label works the same way with 3.
        builder.append(Integer.valueOf(1).equals(mAvailableState) ? "AVAILABLE" : "UNAVAILABLE");
        builder.append(", downloadState = ");
        builder.append(Integer.valueOf(3).equals(mDownloadState) ? "DOWNLOADED" : "UNDOWNLOAD");
        builder.append("]");

        return builder.toString();
    }
}
