/*
 * Carries a permission check's outcome back to callers. Besides BaseResult's ret and msg, it holds
 * the grant flag, the requested flag, the app's target SDK and the device's SDK level, each
 * serialized by fastjson under its own field name.
 */
package com.beltador.gamelib.permission;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class CheckPermissionResult extends BaseResult {

    /**
     * PermissionProcessor.checkPermission fills this from the application's targetSdkVersion, and
     * fills androidOsSdkInt from Build.VERSION.SDK_INT.
     */
    @JSONField(name = "androidTargetSdkVersion")
    private int androidTargetSdkVersion;

    @JSONField(name = "androidOsSdkInt")
    private int androidOsSdkInt;

    public int getAndroidOsSdkInt() {
        return androidOsSdkInt;
    }

    /**
     * 是否请求过权限 0 未请求过 1 请求过
     */
    @JSONField(name = "isRequested")
    private int isRequested;

    /**
     * 是否已授予权限 0 未授予 1 已授予
     */
    @JSONField(name = "response")
    private int response;

    public int getAndroidTargetSdkVersion() {
        return androidTargetSdkVersion;
    }

    public int getIsRequested() {
        return isRequested;
    }

    public int getResponse() {
        return response;
    }

    public void setAndroidOsSdkInt(int androidOsSdkInt) {
        this.androidOsSdkInt = androidOsSdkInt;
    }

    public void setAndroidTargetSdkVersion(int androidTargetSdkVersion) {
        this.androidTargetSdkVersion = androidTargetSdkVersion;
    }

    public void setIsRequested(int isRequested) {
        this.isRequested = isRequested;
    }

    public void setResponse(int response) {
        this.response = response;
    }


}
