/*
 * Shows a layout while MultiDex installs the application's extra dex files on a background thread,
 * then closes the activity and ends the process. onCreate starts the task, and the task holds the
 * activity so it can reach the Application and finish it afterwards.
 */
package com.bridevex.minimap.dexload;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bridevex.birdmap.R;

public class LoadDexActivity extends Activity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_dex);

        LoadDexTask loadDexTask = new LoadDexTask(LoadDexActivity.this);
        loadDexTask.execute((Void) null);

    }


    static class LoadDexTask extends AsyncTask<Void, Void, Boolean> {

        private Activity mActivity = null;

        public LoadDexTask(Activity activity){
            mActivity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                MultiDex.install(mActivity.getApplication());
                Log.d("loadDex", "install finish");
                return true;
            } catch (Exception e) {
                // A failure is only logged. onPostExecute still finishes and exits whether the
                // result is true or false.
                Log.e("loadDex", e.getLocalizedMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            Log.d("loadDex", "get install finish");
            mActivity.finish();
            // Ends the whole process after finishing, so the next launch starts in a new process.
            System.exit(0);
        }
    }


}
