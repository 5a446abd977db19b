/*
 * Integer setting holding the timestamp of the last server config response that
 * ServerConfigManager applied. It has no resource id and no special key, and its default value is
 * 0. The manager compares each incoming timestamp with this value and skips the response when the
 * two match.
 */
package com.bridevex.birdmap.config;

public class ServerConfigTimeStampConfig extends ConfigSettingBase<Integer>{

    private ServerConfigTimeStampConfig(){}

    static class ServerConfigTimeStampConfigHolder{
        public final static ServerConfigTimeStampConfig _instance = new ServerConfigTimeStampConfig();
    }

    public static ServerConfigTimeStampConfig getInstance(){
        return ServerConfigTimeStampConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return null;
    }

    @Override
    protected Class<Integer> getValueType() {
        return int.class;
    }

    @Override
    protected Integer getDefaultValue() {
        return 0;
    }

    @Override
    protected String getKey() {
        return "server_config_timestamp";
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

}
