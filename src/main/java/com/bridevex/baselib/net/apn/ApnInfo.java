/*
 * Mirrors one APN entry: built from a cursor row or from setters, and turned back into
 * ContentValues for writing; the id is read but never written back.
 */
package com.bridevex.baselib.net.apn;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the telephony carriers (APN) table.
 */
public class ApnInfo {

    private int id;
    private String name;
    private String apn;
    private String type;
    private String numeric;
    private String mcc;
    private String mnc;
    private String proxy;
    private int port;
    private Integer current;

    public ApnInfo() {
    }

    /** Reads the row at the cursor's position. */
    public ApnInfo(Cursor cr) {
        id = cr.getInt(cr.getColumnIndex("_id"));
        name = string(cr, "name");
        apn = string(cr, "apn");
        type = string(cr, "type");
        numeric = string(cr, "numeric");
        mcc = string(cr, "mcc");
        mnc = string(cr, "mnc");
        proxy = string(cr, "proxy");
        // The port is stored as text: null or empty becomes 0, surrounding spaces are trimmed, and
        // other non-numeric text throws NumberFormatException.
        String p = string(cr, "port");
        port = p == null || p.length() == 0 ? 0 : Integer.parseInt(p.trim());
        int c = cr.getColumnIndex("current");
        // A missing column or SQL NULL becomes 0, so current is never null after this constructor.
        current = c < 0 || cr.isNull(c) ? 0 : cr.getInt(c);
    }

    /**
     * Returns null for a column the cursor lacks, since getColumnIndex gives -1 in that case.
     */
    private static String string(Cursor cr, String column) {
        int i = cr.getColumnIndex(column);
        return i < 0 ? null : cr.getString(i);
    }

    /**
     * Leaves out the id; the port goes back as text, so port 0 is written as "0"; current is put
     * as it is, null included when setCurrent(null) was called.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("apn", apn);
        values.put("type", type);
        values.put("numeric", numeric);
        values.put("mcc", mcc);
        values.put("mnc", mnc);
        values.put("proxy", proxy);
        values.put("port", String.valueOf(port));
        values.put("current", current);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    @Override
    public String toString() {
        return "ApnInfo[id=" + id + ", name=" + name + ", apn=" + apn + ", numeric=" + numeric
                + ", proxy=" + proxy + ":" + port + ", current=" + current + "]";
    }
}
