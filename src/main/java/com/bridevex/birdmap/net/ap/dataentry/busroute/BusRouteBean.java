/*
 * Jackson bean for a bus line search reply: header counts plus a list of Bus lines, each with its
 * station list. The ignoreUnknown annotation sits only on the top class; the nested Bus and
 * Stationdes carry none. parse2Bus converts the list into an array of
 * com.bridevex.minimap.data.Bus. It copies the names and prices, parses the time and length
 * strings into ints, and turns each station's "longitude;latitude" text into pixel coordinates
 * with NaviUtilTools.latLongToPixels.
 */
package com.bridevex.birdmap.net.ap.dataentry.busroute;

import com.autonavi.minimap.map.GeoPoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BusRouteBean {
    public int total;
    public String servername;
    public int searchtime;
    public boolean cache;
    public String ver;
    public int count;
    public int record;
    public List<Bus> list;

    /**
     * The output array has the same length and indices as list, and a null entry in list leaves
     * null at that index. A null list throws NullPointerException. A null or non-numeric
     * start_time, end_time or line_length throws from the parse calls, and no partial array is
     * returned.
     */
    public com.bridevex.minimap.data.Bus[] parse2Bus() {
        com.bridevex.minimap.data.Bus bus[] = new com.bridevex.minimap.data.Bus[list.size()];

        for (int i = 0; i < list.size(); i++) {
            Bus buse = list.get(i);
            if (buse != null) {
                com.bridevex.minimap.data.Bus bus2 = new com.bridevex.minimap.data.Bus();
                bus2.air = buse.air;
                bus2.name = buse.name;
                bus2.cityCode = buse.city;
                bus2.startName = buse.front_name;
                bus2.endName = buse.terminal_name;
                bus2.company = buse.company;
                // Times are parsed as plain integers with no format check. For example, "0530"
                // becomes 530.
                bus2.start_time = Integer.parseInt(buse.start_time);
                bus2.end_time = Integer.parseInt(buse.end_time);
                // The length is multiplied by 1000 and truncated toward zero. For example,
                // "12.3456" gives 12345.6, stored as 12345.
                bus2.length = (int) (1000 * Double.parseDouble(buse.line_length));
                bus2.basic = buse.basic_price;
                bus2.iccard = buse.ic_card;
                bus2.busID = buse.line_id;
                bus2.key_name = buse.key_name;
                // Without station details, this method never assigns stations or the four
                // coordinate arrays.
                if (buse.stationdes != null) {
                    int size = buse.stationdes.size();
                    bus2.stations = new String[size];
                    bus2.stationX = new int[size];
                    bus2.stationY = new int[size];
                    bus2.coordX = new int[size];
                    bus2.coordY = new int[size];
                    for (int j = 0; j < size; ++j) {
                        bus2.stations[j] = buse.stationdes.get(j).name;

                        // 坐标格式为 "经度;纬度"
                        String station_xys = buse.stationdes.get(j).xy_coords;
                        // xys[0] holds longitude and xys[1] latitude, but latLongToPixels takes
                        // latitude first, hence the swapped indices. For example, "116.39;39.91"
                        // calls latLongToPixels(39.91, 116.39). Text without a ';' throws
                        // ArrayIndexOutOfBoundsException, and a null xy_coords throws
                        // NullPointerException.
                        String[] xys = station_xys.split(";");
                        GeoPoint p = NaviUtilTools.latLongToPixels(Double.parseDouble(xys[1]), Double.parseDouble(xys[0]));

                        // Both the station arrays and the coord arrays receive the same pixel
                        // values.
                        bus2.stationX[j] = p.x;
                        bus2.stationY[j] = p.y;
                        bus2.coordX[j] = p.x;
                        bus2.coordY[j] = p.y;
                    }
                }
                bus[i] = bus2;
            }
        }
        return bus;
    }

    /**
     * Mirrors one bus line object from the reply. parse2Bus reads only some of its fields; the
     * intervals, spellings, status and others are kept only for deserialization.
     */
    public static class Bus {
        public int air;
        public int auto;
        public int basic_price;
        public String businfo_angles;
        public String city;
        public int commutation_ticket;
        public String company;
        public int data_source;
        public String description;
        public String direc;
        public int double_deck;
        public String end_time;
        public int express_way;
        public String fee;
        public String front_id;
        public String front_name;
        public String front_spell;
        public String gpsfile_id;
        public int ic_card;
        public String interval1;
        public String interval2;
        public String interval3;
        public String interval4;
        public String interval5;
        public String interval6;
        public String interval7;
        public String interval8;
        public String key_name;
        public String key_spell;
        /**
         * parse2Bus ignores this int and derives length from the line_length string instead.
         */
        public int length;
        public String line_id;
        public String line_length;
        public int loop;
        public String name;
        public String night_bus;
        public String paper_table_id;
        public String photo_folder;
        public String photo_id;
        public String service_period;
        public int speed;
        public String start_time;
        /**
         * Also reachable through the getter and setter below.
         */
        public List<Stationdes> stationdes;
        public int status;
        public String status_remark;
        public String terminal_id;
        public String terminal_name;
        public String terminal_spell;
        public String time_desc;
        public String time_interval1;
        public String time_interval2;
        public String time_interval3;
        public String time_interval4;
        public String time_interval5;
        public String time_interval6;
        public String time_interval7;
        public String time_interval8;
        public int total_price;
        public int type;
        public String winter_endtime;
        public String winter_starttime;
        public String xys;

        public List<Stationdes> getStationdes() {
            return stationdes;
        }

        public void setStationdes(List<Stationdes> stationdes) {
            this.stationdes = stationdes;
        }

        /**
         * One station on a line. parse2Bus reads only name and xy_coords; a missing xy_coords
         * makes it throw.
         */
        public static class Stationdes {
            public String code;
            public String name;
            public String spell;
            public String station_num;
            public String xy_coords;
        }
    }
}
