/*
 * Holds the road sections that have events around a point. Each section carries its road id and
 * name, its section name, its line and center-point strings, and its event list.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The road sections with events around a point.
 */
public class RoundRoadEventBean {

    private List<SectionListBean> sectionList;

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public static class SectionListBean {

        private String roadId;
        private String roadName;
        private String sectionName;
        private String lineString;
        private String centerPoint;
        private List<EventListBean> eventList;

        public String getRoadId() {
            return roadId;
        }

        public String getRoadName() {
            return roadName;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getLineString() {
            return lineString;
        }

        public String getCenterPoint() {
            return centerPoint;
        }

        public List<EventListBean> getEventList() {
            return eventList;
        }

        /**
         * Adds no members, so each event has exactly the fields of
         * EventByRoadIdBean.EventListBean; the nested type only gives it a name of its own here.
         */
        public static class EventListBean extends EventByRoadIdBean.EventListBean {
        }
    }
}
