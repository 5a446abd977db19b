/*
 * Stores red-dot "already seen" flags as booleans in the app's private preferences file named
 * "SharedPreferences". It also works out two read states from live managers: messages count as
 * read when none is unread, and cross data counts as read when no update item exists. Each stored
 * flag reads false until its setter writes it.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridevex.birdmap.cross.data.CrossDataManager;
import com.bridevex.birdmap.notify.AppMessage;
import com.bridevex.birdmap.notify.MessageManager;
import com.bridevex.birdmap.notify.MessageState;

import java.util.List;

public class RedMarkUtil {

    private static final String READ_MARK_LICHENG = "read_mark_licheng";
    private static final String CHUXING_CLICKED = "clicked_chuxing";
    private static final String CHUXING_GONGJIAO_CLICKED = "clicked_tab_gongjiao";
    private static final String MINE_ORDER_CLICKED = "mine_orrder";

    private SharedPreferences mPreferrences;

    public RedMarkUtil(Context context) {
        mPreferrences = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    public boolean isLichengRead() {
        return getBooleanConfig(READ_MARK_LICHENG, false);
    }

    /**
     * Only ever writes true, and no method of this class clears the licheng flag once it is set.
     */
    public void markLichengRead() {
        setBooleanConfig(READ_MARK_LICHENG, true);
    }

    /**
     * commit() writes synchronously before returning, so a getter called right after a setter sees
     * the new value; the boolean it returns is ignored.
     */
    private void setBooleanConfig(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferrences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getBooleanConfig(String key, boolean dv) {
        return mPreferrences.getBoolean(key, dv);
    }

    public void setChuxingClicked(boolean value) {
        setBooleanConfig(CHUXING_CLICKED, value);
    }

    public boolean isChuxingClicked() {
        return getBooleanConfig(CHUXING_CLICKED, false);
    }

    public void setTabGongJiaoClicked(boolean value) {
        setBooleanConfig(CHUXING_GONGJIAO_CLICKED, value);
    }

    public boolean isTabGongJiaoClicked() {
        return getBooleanConfig(CHUXING_GONGJIAO_CLICKED, false);
    }

    public void setOrderClicked(boolean value) {
        setBooleanConfig(MINE_ORDER_CLICKED, value);
    }

    public boolean isOrderClicked() {
        return getBooleanConfig(MINE_ORDER_CLICKED, false);
    }

    /**
     * Stops at the first unread message, and an empty list counts as all read.
     */
    public boolean isMessageRead() {
        List<AppMessage> messages = MessageManager.instance().getMessageList();
        for (AppMessage msg : messages) {
            if (msg.getState() == MessageState.unread) {
                return false;
            }
        }
        return true;
    }

    public boolean isCrossDataUpdateRead() {
        return !CrossDataManager.instance().existUpdateItem();
    }

}
