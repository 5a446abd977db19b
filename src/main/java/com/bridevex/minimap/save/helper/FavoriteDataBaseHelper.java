/*
 * Wraps a FavoriteSaveService to store, find and remove favorite places, converting between POI
 * objects and FavoriteBean records through FavoriteBeanGenerator whenever a method takes or
 * returns POIs. The three update methods share one order of steps: build a bean from the POI, find
 * the stored record with queryName, delete that record, change the POI in place, then save a fresh
 * bean built from it. Each helper gets its own service from the private constructor, reached
 * through newInstance.
 */
package com.bridevex.minimap.save.helper;

import android.text.TextUtils;

import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.favorite.FavoriteBeanDao;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.favorite.FavoriteSaveService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;

public class FavoriteDataBaseHelper {

    private FavoriteSaveService mFavoriteSaveService;
    /**
     * 32767 is Short.MAX_VALUE, the largest signed 16-bit value.
     */
    public static final int MaxCount = 32767;

    public static FavoriteDataBaseHelper newInstance() {
        return new FavoriteDataBaseHelper();
    }

    private FavoriteDataBaseHelper() {
        mFavoriteSaveService=FavoriteSaveService.newInstance();
    }

    public List<FavoriteBean> getAllData() {
        return mFavoriteSaveService.loadAll();
    }

    /**
     * Loads every record just to count them, and a null list from the service counts as 0.
     */
    public int getRecordCount() {
        List<FavoriteBean> list = getAllData();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void save(FavoriteBean favoriteBean) {
        // TextUtils.isEmpty is true for both null and "", so a missing address is always stored as
        // an empty string, never as null.
        if (TextUtils.isEmpty(favoriteBean.getAddress())) {
            favoriteBean.setAddress("");
        }
         mFavoriteSaveService.save(favoriteBean);
    }

    /**
     * Builds a bean from the POI and lets the service decide whether a matching record exists.
     */
    public boolean isHaveSave(POI poi) {
        FavoriteBean favoriteBean= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        return mFavoriteSaveService.isExit(favoriteBean);
    }
    public void saveFavoriteBean(POI poi){
        FavoriteBean favoriteBean= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        mFavoriteSaveService.save(favoriteBean);
    }

    /**
     * Null entries are skipped, but the list itself must not be null because the for-each would
     * throw.
     */
    public void savePois(List<POI> poiList){
        for (POI poi : poiList ){
            if(poi!=null){
                saveFavoriteBean(poi);
            }
        }

    }

    /**
     * Removes the record through deleteByKey, while deletePoi below uses the service's delete on
     * the same kind of bean.
     */
    public void deleteFavoriteBean(POI poi){
        FavoriteBean favoriteBean= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        mFavoriteSaveService.deleteByKey(favoriteBean);

    }

    /**
     * Always returns a list, which is empty when nothing is stored, in the order that loadAll
     * gives.
     */
    public List<POI> getBeanToPoi(){
        List<POI> listPOIs=new ArrayList<>();
        List<FavoriteBean> favoriteBeanList=mFavoriteSaveService.loadAll();
        if(favoriteBeanList!=null&&favoriteBeanList.size()>0){
            for(FavoriteBean favoriteBean:favoriteBeanList){
                listPOIs.add(FavoriteBeanGenerator.generatePOIFromFavoriteBean(favoriteBean));

            }
        }
        return listPOIs;

    }

    public List<POI> getToParam(String tag){
        List<POI> listPOIs=new ArrayList<>();
        // The property array and the value array are matched by position, so this selects the
        // records whose TagMark equals tag.
        List<FavoriteBean> favoriteBeanList=mFavoriteSaveService.get(new Property[]{FavoriteBeanDao.Properties.TagMark},new Object[]{tag});
        if(favoriteBeanList!=null&&favoriteBeanList.size()>0){
            for(FavoriteBean favoriteBean:favoriteBeanList){
                listPOIs.add(FavoriteBeanGenerator.generatePOIFromFavoriteBean(favoriteBean));

            }
        }
        return listPOIs;

    }

    public void delete(FavoriteBean favoriteBean) {
        mFavoriteSaveService.delete(favoriteBean);
    }

    public void deletePoi(POI poi) {
        FavoriteBean favoriteBean= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        mFavoriteSaveService.delete(favoriteBean);
    }

    public void clear() {
        mFavoriteSaveService.deleteAll();
    }

    /**
     * If queryName finds no stored record, nothing changes and false is returned. Otherwise the
     * old record is deleted before the renamed copy is saved, so only the new one remains. The
     * caller's POI is renamed in place.
     */
    public boolean update(POI poi,String newPoiName) {
        boolean isSuccess=false;
        FavoriteBean beanItem= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        FavoriteBean beanItemUpdata = mFavoriteSaveService.queryName(beanItem);
        if(beanItemUpdata!=null){
           this.delete(beanItemUpdata);
            poi.setmName(newPoiName,true);
            saveFavoriteBean(poi);
           isSuccess=true;
        }
        return  isSuccess;
    }


    /**
     * Uses the same find, delete, modify and save sequence as update, but changes the top mark
     * instead of the name.
     */
    public boolean updateTopMark(POI poi,String topMark) {
        boolean isSuccess=false;
        FavoriteBean beanItem= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        FavoriteBean beanItemUpdata = mFavoriteSaveService.queryName(beanItem);
        if(beanItemUpdata!=null){
            this.delete(beanItemUpdata);
            poi.setTopmark(topMark);
            saveFavoriteBean(poi);
            isSuccess=true;
        }
        return  isSuccess;
    }

    /**
     * Uses the same sequence again for the tag mark, so records found by getToParam follow the new
     * tag.
     */
    public boolean updateTagMark(POI poi,String tagMark) {
        boolean isSuccess=false;
        FavoriteBean beanItem= FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        FavoriteBean beanItemUpdata = mFavoriteSaveService.queryName(beanItem);
        if(beanItemUpdata!=null){
            this.delete(beanItemUpdata);
            poi.setTagmark(tagMark);
            saveFavoriteBean(poi);
            isSuccess=true;
        }
        return  isSuccess;
    }

    /**
     * Checks the getOname value of each stored record. A null or empty name never matches, so
     * hasSameName("") and hasSameName(null) both return false.
     */
    public boolean hasSameName(String newName) {
        String oname;
        List<FavoriteBean> list = getAllData();
        if (list != null ) {
            int n = list.size();
            FavoriteBean myList;
            for (int i = 0; i < n; i++) {
                myList= list.get(i);
                oname = myList.getOname();
                if (oname != null && !oname.equals("") && oname.equals(newName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
