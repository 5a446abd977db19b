/*
 * Caches one PoiOrder per spot id in a static map shared by every caller. The first request for a
 * spot builds the order from the current user info, and each later request, from any of the
 * getters, returns that same object until clearInformation empties the map. The two direct getters
 * take the app id and image from the caller. The view-pot path derives the app id from the spot's
 * price and picks the logo from the guide type.
 */
package com.bridevex.birdmap.order;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiOrderManager {
    /**
     * Read once when the class loads, so every order built later uses the user info object held at
     * that moment.
     */
    private static final UserInfo mUserInfo = UserInfoManager.instance().getUserInfo();
    private static PoiOrderManager self = new PoiOrderManager();
    private static Map<String,PoiOrder> mPoiOrders = new HashMap<>();
    private Logger mPoiOrderManagerLogger = LoggerFactory.getLogger(PoiOrderManager.class);
    public static PoiOrderManager instance()
    {
        return self;
    }
    /**
     * The map is keyed by spot id alone, so when an order already exists for the spot, the passed
     * app id, image and name are ignored.
     */
    public static PoiOrder getWydySpotPoiOrder(String spotId,String orderAppId,
                                               int orderAppImageId, String spotName)
    {
        PoiOrder mPoiOrder;
        if(mPoiOrders.get(spotId)!=null){
            mPoiOrder=mPoiOrders.get(spotId);
        }else{
            mPoiOrder=new PoiOrder(mUserInfo.getSpIdViewGuide(),mUserInfo.getSvnIdViewGuide51Guide(),
                    orderAppId,spotId,orderAppImageId,spotName);
            mPoiOrders.put(spotId,mPoiOrder);
        }
        return mPoiOrder;
    }
    /**
     * Instance method that empties the static map, so it also drops orders fetched through the
     * static getters; the next request for any spot builds a new order.
     */
    public void clearInformation(){
        mPoiOrders.clear();
    }
    public static PoiOrder getJdtSpotPoiOrder(String spotId,String orderAppId,
                                              int orderAppImageId, String spotName)
    {
        PoiOrder mPoiOrder;
        if(mPoiOrders.get(spotId)!=null){
            mPoiOrder=mPoiOrders.get(spotId);
        }else{
            mPoiOrder=new PoiOrder(mUserInfo.getSpIdViewGuide(),mUserInfo.getSvnIdViewGuideTouchChina(),
                    orderAppId,spotId,orderAppImageId,spotName);
            mPoiOrders.put(spotId,mPoiOrder);
        }
        return mPoiOrder;
    }

    public enum VIEWGUIDE_SVN_TYPE
    {
        TOUCH_CHINA,GUIDE51;
    }


    /**
     * 根据景区信息 获取景区订购信息 需上层调用者传递svnTYPE 类型
     * @param spotId
     * @param svnTYPE
     * @return
     */
    public static  PoiOrder getSpotPoiOrderByViewPot(SoundViewsPot spotId,VIEWGUIDE_SVN_TYPE svnTYPE)
    {
        if(spotId == null)
        {
            return null;
        }

        // A cached order is returned whatever svnTYPE is passed now, so a spot first requested as
        // GUIDE51 keeps that order on later TOUCH_CHINA calls.
        PoiOrder mPoiOrder= mPoiOrders.get(spotId.getId());
        if(mPoiOrder !=null)
        {
            return mPoiOrder;
        }
        if(svnTYPE.equals(VIEWGUIDE_SVN_TYPE.GUIDE51))
        {
            int i = 0;
            try{
                // A price of "5" yields 5 for the app id lookup; a null, empty or non-numeric
                // price throws here and leaves 0.
                i = Integer.valueOf(spotId.get51GuidePrice());
            }catch (Exception e){
                // price stays 0 when it is missing or not a number
            }
            mPoiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuide51Guide(),
                    mUserInfo.getAppidViewGuideByPrice(i), spotId.getId(), R.drawable.guide51logo, spotId.getPotName());
        }else if(svnTYPE.equals(VIEWGUIDE_SVN_TYPE.TOUCH_CHINA))
        {
            int i = 0;
            try{
                i = Integer.valueOf(spotId.getTouchChinaPrice());
            }catch (Exception e){
                // price stays 0 when it is missing or not a number
            }
            mPoiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuideTouchChina(),
                    mUserInfo.getAppidViewGuideByPrice(i), spotId.getId(), R.drawable.touchchinalogo, spotId.getPotName());
        }
        // The enum has only two values, so a non-null type always builds an order before it is
        // stored here.
        mPoiOrders.put(spotId.getId(), mPoiOrder);
        return mPoiOrder;
    }

    /**
     * 根据POI的景区信息 获取景区订购信息
     * @param poi
     * @return
     */
    public static  PoiOrder getSpotPoiOrderByPoi(POI poi, VIEWGUIDE_SVN_TYPE svnTYPE)
    {
        return getSpotPoiOrderByViewPot(poi.getViewPot(), svnTYPE);
    }


}
