/*
 * Creates the home-screen shortcut to ShortcutActivity on the first run only, using a "First"
 * setting, and removes it on request. installShortcut depends on checkFirst, which sets the flag
 * to "no" before installing, so later calls do nothing.
 */
package com.bridevex.minimap.shortcut.impl;

import android.content.Context;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.minimap.shortcut.ShortcutActivity;
import com.bridevex.minimap.shortcut.util.ShortCutUtil;

public  class ShortCutImpl {

    private Context mContext;

    public ShortCutImpl(Context context) {
        mContext = context;
    }

    /**
     * 检查Key为First的配置，并将其置为"no"。
     *
     * @return true for first time
     */
    private boolean checkFirst() {

        boolean bFirst = false;

        // Defaults to "yes" when the key is absent, so a fresh install counts as the first run.
        // The flag is written before installing, so a failed install is not tried again.
        String firstRun = AutoNaviSettingConfig.instance().getString("First", "yes");
        if (firstRun.equals("yes")) {
            bFirst = true;
            AutoNaviSettingConfig.instance().setString("First", "no");
        }

        return bFirst;
    }

    public void installShortcut(){
        if(checkFirst()) {
            ShortCutUtil.installShortCut(mContext, ShortcutActivity.class);
            Toast.makeText(mContext, com.bridevex.birdmap.R.string.creating_short_cut, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not reset the "First" flag, so installShortcut will not recreate the shortcut
     * afterwards.
     */
    public void delShortcut(){
        ShortCutUtil.deleteShortCut(mContext);
    }


}
