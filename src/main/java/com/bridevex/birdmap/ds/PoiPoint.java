package com.bridevex.birdmap.ds;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

import java.io.Serializable;

/**
 * Each public field is a column of the "PoiPoint" table, named by its DbField annotation.
 */
@DbTable(name = "PoiPoint")
public class PoiPoint implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable; changing it breaks deserializing any
     * PoiPoint written before.
     */
    private static final long serialVersionUID = 3751356697002615525L;

    /**
     * database primary key(default incresement)
     */
    @DbField(isDbKey = true, isDbGenerate = true, name = "_id")
    public Long _id;

    /**
     * Name of poi
     */
    @DbField(name = "name")
    public String name;

    /**
     * Addr of poi
     */
    @DbField(name = "addr")
    public String addr;

    /**
     * Phone of poi
     */
    @DbField(name = "phone")
    public String phone;

    /**
     * Lat of poi
     */
    @DbField(name = "lat")
    public Integer lat;

    /**
     * Lon of poi
     */
    @DbField(name = "lon")
    public Integer lon;

    /**
     * Photo of poi
     */
    @DbField(name = "photo")
    public String photo;

    /**
     * Photo thumb of poi
     */
    @DbField(name = "photoThumb")
    public String photoThumb;

    /**
     * City code of poi
     *
     */
    @DbField(name = "cityCode")
    public String cityCode;

    /**
     * Desc of poi
     *
     */
    @DbField(name = "desc")
    public String desc;


    public PoiPoint() {
        // just default construct
    }

    /**
     * Sets only the primary key; every other field stays null.
     */
    public PoiPoint(Long id) {
        this._id = id;
    }
}
