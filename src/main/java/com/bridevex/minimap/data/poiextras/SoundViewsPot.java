/*
 * Holds the details of a scenic spot: name, opening text, star level, fee, introduction, image
 * link, external ids, guide prices and a set of flags, all as strings defaulting to empty, plus a
 * double hot level. Flags are stored as text and read back either raw or as booleans that are true
 * only for the exact text "1". A few readers reshape what they return: the operation text loses
 * its HTML markup and the introduction loses its double quotes. The class is serializable and
 * offers a shallow copy through clone.
 */
package com.bridevex.minimap.data.poiextras;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

public class SoundViewsPot implements Serializable,Cloneable{
    /**
     * Fixed serialization id; changing it makes pots serialized under the old id unreadable.
     */
    private static final long serialVersionUID = 7816848929736422461L;
    /**
     * Every string field starts as "" instead of null, so the equals("1") checks below only throw
     * if a setter has stored null.
     */
    private String mPotName = "";
    private String mOperation = "";
    private String mStarLevel = "";
    private String mFeeInfo = "";
    private String mIntroduction = "";
    private String mImgUrl = "";
    private String mIsShangMeng = "";
    private String mIsBookSupport = "";
    private String mIsHasView = "";
    private String mCtripID = "";
    private String mLYID = "";
    private String mId = "";

    //额外补充
    private double mHotLevel = 0.0d;
    private String mSupportHotScenic = ""; //是否有热门景区,1表示支持，0表示不支持
    private String mHotField = "";
    private String mSupportGuide = ""; //是否支持向导,1表示支持

    //以下都是导游相关
    private String mIs51Guide = "";
    private String m51GuideID = "";
    private String m51GuidePrice = "";
    private String mIsTouchChina = "";
    private String mTouchChinaID = "";
    private String mTouchChinaPrice = "";

    public String getOperation() {
        return mOperation;
    }

    public String getOperationFormated() {
		// Html.fromHtml parses the stored text as HTML and toString keeps only the visible
		// characters, so "<b>8:00</b>" comes back as "8:00"; parseToJson writes this form, not the
		// raw text.
		Spanned span = Html.fromHtml(mOperation);
		return span.toString();
    }

    public void setOperation(String operation) {
        this.mOperation = operation;
    }

    public String getStarLevel() {
        return mStarLevel;
    }

    public void setStarLevel(String starLevel) {
        this.mStarLevel = starLevel;
    }

    public String getFeeInfo() {
        return mFeeInfo;
    }

    public void setFeeInfo(String feeInfo) {
        this.mFeeInfo = feeInfo;
    }

    public String getIntroduction() {
        // Removes every double quote from the returned text, so say "hi" comes back as say hi; the
        // field itself keeps the quotes.
        return mIntroduction.replace("\"", ""); // 删除""
    }

    public void setIntroduction(String introduction) {
        this.mIntroduction = introduction;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public boolean isShangMeng() {
        // True only for exactly "1"; "0", "", " 1" and "true" all give false.
        return mIsShangMeng.equals("1") ? true : false;
    }

    public String getIsShangMeng() {
        return mIsShangMeng;
    }

    public boolean isTouchChina() {
       return false;
    }

    public void setIsShangMeng(String isShangMeng) {
        this.mIsShangMeng = isShangMeng;
    }

    public boolean isBookSupport() {
        return mIsBookSupport.equals("1") ? true : false;
    }

    public String getIsBookSupport() {
        return mIsBookSupport;
    }

    public void setBookSupport(String isBookSupport) {
        this.mIsBookSupport = isBookSupport;
    }

    public boolean isHasView() {
        return mIsHasView.equals("1") ? true : false;
    }

    public String getIsHasView() {
        return mIsHasView;
    }

    public void setHasView(String hasView) {
        this.mIsHasView = hasView;
    }

    public String getCtripID() {
        return mCtripID;
    }

    public void setCtripID(String ctripID) {
        this.mCtripID = ctripID;
    }

    public String getLYID() {
        return mLYID;
    }

    public void setLYID(String lYID) {
        this.mLYID = lYID;
    }

    public String getPotName() {
        return mPotName;
    }

    public void setPotName(String potName) {
        this.mPotName = potName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getSupportGuide() {
        return mSupportGuide;
    }

    public void setSupportGuide(String supportGuide){
        mSupportGuide = supportGuide;
    }

    public boolean is51Guide(){
        return mIs51Guide.equals("1") ? true : false;
    }

    public String getIs51Guide(){
        return "";
    }

    public boolean isSupportGuide(){
        return mSupportGuide.equals("1") ? true : false;
    }

    public void setIs51Guide(String is51Guide){
        mIs51Guide = is51Guide;
    }

    public String get51GuideID(){
        return m51GuideID;
    }

    public void set51GuideID(String guide51ID){
        m51GuideID = guide51ID;
    }

    public String get51GuidePrice(){
        return m51GuidePrice;
    }

    public void set51GuidePrice(String guide51Price){
        m51GuidePrice = guide51Price;
    }

    public String getIsTouchChina(){
        return "";
    }

    public void setIsTouchChina(String isTouchChina){
        mIsTouchChina = isTouchChina;
    }

    public String getTouchChinaID(){
        return mTouchChinaID;
    }

    public void setTouchChinaID(String touchChinaID){
        mTouchChinaID = touchChinaID;
    }

    public String getTouchChinaPrice(){
        return mTouchChinaPrice;
    }

    public void setTouchChinaPrice(String touchChinaPrice){
        mTouchChinaPrice = touchChinaPrice;
    }

    public String getSupportHotScenic() {
        return mSupportHotScenic;
    }

    public boolean isSupportHotScenic() {
        // Unlike the other flag checks this one guards against null, so a null stored by the
        // setter yields false instead of throwing.
        return mSupportHotScenic != null && mSupportHotScenic.equals("1") ? true: false;
    }

    public void setSupportHotScenic(String supportHotScenic) {
        this.mSupportHotScenic = supportHotScenic;
    }

    public double getHotLevel() {
        return mHotLevel;
    }

    /**
     * Stored as given; mixOldToNew copies it, but parseToJson does not write it.
     */
    public void setHotLevel(double hot_level) {
        this.mHotLevel = hot_level;
    }

    @Override
    protected SoundViewsPot clone() throws CloneNotSupportedException {
        return (SoundViewsPot) super.clone();
    }

    public String getHotField() {
        return mHotField;
    }

    public void setHotField(String hotField) {
        mHotField = hotField;
    }

    /**
     * Public entry to the protected clone; returns a new pot with the same field values.
     */
    public SoundViewsPot getCopy() throws CloneNotSupportedException {
        return this.clone();
    }
}
