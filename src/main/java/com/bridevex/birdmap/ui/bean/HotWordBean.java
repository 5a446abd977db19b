/*
 * Describes one search hot word: a title (hotword), keyword, custom text, url and highlight,
 * tagged by two enums for its source and net type. Every constructor chains into the four-argument
 * one, and the shorter forms default the source to commenword and the net type to searchtype.
 * Parcelable support writes and reads the five strings in one fixed order, and the Parcel
 * constructor leaves both enum fields at their initializer defaults.
 */
package com.bridevex.birdmap.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HotWordBean implements Parcelable{
    /**
     * Source of the word, with the integer codes 0 and 1 available through getType.
     */
    public enum HOT_WORD_FROM_TYPE
    {
        commenword(0),netword(1);
        private HOT_WORD_FROM_TYPE(int type){
            mType = type;
        }
        /**
         * The initializer runs before the constructor body, so the constructor's argument always
         * replaces this 0.
         */
        private int mType = 0;
        public int getType(){
            return mType;
        }
    }

    public enum HOT_WORD_NET_TYPE
    {
        /**
         * Net type codes run from 1 to 5 through getType.
         */
        searchtype(1),searchspecialtype(2),innerdirect(3),innerthirddirect(4),otherad(5);
        private HOT_WORD_NET_TYPE(int type){
            mType = type;
        }
        private int mType = 1;
        public int getType(){
            return mType;
        }
    }

    /**
     * The String fields start as "", so getters return non-null unless a constructor or setter
     * passes null.
     */
    private String keyword = "";
    /**
     * 标题
     */
    private String hotword = "";
    private String custom = "";
    private String url = "";
    private String highlight = "";
    private HOT_WORD_FROM_TYPE wordType = HOT_WORD_FROM_TYPE.commenword;
    private HOT_WORD_NET_TYPE wordNetType = HOT_WORD_NET_TYPE.searchtype;

    /**
     * Reads in the same order writeToParcel writes: hotword, keyword, custom, url, highlight.
     * Reordering either side alone shifts every value into the wrong field.
     */
    protected HotWordBean(Parcel in) {
        hotword = in.readString();
        keyword = in.readString();
        custom = in.readString();
        url = in.readString();
        highlight = in.readString();

    }

    /**
     * Used by the framework to rebuild beans and arrays of beans from a Parcel.
     */
    public static final Creator<HotWordBean> CREATOR = new Creator<HotWordBean>() {
        @Override
        public HotWordBean createFromParcel(Parcel in) {
            return new HotWordBean(in);
        }

        @Override
        public HotWordBean[] newArray(int size) {
            return new HotWordBean[size];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotword);
        dest.writeString(keyword);
        dest.writeString(custom);
        dest.writeString(url);
        dest.writeString(highlight);

    }

    /**
     * The second argument is stored in hotword, not in url.
     */
    public HotWordBean(String keyword, String link, HOT_WORD_FROM_TYPE wordType, HOT_WORD_NET_TYPE wordNetType){
        this.keyword = keyword;
        this.hotword = link;
        this.wordType = wordType;
        this.wordNetType = wordNetType;
    }
    /**
     * For example, HotWordBean("a", "b") gives keyword "a", hotword "b", commenword and
     * searchtype.
     */
    public HotWordBean(String keyword,String link){
        this(keyword,link,HOT_WORD_FROM_TYPE.commenword);
    }
    /**
     * The title becomes the keyword, and hotword is set to "".
     */
    public HotWordBean(String title){
        this(title, "",HOT_WORD_FROM_TYPE.commenword);
    }

    public HotWordBean(String title, String link, HOT_WORD_FROM_TYPE wordType){
        this(title, link, wordType, HOT_WORD_NET_TYPE.searchtype);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public HOT_WORD_FROM_TYPE getWordType() {
        return wordType;
    }

    public void setWordType(HOT_WORD_FROM_TYPE wordType) {
        this.wordType = wordType;
    }

    public HOT_WORD_NET_TYPE getWordNetType() {
        return wordNetType;
    }

    public void setWordNetType(HOT_WORD_NET_TYPE wordNetType) {
        this.wordNetType = wordNetType;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }
}
