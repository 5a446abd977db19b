/*
 * Converts between a map POI and the FavoriteBean row that stores it as a favourite. Toward a
 * bean, the identifying key is the POI's own item key when it has no id, or else an MD5 of id plus
 * name. Toward a POI, the bean's fields are copied into a new POI. Both directions throw
 * RuntimeException on null input.
 */
package com.bridevex.minimap.favorite;

import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.MD5Tool;
import com.zenvivio.utils.StringUtils;

public class FavoriteBeanGenerator {

    public static FavoriteBean generateFavoriteBeanFromPOI(POI mPOI) throws RuntimeException {
        if (mPOI == null) {
            throw new RuntimeException("poi is a null object");
        }

        FavoriteBean favoriteBean;
        if (StringUtils.isEmpty(mPOI.mId)) {// 没有id，自造id
            String key = mPOI.getItemKeyId();
            // Without an id, the item key fills both the key slot and the id slot, so a POI
            // rebuilt from this bean gets the item key as its id.
            favoriteBean = new FavoriteBean(null, key, key, mPOI.mName, mPOI.mAddr,
                    mPOI.getAmapTypeCode(), mPOI.getPoint().x, mPOI.getPoint().y, "", 0l, 0l,
                    mPOI.getTopmark(), mPOI.getTagmark());

        } else {
            // Id and name are hashed together, so the same id saved under a different name gets a
            // different key and becomes a separate favourite in FavoriteSaveService.save.
            String md5 = MD5Tool.toMD5(mPOI.mId + mPOI.mName, false);
            favoriteBean = new FavoriteBean(null, md5, mPOI.mId, mPOI.mName, mPOI.mAddr,
                    mPOI.getAmapTypeCode(), mPOI.getPoint().x, mPOI.getPoint().y,
                    "", 0l, 0l,
                    mPOI.getTopmark(), mPOI.getTagmark());
        }

        return favoriteBean;


    }

    public static POI generatePOIFromFavoriteBean(FavoriteBean favoriteBean) throws RuntimeException {
        if (favoriteBean == null) {
            throw new RuntimeException("FavoriteBean is a null object");
        }

        POI mPOI = new POI();
        mPOI.setmId(favoriteBean.getOid());
        mPOI.setmAddr(favoriteBean.getAddress(), true);
        mPOI.setmName(favoriteBean.getOname(), true);
        // Longitude and latitude are passed in that order, mirroring the x then y order used when
        // the bean was built from getPoint().
        mPOI.setPoint(favoriteBean.getLongitude(), favoriteBean.getLatitude());
        mPOI.setAmapTypeCode(favoriteBean.getPoiType());

        mPOI.setTopmark(favoriteBean.getTopmark());
        mPOI.setTagmark(favoriteBean.getTagmark());

        // 从extra中解析一些东西
        extractExtraInPoi(mPOI, favoriteBean.getExtra());

        return mPOI;

    }

    private static void extractExtraInPoi(POI mPOI, String extra) {
    }
}
