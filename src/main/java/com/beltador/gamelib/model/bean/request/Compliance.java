/*
 * Carries the outcome of a permission request together with the device's Android SDK level and the
 * app's target SDK. It inherits ret and msg from BaseResult, so it travels through the same result
 * path as other responses. fastjson writes out only granted and the two SDK numbers. granted is
 * renamed to response and passed through Bool2IntSerializer. permission, rationale and
 * closeTransformPolicy are marked serialize=false, so they stay on the object for in-process use
 * only.
 */
package com.beltador.gamelib.model.bean.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.adapter.Bool2IntSerializer;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Compliance extends BaseResult {

    /**
     * 序列化为 0 或 1
     */
    @JSONField(name = "response", serializeUsing = Bool2IntSerializer.class)
    private boolean granted;

    /**
     * 请求的权限
     */
    @JSONField(serialize = false)
    private String permission;

    /**
     * 权限的使用说明
     */
    @JSONField(serialize = false)
    private String rationale;

    /**
     * 安卓系统 SDK 版本
     */
    @JSONField(name = "androidOsSdkInt")
    private int androidOsSdkInt;

    /**
     * 应用的 targetSdkVersion
     */
    @JSONField(name = "androidTargetSdkVersion")
    private int androidTargetSdkVersion;

    /**
     * Left out of serialized output like permission and rationale, and nothing in this class reads
     * or interprets its value.
     */
    @JSONField(serialize = false)
    private int closeTransformPolicy;

    public int getAndroidOsSdkInt() {
        return androidOsSdkInt;
    }

    public int getAndroidTargetSdkVersion() {
        return androidTargetSdkVersion;
    }

    public int getCloseTransformPolicy() {
        return closeTransformPolicy;
    }

    public String getPermission() {
        return permission;
    }

    public String getRationale() {
        return rationale;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setAndroidOsSdkInt(int androidOsSdkInt) {
        this.androidOsSdkInt = androidOsSdkInt;
    }

    public void setAndroidTargetSdkVersion(int androidTargetSdkVersion) {
        this.androidTargetSdkVersion = androidTargetSdkVersion;
    }

    public void setCloseTransformPolicy(int closeTransformPolicy) {
        this.closeTransformPolicy = closeTransformPolicy;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }
}
