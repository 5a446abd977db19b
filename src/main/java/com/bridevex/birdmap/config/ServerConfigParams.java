/*
 * Plain holder with public fields for a server config version number and timestamp.
 */
package com.bridevex.birdmap.config;

public class ServerConfigParams {

    // 服务端配置文件的版本号
    public int mVersion;
    // 服务端配置文件的时间戳
    public int mTimeStamp;

}
