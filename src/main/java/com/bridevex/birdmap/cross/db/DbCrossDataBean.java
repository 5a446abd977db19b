/*
 * Forwards CrossDataBean list reads, inserts, updates and deletes, plus deletion of an
 * HttpDownloadTask record, to the shared main DbContext inherited from DbBase, adding no checks or
 * logic of its own.
 */
package com.bridevex.birdmap.cross.db;

import android.content.Context;

import com.bridevex.baselib.net.http.download.HttpDownloadTask;
import com.bridevex.birdmap.cross.data.CrossDataBean;
import com.bridevex.birdmap.db.DbBase;

import java.util.List;

public class DbCrossDataBean extends DbBase {

    public DbCrossDataBean(Context context) {
        super(context);
    }

    public List<CrossDataBean> getCrossDataBeanList() {
        return dbContext.getList(new CrossDataBean());
    }


    public void addCrossDataBean(CrossDataBean crossDataBean) {
        dbContext.add(crossDataBean);
    }

    public void updateCrossDataBean(CrossDataBean crossDataBean) {
        dbContext.update(crossDataBean);
    }

    /**
     * Passes a freshly built, unfilled CrossDataBean as the delete argument, unlike
     * deleteCrossDataBean, which passes the caller's own object.
     */
    public void deleteAllCrossDataBean() {
        dbContext.delete(new CrossDataBean());
    }

    public void deleteCrossDataBean(CrossDataBean crossDataBean) {
        dbContext.delete(crossDataBean);
    }

    public void deleteCrossDataBeanDownloadTask(HttpDownloadTask httpDownloadTask) {
        dbContext.delete(httpDownloadTask);
    }

}
