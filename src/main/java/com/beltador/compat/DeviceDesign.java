package com.beltador.compat;

import android.util.DisplayMetrics;

import com.beltador.compat.util.UiUtil;
import com.beltador.gamelib.PCSDK;

/**
 * 计算实际设备的所需单位值
 */
public class DeviceDesign {

    /**
     * Conversion helper that scales design dp values to the device's real short side without
     * changing the DisplayMetrics.
     */
    private final DisplayMetrics dm;
    public final int base;
    public final float scale;

    /**
     * 构建DeviceDesign, 此类中的转换方法皆以短边dp方式适配, 当短边(减去状态栏)为{@code base}dp时符合UI的定义
     *
     * @param dm       屏幕的DisplayMetrics
     * @param baseDp56 设计稿短边的dp值
     */
    public DeviceDesign(DisplayMetrics dm, int baseDp56) {
        this.dm = dm;
        this.base = baseDp56;
        // Depends on PCSDK already holding the application.
        int statusBarHeight = UiUtil.getStatusBarHeight(PCSDK.getInstance().getApplication());
        int shortSide = Math.min(dm.heightPixels, dm.widthPixels) - statusBarHeight;
        // Example: a 1080 px short side with a 60 px status bar, density 3 and a base of 360 gives
        // a scale of 340 / 360 ≈ 0.944.
        scale = shortSide / dm.density / baseDp56;
    }

    /**
     * 将设计图的dp值转为实际设备的dp值
     *
     * @param designDp 设计图的dp值
     * @return 实际设备的dp值
     */
    public int deviceDp(int designDp) {
        // The result is truncated, not rounded, so small values can lose up to 1 dp.
        return (int) (scale * designDp);
    }

    /**
     * 将设计图的dp值转为实际设备的dp值
     *
     * @param designDp 设计图的dp值
     * @return 实际设备的dp值
     */
    public int dp2dp(int designDp) {
        return deviceDp(designDp);
    }

    /**
     * 将设计图的dp值转为实际设备的px值
     *
     * @param designDp 设计图的dp值
     * @return 实际设备的px值
     */
    public int devicePx(int designDp) {
        // The dp value is truncated first, then multiplied by the density and truncated again.
        return (int) (dm.density * deviceDp(designDp));
    }

    /**
     * 将设计图的dp值转为实际设备的px值
     *
     * @param designDp 设计图的dp值
     * @return 实际设备的px值
     */
    public int dp2px(int designDp) {
        return devicePx(designDp);
    }
}
