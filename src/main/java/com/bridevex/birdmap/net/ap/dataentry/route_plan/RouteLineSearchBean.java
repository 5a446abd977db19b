/*
 * Holds pageno, pagenum and id as strings with plain accessors; nothing here checks their content,
 * so an empty or non-numeric value is passed on unchanged.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

public class RouteLineSearchBean {
    private String pageno;
    private String pagenum;
    private String id;

    public String getPageno() {
        return this.pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public String getPagenum() {
        return this.pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
