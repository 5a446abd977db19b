/*
 * Keeps four yes/no flags in CacheDataService, for order state, order permission, service region
 * and follow state, each under its own key and written as "1" or "0". One shared instance serves
 * all callers. Each flag has a boolean setter overload and a no-argument getter overload.
 */
package com.bridevex.birdmap.cache;

import com.bridevex.minimap.datacache.CacheDataService;

public class RelationGuideCheck {
    /**
     * Created when the class loads, so the service is ready before any caller reaches instance().
     */
    private final static RelationGuideCheck _INSTANCE = new RelationGuideCheck();
    private final static String ORDERCHECK="relation_check_order";          //订单状态
    private final static String AUTHCHECK="relation_check_auth";            //是否有权限做订单
    private final static String REGIONCHECK="relation_check_region";        //是否在服务区域
    private final static String TRACECHECK="relation_check_trace";          //关注状态
    CacheDataService mCacheDataService=null;
    private RelationGuideCheck(){
        mCacheDataService= CacheDataService.newInstance();
    }
    public static RelationGuideCheck instance(){
        return _INSTANCE;
    }
    public void orderCheck(boolean state){
        mCacheDataService.save(ORDERCHECK,state ?"1":"0");
    }
    public boolean orderCheck(){
       // A key never saved falls back to "0", so this returns false until orderCheck(true) stores
       // "1". The other three getters follow the same rule.
       return mCacheDataService.get(ORDERCHECK,"0").equals("1");
    }
    public void authCheck(boolean state){
        mCacheDataService.save(AUTHCHECK,state ?"1":"0");
    }
    public boolean authCheck(){
       return mCacheDataService.get(AUTHCHECK,"0").equals("1");
    }
    public void regionCheck(boolean state){
        mCacheDataService.save(REGIONCHECK,state ?"1":"0");
    }
    public boolean regionCheck(){
       return mCacheDataService.get(REGIONCHECK,"0").equals("1");
    }
    public void traceCheck(boolean state){
        mCacheDataService.save(TRACECHECK,state ?"1":"0");
    }
    public boolean traceCheck(){
        return mCacheDataService.get(TRACECHECK,"0").equals("1");
    }
}
