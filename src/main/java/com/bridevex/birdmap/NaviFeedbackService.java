package com.bridevex.birdmap;

import android.content.Context;

import com.bridevex.dataset.base.BaseDataService;
import com.bridevex.dataset.dao.navifeedback.DaoMaster;
import com.bridevex.dataset.dao.navifeedback.DaoSession;
import com.bridevex.dataset.dao.navifeedback.FeedbackListBean;

import org.greenrobot.greendao.AbstractDao;

/**
 * Stores the feedback records taken during a navigation (screenshot path, place, destination,
 * time) in the "t_navifeedback" database until they are sent or the navigation ends.
 */
public class NaviFeedbackService extends BaseDataService<FeedbackListBean> {
    private static final String DB_NAME = "t_navifeedback";
    private static Context appContext;
    private static DaoMaster.DevOpenHelper sOpenHelper;
    private DaoSession mDaoSession;

    /**
     * Must run before the first newInstance, which opens the database with this context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized NaviFeedbackService newInstance() {
        // One helper and database connection serve every call; each call gets a new session.
        if (sOpenHelper == null) {
            sOpenHelper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        }
        DaoMaster master = new DaoMaster(sOpenHelper.getWritableDatabase());
        return new NaviFeedbackService(master.newSession());
    }

    private NaviFeedbackService(DaoSession session) {
        mDaoSession = session;
    }

    @Override
    public AbstractDao getDataDao() {
        return mDaoSession.getFeedbackListBeanDao();
    }
}
