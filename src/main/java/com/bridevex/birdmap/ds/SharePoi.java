/*
 * A persistable POI stored in its own SharePoi table, adding one shared-phone column to the fields
 * inherited from PoiPoint.
 */
package com.bridevex.birdmap.ds;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

@DbTable(name = "SharePoi")
public class SharePoi extends PoiPoint {
    private static final long serialVersionUID = -5279820993333186744L;

    /**
     * Phone of share
     *
     */
    @DbField(name = "phoneShare")
    public String phoneShare;

    public SharePoi() {
        // just default constructor
    }

    public SharePoi(Long id) {
        super(id);
    }
}
