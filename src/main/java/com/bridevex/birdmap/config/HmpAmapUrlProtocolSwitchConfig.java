/*
 * Boolean switch for the Amap URL protocol. It names the resource
 * R.integer.hmp_amap_url_protocol_turn_on and the type boolean.class, and uses
 * "hmp_amap_url_protocol_turn_on" as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class HmpAmapUrlProtocolSwitchConfig extends ConfigSettingBase<Boolean> {
    private HmpAmapUrlProtocolSwitchConfig() {
    }

    public static HmpAmapUrlProtocolSwitchConfig getInstance() {
        return HmpAmapUrlProtocolSwitchConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.hmp_amap_url_protocol_turn_on;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // boolean.class has the static type Class<Boolean>, which matches the declared return
        // type.
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "hmp_amap_url_protocol_turn_on";
    }

    @Override
    protected String getSpecialKey() {
        return "hmp_amap_url_protocol_turn_on";
    }

    /**
     * Lazy holder: _instance is built once, on the first getInstance() call, and the private
     * constructor allows no other copy.
     */
    static class HmpAmapUrlProtocolSwitchConfigHolder {
        public static final HmpAmapUrlProtocolSwitchConfig _instance = new HmpAmapUrlProtocolSwitchConfig();

        private HmpAmapUrlProtocolSwitchConfigHolder() {
        }
    }
}
