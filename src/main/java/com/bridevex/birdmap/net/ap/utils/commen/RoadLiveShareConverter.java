/*
 * Builds RoadLiveShareBean objects for sharing road-live content, either from the result of a
 * share request or from one event in a road's event list. Each call creates a fresh bean and
 * copies fields across. Nested comment and thumb lists are copied element by element into the
 * share bean's own types.
 */
package com.bridevex.birdmap.net.ap.utils.commen;

import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLiveResultBean;

import java.util.ArrayList;
import java.util.List;

public class RoadLiveShareConverter {

    /**
     * Builds a share bean from a share result. The description is set to the objectId argument
     * rather than to a text taken from the result, and the thumb flag is always the string
     * "false".
     */
    public static RoadLiveShareBean convertToRoadLiveShareBean(String roadName, String sectionName, String objectId, ShareRoadLiveResultBean shareRoadLiveResultBean) {
        RoadLiveShareBean shareBean = new RoadLiveShareBean();
        shareBean.setRoadName(roadName);
        shareBean.setSectionName(sectionName);

        shareBean.setActivity(shareRoadLiveResultBean.getActivity());

        shareBean.setUserName(shareRoadLiveResultBean.getUserName());
        shareBean.setPortraitId(shareRoadLiveResultBean.getPortraitId());
        shareBean.setDesc(objectId);
        shareBean.setPicIds(shareRoadLiveResultBean.getPicIds());
        shareBean.setTime(shareRoadLiveResultBean.getTime());

        shareBean.setIsThumb("false");

        return shareBean;
    }

    /**
     * The index must be non-negative: only the upper bound is checked, so a negative index makes
     * get throw IndexOutOfBoundsException.
     */
    public static RoadLiveShareBean convertToRoadLiveShareBean(EventByRoadIdBean roadLiveBean, int index, String roadName, String sectionName) {
        RoadLiveShareBean shareBean = new RoadLiveShareBean();
        shareBean.setRoadName(roadName);
        shareBean.setSectionName(sectionName);

        shareBean.setActivity(roadLiveBean.getActivity());

        List<EventByRoadIdBean.EventListBean> eventListBeanList = roadLiveBean.getEventList();
        // With a null or empty list, or an index at or past its end, only road name, section name
        // and activity are set; for example, index 2 on a two-event list returns that partial
        // bean.
        if (null != eventListBeanList && eventListBeanList.size() > 0 && index < eventListBeanList.size()) {
            EventByRoadIdBean.EventListBean eventListBean = eventListBeanList.get(index);
            shareBean.setDesc(eventListBean.getDesc());
            shareBean.setPicIds(eventListBean.getPicIds());
            shareBean.setTime(eventListBean.getTime());
            shareBean.setIsThumb(eventListBean.getIsThumb());

            EventByRoadIdBean.EventListBean.LiveUserBean liveUserBean = eventListBean.getLiveUser();
            // Without a live user, the portrait and user name stay unset.
            if (null != liveUserBean) {
                shareBean.setPortraitId(liveUserBean.getPicId());
                shareBean.setUserName(liveUserBean.getName());
            }

            List<EventByRoadIdBean.EventListBean.CommentListBean> commentListBeanList = eventListBean.getCommentList();

            // When there are no comments, the comments field is left unset rather than set to an
            // empty list; the thumb list below follows the same rule.
            if (null != commentListBeanList && commentListBeanList.size() > 0) {
                List<RoadLiveShareBean.CommentsBean> commentsBeanList = new ArrayList<RoadLiveShareBean.CommentsBean>();
                // Copies only comment text, referred name and author name, keeping the source
                // order.
                for (EventByRoadIdBean.EventListBean.CommentListBean commentListBean : commentListBeanList) {
                    RoadLiveShareBean.CommentsBean commentsBean = new RoadLiveShareBean.CommentsBean();
                    commentsBean.setComment(commentListBean.getComment());
                    commentsBean.setReferName(commentListBean.getReferName());
                    commentsBean.setName(commentListBean.getName());

                    commentsBeanList.add(commentsBean);
                }

                shareBean.setComments(commentsBeanList);
            }

            List<EventByRoadIdBean.EventListBean.ThumbListBean> thumbListBeanList = eventListBean.getThumbList();
            if (null != thumbListBeanList && thumbListBeanList.size() > 0) {
                List<RoadLiveShareBean.ThumbListBean> thumbListBeanList1 = new ArrayList<RoadLiveShareBean.ThumbListBean>();
                for (EventByRoadIdBean.EventListBean.ThumbListBean thumbListBean : thumbListBeanList) {
                    RoadLiveShareBean.ThumbListBean thumbListBean1 = new RoadLiveShareBean.ThumbListBean();
                    // Only phone and name are copied for each thumb entry.
                    thumbListBean1.setPhone(thumbListBean.getPhone());
                    thumbListBean1.setName(thumbListBean.getName());
                    thumbListBeanList1.add(thumbListBean1);
                }
                shareBean.setThumbList(thumbListBeanList1);
            }
        }

        return shareBean;
    }

}
