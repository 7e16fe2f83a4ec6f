/*
 * Extends the server config with fields that fastjson maps from the JSON keys named in the
 * annotations. These are a token refresh interval that overrides the parent's accessors, a log
 * switch converted through the named int/bool adapter classes, tracking entries, and a bit mask
 * that turns on individual log checkpoints.
 */
package com.beltador.compat.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.adapter.Int2BoolDeSerializer;
import com.beltador.gamelib.model.bean.ServerConfig;

public class ServerConfigCompat extends ServerConfig {

    /**
     * Bit flags tested against aliLogCheckPoint: bit 0 enables checkpoint 2 and bit 1 enables
     * checkpoint 3.
     */
    private static final int ALIYUN_CHECK_POINT_2 = 1;
    private static final int ALIYUN_CHECK_POINT_3 = 1 << 1;

    /**
     * token 刷新时间间隔
     */
    @JSONField(name = "refreshTokenCountdown")
    private long refreshTokenCountdown = 360L;

    /**
     * 阿里云日志功能开关
     */
    @JSONField(name = "ali_log_switch",
            deserializeUsing = Int2BoolDeSerializer.class,
            serializeUsing = Bool2IntSerializer.class)
    private boolean aliLogOpen;

    /**
     * Stays null when the JSON has no trackingio_switch key, so check it before iterating.
     */
    @JSONField(name = "trackingio_switch")
    private TrackingConfig[] trackingConfigs;

    /**
     * The default of 3 has both bits set, so both checkpoints are on unless the server sends
     * another mask. For example, 2 enables only checkpoint 3 and 0 disables both.
     */
    @JSONField(name = "ali_log_checkpoint")
    private int aliLogCheckPoint = 3; // 2 : 1 | 3 : 2

    /**
     * Overrides the parent's getter and setter so reads and writes use this class's field, which
     * is 360 when the key is absent.
     */
    @Override
    public long getRefreshTokenCountdown() {
        return refreshTokenCountdown;
    }

    @Override
    public void setRefreshTokenCountdown(long refreshTokenCountdown) {
        this.refreshTokenCountdown = refreshTokenCountdown;
    }

    public boolean isAliLogOpen() {
        return aliLogOpen;
    }

    public void setAliLogOpen(boolean aliLogOpen) {
        this.aliLogOpen = aliLogOpen;
    }

    public TrackingConfig[] getTrackingConfigs() {
        return trackingConfigs;
    }

    public void setTrackingConfigs(TrackingConfig[] trackingConfigs) {
        this.trackingConfigs = trackingConfigs;
    }

    public int getAliLogCheckPoint() {
        return aliLogCheckPoint;
    }

    public void setAliLogCheckPoint(int aliLogCheckPoint) {
        this.aliLogCheckPoint = aliLogCheckPoint;
    }

    /**
     * Example: a mask of 1 makes this true and isEnableCheckPoint3 false.
     */
    public boolean isEnableCheckPoint2() {
        return (aliLogCheckPoint & ALIYUN_CHECK_POINT_2) != 0;
    }

    public boolean isEnableCheckPoint3() {
        return (aliLogCheckPoint & ALIYUN_CHECK_POINT_3) != 0;
    }
}
