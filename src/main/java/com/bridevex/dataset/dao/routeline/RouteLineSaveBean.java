/*
 * Holds one saved route line as a row of text columns. Three structured values (path, avoid
 * points, via points) are persisted only as Gson JSON strings: the typed setters write both the
 * object and its JSON, and the typed getters decode the JSON whenever it is present. A transient
 * session reference, set by the DAO when the entity is loaded or inserted, lets delete(),
 * refresh() and update() act on the row directly.
 */
package com.bridevex.dataset.dao.routeline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveAvoidContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveViaContent;
import com.bridevex.minimap.data.busPath;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 存储路线查询的线路信息，序列化信息都为string字符串
 */
public class RouteLineSaveBean implements Serializable{

    /**
     * 自定义车行路线类型
     */
    public static final int CARLINE_TYPE = 0x0001;
    /**
     * 0x003 has the same value as 0x0003, so the three type constants are 1, 2 and 3.
     */
    public static final int BUGLINE_TYPE = 0x0002;
    public static final int WALKLINE_TYPE = 0x003;

    /**
     * Null until the row is inserted; the DAO then writes the new row id back through setId.
     */
    private Long id;//序列化主键id

    private String seriveid;//服务id
    private String userid;//用户指定的id

    private String travelMode;//查询路线的方式：0.汽车方式，1.公交方式,2.步行方式

    private String condition;//查询路线是的条件：藏汽车：0.默认时间优先，1.不使用高速，2.一买费用优先。3.距离优先  公交：0.默认：推荐模式2.时间短，1.少换乘3.步行距离少，4.无地铁

    private String lineTime;//线路时间
    private String lineLength;//线路长度
    private String lineDesc;//线路相关的描述

    private String customName;//自定义线路名称

    private String startPointLon;//起点经度
    private String startPointLat;//起点纬度
    private String startPointName;//起点名称

    private String endPointLon;//终点经度
    private String endPointLat;//终点纬度
    private String endPointName;//终点名称

    /**
     * These three strings are what the DAO stores and reads back. They are set either by the typed
     * setters below or directly by the DAO when a row is loaded.
     */
    private String viaString;//途经点，存的是剪切后的列表，而不是原始搜索结果的列表
    private String avoidString;//避让点，同上
    private String pathcString;//Path描述

    //不存入数据库，对应上面的字符串字段
    private List<RouteLineSaveAvoidContent> avoid;//避让点
    /**
     * The three typed fields below are not columns. Each getter prefers decoding its JSON string
     * and falls back to the field only when that string is null.
     */
    private busPath busPath;//Path描述
    private List<RouteLineSaveViaContent> via;//经由地点

    /**
     * Keeps the object and serializes it at once. A null path stores the string "null", which
     * getPath decodes back to null.
     */
    public void setPath(busPath path) {
        busPath = path;
        Gson gson = new Gson();
        pathcString = gson.toJson(busPath);
    }

    /**
     * Replaces only the JSON; the previously set object stays in the field but is ignored while
     * this string is non-null. Passing null makes getPath return that earlier object again.
     */
    public void setPath(String pathcString) {
        this.pathcString = pathcString;
    }

    /**
     * Each call decodes a new object, so changes made to the returned path are not stored unless
     * it is passed back to setPath.
     */
    public busPath getPath() {
        if(this.pathcString!=null){
            Gson gson = new Gson();
            return gson.fromJson(this.pathcString,new TypeToken<busPath>(){}.getType());
        }else{
            return busPath;
        }
    }

    public void setAvoid(List<RouteLineSaveAvoidContent> avoid) {
        this.avoid = avoid;
        Gson gson = new Gson();
        avoidString = gson.toJson(avoid);
    }

    /**
     * Decodes on every call without caching, so edits to the returned list reach the column only
     * through setAvoid.
     */
    public List<RouteLineSaveAvoidContent> getAvoid() {
        if(this.avoidString!=null){
            Gson gson = new Gson();
            return gson.fromJson(this.avoidString,new TypeToken<List<RouteLineSaveAvoidContent>>(){}.getType());
        }else{
            return avoid;
        }
    }

    public void setVia(List<RouteLineSaveViaContent> via) {
        this.via = via;
        Gson gson = new Gson();
        viaString = gson.toJson(via);
    }

