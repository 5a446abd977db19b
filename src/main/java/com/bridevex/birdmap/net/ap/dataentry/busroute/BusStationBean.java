/*
 * Serializable holder for a bus station search reply: header counts, server name and version, plus
 * a list of Station records whose fields are nearly all strings. Unlike BusRouteBean, it carries
 * no Jackson annotation. Station is a non-static inner class, so each Station holds a reference to
 * an enclosing BusStationBean.
 */
package com.bridevex.birdmap.net.ap.dataentry.busroute;

import java.io.Serializable;
import java.util.List;

public class BusStationBean implements Serializable {

    public int total;
    public String servername;
    public int count;
    public int record;
    public int searchtime;
    public boolean cache;
    public String ver;
    public List<Station> stations;

    /**
     * Because the class is inner, creating a Station needs an outer BusStationBean instance, and
     * serializing one also serializes that outer bean.
     */
    public class Station implements Serializable {
        public String point_type;
        public String introduction;
        public String telephone;
        public String poi_container;
        public String poi_group;

        public String querylevel;
        public String num;
        public String status_remark;
        public String url;
        public String stationName;
        public String space_content;
        public String keywords;
        public String keytype;
        public String spell;
        public String code;
        public String passRoute;
        public String imageid;
        public String gridcode;
        public String poi_id;
        public String new_type;
        public String ps_distance;
        public String buscode;
        public String new_keytype;
        public String signal;
        public String address;
        public String coors;
        public String signaldiff;
        public String cpid;
        public String id;
        public String ps_time;
        /**
         * status, type and distance are the only int fields in Station; every other field is a
         * String.
         */
        public int status;
        public int type;
        public String key_name;
        public String station_num;
        public int distance;
        public String lineId;
        public String corner_xys;
        public String road_id;
        public String road_name;
        public String gps_no;
        public String exit_num;
        public String line_id;
        public String bv_poi_id;
        public String index_num;
        public String businfo_alias;
        public String businfo_angle;
        public String linkid;
        public String buslineinfo_alias;
        public String matchprecision;
        public String alias;
        public String alias_spell;
    }
}
