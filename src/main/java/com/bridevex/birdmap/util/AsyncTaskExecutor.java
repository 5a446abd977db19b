/*
 * Starts an AsyncTask with or without parameters, and does nothing when the task is null.
 */
package com.bridevex.birdmap.util;

import android.os.AsyncTask;

public class AsyncTaskExecutor {

    public static <Param> void execute(AsyncTask task, Param... params) {
        if (task == null)
            return;
        task.execute(params);
    }

    public static void execute(AsyncTask task) {
        if (task == null)
            return;
        task.execute();
    }

}