    /**
     * Unlike getAvoid, the decoded list is also stored in the via field, replacing any list set
     * earlier.
     */
    public List<RouteLineSaveViaContent> getVia() {
        if(this.viaString!=null){
            Gson gson = new Gson();
            via = gson.fromJson(this.viaString,new TypeToken<List<RouteLineSaveViaContent>>(){}.getType());
            return via;
        }else{
            return via;
        }
    }

    /**
     * Used by the DAO when reading a row. Parameter order follows the column ordinals 0 to 17; the
     * typed fields stay null until their getters decode the strings.
     */
    public RouteLineSaveBean(Long id, String seriveid, String userid, String travelMode,
                             String condition, String lineTime, String lineLength, String lineDesc,
                             String customName, String startPointLon, String startPointLat,
                             String startPointName, String endPointLon, String endPointLat,
                             String endPointName, String viaString, String avoidString,
                             String pathcString) {
        this.id = id;
        this.seriveid = seriveid;
        this.userid = userid;
        this.travelMode = travelMode;
        this.condition = condition;
        this.lineTime = lineTime;
        this.lineLength = lineLength;
        this.lineDesc = lineDesc;
        this.customName = customName;
        this.startPointLon = startPointLon;
        this.startPointLat = startPointLat;
        this.startPointName = startPointName;
        this.endPointLon = endPointLon;
        this.endPointLat = endPointLat;
        this.endPointName = endPointName;
        this.viaString = viaString;
        this.avoidString = avoidString;
        this.pathcString = pathcString;

    }

    /**
     * Used to build an entity before its first insert, when id is still null.
     */
    public RouteLineSaveBean() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public String getSeriveid() {
        return this.seriveid;
    }
    public void setSeriveid(String seriveid) {
        this.seriveid = seriveid;
    }

    public String getUserid() {
        return this.userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTravelMode() {
        return this.travelMode;
    }
    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public String getCondition() {
        return this.condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLineTime() {
        return this.lineTime;
    }
    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public String getLineLength() {
        return this.lineLength;
    }
    public void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public String getLineDesc() {
        return this.lineDesc;
    }
    public void setLineDesc(String lineDesc) {
        this.lineDesc = lineDesc;
    }

    public String getCustomName() {
        return this.customName;
    }
    public void setCustomName(String customName) {
        this.customName = customName;
    }


    public String getStartPointLon() {
        return this.startPointLon;
    }
    public void setStartPointLon(String startPointLon) {
        this.startPointLon = startPointLon;
    }

    public String getStartPointLat() {
        return this.startPointLat;
    }
    public void setStartPointLat(String startPointLat) {
        this.startPointLat = startPointLat;
    }

    public String getStartPointName() {
        return this.startPointName;
    }
    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }


    public String getEndPointLon() {
        return this.endPointLon;
    }
    public void setEndPointLon(String endPointLon) {
        this.endPointLon = endPointLon;
    }

    public String getEndPointLat() {
        return this.endPointLat;
    }
    public void setEndPointLat(String endPointLat) {
        this.endPointLat = endPointLat;
    }

    public String getEndPointName() {
        return this.endPointName;
    }
    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public String getViaString() {
        return this.viaString;
    }
    public void setViaString(String viaString) {
        this.viaString = viaString;
    }

    public String getAvoidString() {
        return this.avoidString;
    }
    public void setAvoidString(String avoidString) {
        this.avoidString = avoidString;
    }

    public String getPathcString() {
        return this.pathcString;
    }
    public void setPathcString(String pathcString) {
        this.pathcString = pathcString;
    }


    /**
     * transient keeps the session and DAO out of Java serialization, so a deserialized copy is
     * detached until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RouteLineSaveBeanDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so the three calls below then throw.
        myDao = daoSession != null ? daoSession.getRouteLineSaveBeanDao() : null;
    }


    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        // Works only on an entity loaded or inserted through a session DAO; a new entity built
        // with a constructor has no DAO and throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads every column by id into this object, overwriting the JSON strings, so the typed
        // getters afterwards reflect the stored values.
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all columns by id. Changes to typed values reach the row only if they went
        // through setPath, setAvoid or setVia first.
        myDao.update(this);
    }
}
