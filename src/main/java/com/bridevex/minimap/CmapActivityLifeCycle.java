package com.bridevex.minimap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps CmapActivityStack in step with the app's activities: each created activity's class name is
 * pushed, and the top one popped when an activity is destroyed, so getCurrentActivity names the
 * activity on top.
 */
public class CmapActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CmapActivityStack.get().addActivity(activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!"".equals(CmapActivityStack.get().getCurrentActivity())) {
            CmapActivityStack.get().popActivity();
        }
    }
}
