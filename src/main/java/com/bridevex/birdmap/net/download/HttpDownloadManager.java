/*
 * Keeps one download manager per database context and gives the base download machinery the app's
 * HTTP task factory. Callers get instances only through getInstance, because the constructor is
 * private.
 */
package com.bridevex.birdmap.net.download;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.net.http.download.HttpDownloadManagerBase;
import com.bridevex.baselib.net.http.impl.IHttpTaskFactory;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDownloadManager extends HttpDownloadManagerBase {

    /**
     * Registry of managers keyed by DbContext. No entry is ever removed here, so each context
     * keeps its manager for the life of the process.
     */
    private static final Map<DbContext, HttpDownloadManager> instanceMap
            = new ConcurrentHashMap<DbContext, HttpDownloadManager>();

    private HttpDownloadManager(DbContext dbContext) {
        super(dbContext);
    }

    public static HttpDownloadManager getInstance(DbContext dbContext) {
        HttpDownloadManager self;
        // Checks once without the lock and again under it, so two threads asking for the same new
        // context do not each create a manager.
        if (!instanceMap.containsKey(dbContext)) {
            synchronized (instanceMap) {
                if (!instanceMap.containsKey(dbContext)) {
                    self = new HttpDownloadManager(dbContext);
                    instanceMap.put(dbContext, self);
                } else {
                    self = instanceMap.get(dbContext);
                }
            }
        } else {
            self = instanceMap.get(dbContext);
        }
        return self;
    }

    @Override
    protected IHttpTaskFactory getHttpTaskFactory() {
        return HttpTaskFactoryOM.instance();
    }

}
