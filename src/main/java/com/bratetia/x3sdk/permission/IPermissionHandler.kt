package com.bratetia.x3sdk.permission

import android.app.Activity
import kotlin.Unit

interface IPermissionHandler {
    companion object {
        // 权限设置 sp 名称
        const val SDK_SP_NAME = "x3sdk";
        // 判断是否是第一次申请权限的 key
        const val KEY_FIRST_REQUEST = "FIRST_REQUEST";

        /**
         * Status codes returned by checkPermission.
         */
        const val PermissionGranted = 0;
        const val PermissionDenied = 1;
        const val PermissionUndetermined = 2;
    }

    /**
     *
     * @param activity 当前运行的Activity
     * @return 返回当前权限状态
     *
     * CheckPermission ret:
     *      0,表示当前已拥有权限;
     *      1,表示权限被拒绝;
     *      2,表示权限未定;
     */
    fun checkPermission(activity: Activity): Int;

    /**
     * @param activity 当前运行的Activity
     * @param callback 申请回调
     */
    fun requestPermission(activity: Activity, callback: ((ret: Boolean) -> Unit)?)

    /**
     * @return 返回权限名称, e.g. Manifest.permission.RECORD_AUDIO
     */
    fun getPermissionManifest(): String;

    /**
     *
     * @return 返回请求权限回调中, 请求代码 e.g. Read Store - 1101
     */
    fun getRequestCode(): Int;
}
