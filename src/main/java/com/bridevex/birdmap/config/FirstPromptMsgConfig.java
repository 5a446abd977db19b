/*
 * Pairs a Boolean value type with the resource R.bool.is_first_prompt_msg for ConfigSettingBase.
 * It uses the string "is_first_prompt_msg" as both its key and its special key, and callers reach
 * it only through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class FirstPromptMsgConfig extends ConfigSettingBase<Boolean> {
    private FirstPromptMsgConfig() {
    }

    public static FirstPromptMsgConfig instance() {
        return FirstPromptMsgConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.bool.is_first_prompt_msg;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return Boolean.class;
    }

    @Override
    protected String getKey() {
        return "is_first_prompt_msg";
    }

    @Override
    protected String getSpecialKey() {
        return "is_first_prompt_msg";
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the one shared instance, only
     * when instance() first reads _instance.
     */
    static class FirstPromptMsgConfigHolder {
        public static final FirstPromptMsgConfig _instance = new FirstPromptMsgConfig();

        private FirstPromptMsgConfigHolder() {
        }
    }
}
