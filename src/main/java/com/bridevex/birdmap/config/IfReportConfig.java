/*
 * Boolean setting stored under "if_report", with its default drawn from the if_report integer
 * resource rather than a bool resource. One instance is shared through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
 
public class IfReportConfig extends ConfigSettingBase<Boolean> {
    public static IfReportConfig getInstance() {
        return IfReportConfigHolder._instance;
    }

    private IfReportConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.if_report;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Boolean.TYPE is the primitive boolean class.
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "if_report";
    }

    @Override
    protected String getSpecialKey() {
        // Returns null rather than repeating the key, as LastCallConfig also does.
        return null;
    }


    /**
     * The instance is created on first access to this holder.
     */
    static class IfReportConfigHolder {
        public static final IfReportConfig _instance = new IfReportConfig();

        private IfReportConfigHolder() {
        }
    }
}
