/*
 * Reads the main database name and version from resources on first use and caches one DbContext
 * built from them in static fields, so every caller shares that instance.
 */
package com.bridevex.birdmap.db;

import android.content.Context;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.birdmap.R;

public class DbContextHelper {
    private static DbContext mainDbContext;
    private static String mainDbName;
    /**
     * -1 marks the version as not yet read from resources.
     */
    private static int mainDbVersion=-1;

    public static DbContext getMainDbContext(Context context){
        if(mainDbName==null){
            mainDbName=context.getResources().getString(R.string.main_db_name);
        }
        if(mainDbVersion==-1){
            mainDbVersion=context.getResources().getInteger(R.integer.main_db_version);
        }
        if(mainDbContext==null){
            mainDbContext = DbContext.getInstance(context, mainDbName,mainDbVersion);
        }
        return mainDbContext;
    }
}
