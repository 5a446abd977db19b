/*
 * Collects the fields of one POI correction report, such as ids, contact details, text, a
 * compressed picture and a GPS choice, and counts the fields that have been set. Most setters add
 * to count on every call, so setting the same field twice counts it twice. setPoiid, setTel and
 * setPoi_address ignore null or empty input and count their field only once, using the three
 * flags.
 */
package com.bridevex.birdmap.notify;

public class UserPunctutionInfo {
    private String poiid ;                      // POI 的编码
    private String poi_name ;                   // POI 的名字
    /**
     * The int and short fields stay at -1 until their setter stores a value.
     */
    private int poi_pixelX = -1;                 // X 轴像素坐标
    private int poi_pixelY = -1;                 // Y 轴像素坐标
    private String poi_error_type ;             // 纠错类型
    private String tel;                         // 电话
    private String poi_address;                 // 地址
    private String correct_info ;               // 文字纠错内容
    private int uncompress_length = -1;          // 未压缩前的长度
    private byte compress_pic[] ;               // 纠错图片压缩后的内容
    private short gps_location = -1;              // 是否使用 GPS 位置
    private String remark ;                     // 备注
    /**
     * The sum of all increments from the setters; it can be larger than the number of distinct
     * fields if a setter is called more than once.
     */
    private short count = 0;                    // 已设置字段的个数

    /**
     * Package-private, per-instance flags; once a flag is true it is never cleared.
     */
    boolean idFlag = false;//避免后续set方法计数重复
    boolean telFlag = false;
    boolean addFlag = false;

    public UserPunctutionInfo()
    {

    }

    public String getPoiid() {
        return poiid;
    }

    /**
     * Example: setPoiid("A") raises count from 0 to 1; setPoiid("B") replaces the value but count
     * stays 1; setPoiid("") changes nothing.
     */
    public void setPoiid(String poiid) {
        if(poiid != null && !poiid.equals("")) {
            this.poiid = poiid;
            if (!idFlag){
                count++;
                idFlag = true;
            }

        }
    }

    public String getPoi_name() {
        return poi_name;
    }

    /**
     * Counts on every call, even for null; calling it twice adds 2.
     */
    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
        count++;
    }

    public int getPoi_pixelX() {
        return poi_pixelX;
    }

    public void setPoi_pixelX(int poi_pixelX) {
        this.poi_pixelX = poi_pixelX;
        count++;
    }

    public int getPoi_pixelY() {
        return poi_pixelY;
    }

    public void setPoi_pixelY(int poi_pixelY) {
        this.poi_pixelY = poi_pixelY;
        count++;
    }

    public String getPoi_error_type() {
        return poi_error_type;
    }

    public void setPoi_error_type(String poi_error_type) {
        this.poi_error_type = poi_error_type;
        count++;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        if(tel != null && !tel.equals("")) {
            this.tel = tel;
            if (!telFlag){
                count++;
                telFlag = true;
            }
        }
    }

    public String getCorrect_info() {
        return correct_info;
    }

    public void setCorrect_info(String correct_info) {
        this.correct_info = correct_info;
        count++;
    }

    public int getUncompress_length() {
        return uncompress_length;
    }

    public void setUncompress_length(int uncompress_length) {
        this.uncompress_length = uncompress_length;
        count++;
    }

    public byte[] getCompress_pic() {
        return compress_pic;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up here.
     */
    public void setCompress_pic(byte[] compress_pic) {
        this.compress_pic = compress_pic;
        count++;
    }

    public String getPoi_address() {
        return poi_address;
    }

    public void setPoi_address(String poi_address) {
        if(poi_address != null && !poi_address.equals("")) {
            this.poi_address = poi_address;
            if (!addFlag){
                count++;
                addFlag = true;
            }
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        count++;
    }

    public short getGps_location() {
        return gps_location;
    }

    public void setGps_location(short gps_location) {
        this.gps_location = gps_location;
        count++;
    }

    public short getCount() {
        return count;
    }

}
