/*
 * Forwards reads and writes of CrossMapInfo records to the shared main DbContext from DbBase, with
 * no checks of its own.
 */
package com.bridevex.birdmap.cross.db;

import android.content.Context;

import com.bridevex.birdmap.cross.data.CrossMapInfo;
import com.bridevex.birdmap.db.DbBase;

public class DbCrossMapInfo extends DbBase {

    public DbCrossMapInfo(Context context) {
        super(context);
    }

    /**
     * The query object is a new, unfilled CrossMapInfo, and whatever DbContext.get returns for it
     * is handed back unchanged.
     */
    public CrossMapInfo getCrossMapInfo() {
        return dbContext.get(new CrossMapInfo());
    }

    public void addCrossMapInfo(CrossMapInfo crossMapInfo) {
        dbContext.add(crossMapInfo);
    }

    public void updateCrossMapInfo(CrossMapInfo crossMapInfo) {
        dbContext.update(crossMapInfo);
    }

    public void deleteCrossMapInfo(CrossMapInfo crossMapInfo) {
        dbContext.delete(crossMapInfo);
    }

}
