/*
 * Holds one tracking entry from the server config: a platform code, an SDK version and a channel
 * id, each mapped from snake_case JSON keys, plus a cps id. The constants give the string platform
 * codes and the literal default value for channel and SDK version.
 */
package com.beltador.compat.entities;

import com.alibaba.fastjson.annotation.JSONField;

public class TrackingConfig {

    public static final String CHANNEL_DEFAULT = "default";
    public static final String SDK_VERSION_DEFAULT = "default";

    /**
     * Platform codes are strings, so compare them with equals against these constants rather than
     * as numbers.
     */
    public static final String PLATFORM_ANDROID = "2";
    public static final String PLATFORM_IOS = "1";

    @JSONField(name = "platform")
    private String platform;


    @JSONField(name = "sdk_version")
    private String sdkVersion;

    @JSONField(name = "channel_id")
    private String channelId;

    @JSONField(name = "cps_id")
    private String cpsId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCpsId() {
        return cpsId;
    }

    public void setCpsId(String cpsId) {
        this.cpsId = cpsId;
    }

    /**
     * cpsId is left out of this text form, so two entries that differ only in cpsId print the
     * same.
     */
    @Override
    public String toString() {
        return "TrackingConfig{" +
                "platform='" + platform + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
