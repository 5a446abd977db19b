/*
 * Stores a store key and a phone number together as one string setting, "key#phoneNumber", under
 * "login_phone_number_cache". savePhoneNumber writes the pair, and getCurrentStoreKey and
 * getCurrentPhoneNumber read it back by splitting at the separator. With nothing stored, both
 * getters return "".
 */
package com.bridevex.birdmap.config;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class LoginPhoneNumberConfig extends ConfigSettingBase<String> {

    /**
     * Separator between the store key and the phone number; neither part may itself contain it, or
     * the split would shift the fields.
     */
    private static final String DEF_SEP = "#";


    public static LoginPhoneNumberConfig getInstance() {
        return LoginPhoneNumberConfig.LoginPhoneNumberConfigHolder._instance;
    }

    private LoginPhoneNumberConfig() {
    }


    /**
     * Rejects an empty key or number with IllegalArgumentException before anything is written, so
     * a stored value always has text on both sides of '#'.
     */
    public void savePhoneNumber(String key, String phoneNumber) {
        if (StringUtils.isEmptyOrSpaces(key, false)) {
            throw new IllegalArgumentException("key can't be null");
        }
        if (StringUtils.isEmptyOrSpaces(phoneNumber, false)) {
            throw new IllegalArgumentException("phoneNumber can't be null");
        }

        // For example, key "u1" and number "13800000000" are stored as "u1#13800000000".
        setConfig(key + DEF_SEP + phoneNumber);
    }

    /**
     * 获取当前要显示的用户名
     */
    public String getCurrentPhoneNumber() {
        // Index 1 is the part after the first '#': "u1#13800000000" yields "13800000000".
        String[] arrs =  getCurrentConfigArr();
        return arrs[1];
    }

    /**
     * 获取当前存储的key
     */
    public String getCurrentStoreKey() {
        String[] arrs =  getCurrentConfigArr();
        return arrs[0];
    }

    /**
     * A blank or missing value gives {"", ""}, so both getters can index 0 and 1 without a stored
     * entry.
     */
    private String[] getCurrentConfigArr(){
        String current = getConfig();
        if(StringUtils.isBlank(current)) {
            return new String[]{"","" };
        }else{
            // The backslash escapes '#' in the regular expression that String.split takes.
            return current.split("\\" + DEF_SEP);
        }
    }


    @Override
    protected Integer getResId() {
        return R.string.login_phone_number_cache;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "login_phone_number_cache";
    }

    @Override
    protected String getSpecialKey() {
        return "login_phone_number_cache";
    }


    static class LoginPhoneNumberConfigHolder {
        public static final LoginPhoneNumberConfig _instance = new LoginPhoneNumberConfig();

        private LoginPhoneNumberConfigHolder() {
        }
    }
}
