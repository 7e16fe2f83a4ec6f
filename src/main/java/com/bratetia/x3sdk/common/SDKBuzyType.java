/*
 * Enumerates event categories with fixed integer codes. getValue gives the number sent as the
 * first argument of PFCommonBridge.onAndroidCallback, and codes 6 to 10 are unassigned.
 */
package com.bratetia.x3sdk.common;

/***
 * 用于定义上层Unity的类型
 */
public enum SDKBuzyType {
    Unknown(0),
    AudioSession(1),
    Permission(2),
    Album(3),
    ChangeAppIcon(4),
    NetworkStatus(5),

    AppStatusChanged(11),
    BackgroundTick(12),
    RemoteCommand(13),
    NavigateTo(14),
    Alert(15);
    private int value = 0;

    SDKBuzyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
