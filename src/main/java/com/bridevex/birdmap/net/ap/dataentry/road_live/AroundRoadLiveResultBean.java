/*
 * Models the around-road result as a two-level tree: a list of roads, each with a name and a list
 * of sections, and each section with its name, link type, road id and line string. The nested
 * static classes hold only plain getters and setters. Every list and string stays null until its
 * setter runs, so callers must check for null before iterating or reading.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

public class AroundRoadLiveResultBean {


    /**
     * roadName : 那个路
     * sectionList : [{"sectionName":"哪一段","linktype":"哪一段","roadid":"id","lineString":"东经,北纬;东经,北纬"}]
     */

    private List<RoadListBean> roadList;

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<RoadListBean> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<RoadListBean> roadList) {
        this.roadList = roadList;
    }

    /**
     * Static nested, so a road entry can be created without an enclosing AroundRoadLiveResultBean
     * instance.
     */
    public static class RoadListBean {
        private String roadName;
        /**
         * sectionName : 哪一段
         * linktype : 哪一段
         * roadid : id
         * lineString : 东经,北纬;东经,北纬
         */

        private List<SectionListBean> sectionList;

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public List<SectionListBean> getSectionList() {
            return sectionList;
        }

        public void setSectionList(List<SectionListBean> sectionList) {
            this.sectionList = sectionList;
        }

        /**
         * Also static nested, so sections can be built on their own and then attached through
         * setSectionList.
         */
        public static class SectionListBean {
            private String sectionName;
            private String linktype;
            private String roadid;
            /**
             * Kept as raw text; no member here splits or parses it into points, so turning it into
             * coordinates is left to callers.
             */
            private String lineString;

            public String getLinktype() {
                return linktype;
            }

            public void setLinktype(String linktype) {
                this.linktype = linktype;
            }

            public String getSectionName() {
                return sectionName;
            }

            public void setSectionName(String sectionName) {
                this.sectionName = sectionName;
            }

            public String getRoadid() {
                return roadid;
            }

            public void setRoadid(String roadid) {
                this.roadid = roadid;
            }

            public String getLineString() {
                return lineString;
            }

            public void setLineString(String lineString) {
                this.lineString = lineString;
            }
        }
    }
}
