/*
 * Builds the POI search query from a name, an optional center and radius, a theme, a category, a
 * city code, a page size and a page number. The name, theme and category setters URL-encode their
 * input with the platform default charset, while the city code is sent exactly as given.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

/**
 * POI搜索请求
 * 
 */
public class MpsPositionSearchRequestor extends Requestor {
    private static final long serialVersionUID = -7102451821573958125L;
    private String mName;
    private String mCityCode;
    private int mPage = 1;
    private int mSize = 0;
    private int range = 0;
    private int x = 0;
    private int y = 0;
    private String theme;
    private String category;
    private final String mTag = "t=query";

    /**
     * Because the defaults are empty, unset text parameters appear with empty values, such as
     * &theme=, rather than as null.
     */
    public MpsPositionSearchRequestor() {
        mName = "";
        mCityCode = "";
        theme = "";
        category = "";
    }

    public void setCategory(String strCategory) {
        category = URLEncoder.encode(strCategory);
    }

    public void setTheme(String strTheme) {
        theme = URLEncoder.encode(strTheme);
    }

    public void setX(int nX) {
        x = nX;
    }

    public void setY(int nY) {
        y = nY;
    }

    @Override
    public String getURL() {
        StringBuffer sb = new StringBuffer();
        sb.append(mTag);
        sb.append("&s=" + mName);
        // The center is sent only when both coordinates are nonzero, so a point with x or y equal
        // to 0 counts as no center.
        if (x != 0 && y != 0) {
            // 周边搜索中心点
            sb.append("&x=" + x);
            sb.append("&y=" + y);
        }
        sb.append("&theme=" + theme);
        sb.append("&category=" + category);
        // A range of zero or less leaves the parameter out; setRange(500), for example, adds
        // &range=500 after the category.
        if (range > 0) {
            sb.append("&range=" + range);
        }
        sb.append("&city=" + mCityCode);
        sb.append("&size=" + mSize);
        sb.append("&page=" + mPage);
        return sb.toString();
    }

    public void setRange(int meters) {
        range = meters;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPage() {
        return mPage;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setName(String name) {
        mName = URLEncoder.encode(name);
    }

    public void setCityCode(String code) {
        mCityCode = code;
    }

    public int getSize() {
        return mSize;
    }
}
