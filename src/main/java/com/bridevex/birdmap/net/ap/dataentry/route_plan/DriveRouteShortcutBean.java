/*
 * Models a shortcut result as a city code plus a list of hot-word entries, each made of seven
 * plain strings such as the hot word, keyword, type, distance text and link. The samples in the
 * field comments mix numbers with prefixes, units and ranges, so every value is kept as text. No
 * getter parses or checks them.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import java.util.List;

public class DriveRouteShortcutBean {
    /**
     * citycode : 440300
     * hotwords : [{"hotword":"番禺汉溪大道","type":"学校","keyword":"番禺中学","custom":"2","inner":"离.5500米","url":"com.hypoint.www.Base64.handleBase64Hotwords","highlight":""},{"hotword":"","type":"","keyword":"番禺兴宁大道微观商圈","custom":"2","inner":"离.2149米","url":"com.hypoint.www.Base64.handleBase64Hotwords","highlight":""},{"hotword":"","type":"","keyword":"番禺国道107线","custom":"2","inner":"离.901米","url":"com.hypoint.www.Base64.handleBase64Hotwords","highlight":""},{"hotword":"番禺兴南大道。","type":"","keyword":"中百超市","custom":"5,0000万-10,0000万","inner":"离.1395米","url":"com.hypoint.www.Base64.handleBase64Hotwords","highlight":""},{"hotword":"","type":"","keyword":"兴业银行","custom":"1,0000万-5,0000万","inner":".离1371米","url":"com.hypoint.www.Base64.handleBase64Hotwords","highlight":""}]
     */

    private String citycode;
    /**
     * Stays null until setHotwords runs; getHotwords returns this list itself, so a caller's
     * changes to it show here.
     */
    private List<Hotword> hotwords;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public List<Hotword> getHotwords() {
        return hotwords;
    }

    public void setHotwords(List<Hotword> hotwords) {
        this.hotwords = hotwords;
    }

    /**
     * Not static, so each instance holds a hidden reference to an enclosing DriveRouteShortcutBean
     * and must be created through one, as outer.new Hotword().
     */
    public class Hotword {
        /**
         * hotword : 番禺汉溪大道
         * type : 学校
         * keyword : 番禺中学
         * custom : 2
         * inner : 离.5500米
         * url : com.hypoint.www.Base64.handleBase64Hotwords
         * highlight :
         */

        private String hotword;
        private String type;
        private String keyword;
        /**
         * Per the samples, this holds either a small number or a range with separators, which is
         * why it is a string.
         */
        private String custom;
        /**
         * Kept as text: the samples put a prefix, a dot and a unit around the number in differing
         * order, so reading a distance out of it needs string handling.
         */
        private String inner;
        private String url;
        /**
         * Empty in every sample; nothing here treats an empty value differently from null.
         */
        private String highlight;

        public String getHotword() {
            return hotword;
        }

        public void setHotword(String hotword) {
            this.hotword = hotword;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getCustom() {
            return custom;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public String getInner() {
            return inner;
        }

        public void setInner(String inner) {
            this.inner = inner;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHighlight() {
            return highlight;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }
    }
}
