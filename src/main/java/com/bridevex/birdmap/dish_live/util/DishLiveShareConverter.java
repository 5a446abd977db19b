/*
 * Builds the display bean used for sharing a dish-live post from one of two server results. One
 * source is an entry picked out of a share-list result; the other is the result of posting a new
 * share, together with the place name and text the caller already has. Both methods create a fresh
 * DishLiveShareBean and copy fields into it, and nothing is kept between calls.
 */
package com.bridevex.birdmap.dish_live.util;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLiveResultBean;

import java.util.ArrayList;
import java.util.List;

public class DishLiveShareConverter {

    /**
     * Copies the place name and activity from the list result, then the user, text, pictures,
     * time, thumb flag, thumbs and comments of the entry at position; getShareList() must be
     * non-null and position must be a valid index into it.
     */
    public static DishLiveShareBean convertToDishLiveShareBean(int position, GetShareListDishLiveResultBean resultBean) {
        DishLiveShareBean bean = new DishLiveShareBean();
        bean.setPoiName(resultBean.getPoiName());
        bean.setActivity(resultBean.getActivity());
        GetShareListDishLiveResultBean.ShareListBean shareListBean = resultBean.getShareList().get(position);
        // A null entry yields a bean holding only the place name and activity.
        if (shareListBean != null) {
            if (shareListBean.getLiveUser() != null) {
                bean.setUserName(shareListBean.getLiveUser().getName());
                bean.setPortraitId(shareListBean.getLiveUser().getPicId());
            }
            bean.setDesc(shareListBean.getDesc());
            bean.setPicIds(shareListBean.getPicIds());
            bean.setTime(shareListBean.getTime());
            bean.setIsThumb(shareListBean.getIsThumb());
            List<GetShareListDishLiveResultBean.ShareListBean.ThumbListBean> shareListBeanThumbList = shareListBean.getThumbList();
            // Thumbs and comments are copied item by item into the bean's own nested types; when a
            // source list is null or empty, the bean's list is not set at all.
            if (shareListBeanThumbList != null && shareListBeanThumbList.size() > 0) {
                List<DishLiveShareBean.ThumbListBean> thumbListBeen = new ArrayList<>();
                for (GetShareListDishLiveResultBean.ShareListBean.ThumbListBean thumbListBean : shareListBeanThumbList) {
                    DishLiveShareBean.ThumbListBean bean1 = new DishLiveShareBean.ThumbListBean();
                    bean1.setName(thumbListBean.getName());
                    bean1.setPhone(thumbListBean.getPhone());
                    thumbListBeen.add(bean1);
                }
                bean.setThumbList(thumbListBeen);
            }
            List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> shareListBeanCommentList = shareListBean.getCommentList();
            if (shareListBeanCommentList != null && shareListBeanCommentList.size() > 0) {
                List<DishLiveShareBean.CommentsBean> commentsBeen = new ArrayList<>();
                for (GetShareListDishLiveResultBean.ShareListBean.CommentListBean commentListBean : shareListBeanCommentList) {
                    DishLiveShareBean.CommentsBean bean1 = new DishLiveShareBean.CommentsBean();
                    bean1.setName(commentListBean.getName());
                    bean1.setComment(commentListBean.getComment());
                    bean1.setReferName(commentListBean.getReferName());
                    commentsBeen.add(bean1);
                }
                bean.setComments(commentsBeen);
            }
        }
        return bean;
    }

    /**
     * Takes the user, pictures and time from the post result but the place name and text from the
     * arguments; no thumb or comment lists are set.
     */
    public static DishLiveShareBean convertToDishLiveShareBean(ShareDishLiveResultBean resultBean, String poiName, String desc) {
        DishLiveShareBean bean = new DishLiveShareBean();
        bean.setPoiName(poiName);
        bean.setActivity(resultBean.getActivity());
        bean.setUserName(resultBean.getUserName());
        bean.setPortraitId(resultBean.getPortraitId());
        bean.setDesc(desc);
        bean.setPicIds(resultBean.getPicIds());
        bean.setTime(resultBean.getTime());
        // The thumb flag is a String here, so the text "false" is stored.
        bean.setIsThumb("false");
        return bean;
    }

}
