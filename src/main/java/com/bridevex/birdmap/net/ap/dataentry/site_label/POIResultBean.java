/*
 * Holds a count and a list of records; each record is a set of public string fields with no
 * accessors or checks.
 */
package com.bridevex.birdmap.net.ap.dataentry.site_label;

import java.util.List;

public class POIResultBean {
    public int count;
    public List<Records> records;

    /**
     * Records is a non-static inner class, so each instance needs an enclosing POIResultBean, and
     * its explicit no-argument constructor is its only constructor.
     */
    public class Records{
        public String map_level;
        public String location_mode;
        public String poi_error_type;
        public String check_time;
        public String gen_time;
        public String status_desc;
        public String upload_type;
        public String callout_entrance;
        public String poi_address;
        public String poi_name;
        public String picture_url;
        public String phone;
        public String user_input_info;
        public String tel;
        public String poi_id;
        public String status;
        public String poi_lon;
        public String poi_lat;
        public String trans_id;
        public Records(){

        }
    }
}
