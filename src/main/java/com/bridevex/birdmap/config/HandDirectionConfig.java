/*
 * Integer setting for the user's phone-handling habit, backed by R.integer.hand_direction and the
 * key "hand_direction". It keeps a static copy of the value in front of ConfigSettingBase: the
 * first read fills the copy and later reads return it, while each write goes to the base first and
 * then to the copy.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 手机使用习惯。
 */


public class HandDirectionConfig extends ConfigSettingBase<Integer> {
    private HandDirectionConfig() {
    }

    public static HandDirectionConfig getInstance() {
        return HandDirectionConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.hand_direction;
    }

    @Override
    protected Class<Integer> getValueType() {
        return Integer.class;
    }

    // -1 means the value has not been loaded from the stored config yet
    private static int mCurrentValue = -1;
    /**
     * val must not be null, because assigning it to the int field unboxes it. The cache is updated
     * only after super.setConfig returns, so if the base throws, the cache keeps its old value.
     */
    @Override
    public void setConfig(Integer val) {
        super.setConfig(val);
        mCurrentValue = val;
    }

    /**
     * Example: while mCurrentValue is -1, the first call stores super.getConfig(), say 1, and
     * later calls return 1 without asking the base. A stored value of -1 sends every call back to
     * the base.
     */
    @Override
    public Integer getConfig() {
        if(mCurrentValue==-1) {
            mCurrentValue = super.getConfig();
        }

        return mCurrentValue;
    }

    @Override
    protected String getKey() {
        return "hand_direction";
    }

    @Override
    protected String getSpecialKey() {
        return "hand_direction";
    }

    /**
     * _instance is built lazily, on the first getInstance() call.
     */
    static class HandDirectionConfigHolder {
        public static final HandDirectionConfig _instance = new HandDirectionConfig();

        private HandDirectionConfigHolder() {
        }
    }
}
