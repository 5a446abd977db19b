/*
 * Holds one catalogue of cross data: the version strings and the request time, which are stored as
 * database columns, plus an in-memory tree of one country-level base bean, an array of hot cities,
 * and an array of provinces that each hold their own cities. The tree fields have no DbField
 * annotation, so CrossDataManager rebuilds the tree from stored beans when it loads.
 */
package com.bridevex.birdmap.cross.data;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

@DbTable(name="CrossMapInfo")
public class CrossMapInfo {

    public final static String VERSION="version";
    /**
     * Category tags compared with each bean's getCategoryTag when CrossDataManager rebuilds the
     * tree.
     */
    public final static String COUNTRY="country";
    public final static String PROVINCE="province";
    public final static String CITY="city";
    public final static String HOTCITY="hotcity";

    /**
     * A null version on fetched info makes CrossDataManager refresh only the request time and keep
     * the stored tree.
     */
    @DbField(name="version")
    private String version;

    /**
     * Compared by string equality to choose between forcing updates and carrying over download
     * tasks during a merge.
     */
    @DbField(name="dataVersion")
    private String dataVersion;

    @DbField(name="time")
    private Long time;

    private CrossDataBean mBaseCrossData;
    private CityCrossData[] mHotCityCrossData;
    private ProvinceCrossData[] mProvinceCrossData;

    @DbField(isDbKey = true,isDbGenerate = true,name="_id")
    private Long _id;

    public void setVersion(String version){
        this.version=version;
    }

    public String getVersion(){
        return version;
    }

    public void setDataVersion(String dataVersion){
        this.dataVersion=dataVersion;
    }

    public String getDataVersion(){
        return dataVersion;
    }

    public void setRequestTime(long time){
        this.time=time;
    }

    public long getRequestTime(){
        return time;
    }

    public CrossDataBean getBaseCrossData(){
        return mBaseCrossData;
    }

    public void setBaseCrossData(CrossDataBean baseCrossData){
        this.mBaseCrossData=baseCrossData;
    }

    public CityCrossData[] getHotCityCrossData(){
        return mHotCityCrossData;
    }

    public void setHotCityCrossData(CityCrossData[] hotCityCrossData){
        this.mHotCityCrossData=hotCityCrossData;
    }

    public ProvinceCrossData[] getProvinceCrossData(){
        return mProvinceCrossData;
    }

    public void setProvinceCrossData(ProvinceCrossData[] provinceCrossData){
        this.mProvinceCrossData=provinceCrossData;
    }

    public static class ProvinceCrossData{
        private CrossDataBean mBean;
        /**
         * Stays null until setCityCrossDatas runs after construction.
         */
        private CityCrossData[] mCityDatas;
        public ProvinceCrossData(CrossDataBean dataBean){
            this.mBean=dataBean;
        }

        public CrossDataBean getProvinceCrossData(){
            return this.mBean;
        }

        public void setCityCrossDatas(CityCrossData[] crossDatas){
            this.mCityDatas=crossDatas;
        }

        public CityCrossData[] getCityCrossDatas(){
            return mCityDatas;
        }
    }

    public static class CityCrossData{
        private CrossDataBean mBean;
        public CityCrossData(CrossDataBean dataBean){
            this.mBean=dataBean;
        }

        public CrossDataBean getCityCrossData(){
            return mBean;
        }
    }
}
