/*
 * Rescales the app's display metrics so that layouts sized in design-draft dp fill the real
 * screen. The constructor snapshots the original density, scaled density and densityDpi.
 * adaptWidth or adaptHeight then overwrite the Resources' shared DisplayMetrics in place, so later
 * dp conversions through those resources see the new values until restore, on the same instance,
 * puts the snapshot back.
 */
package com.beltador.compat;

import android.content.Context;
import android.util.DisplayMetrics;

import com.beltador.compat.util.UiUtil;

/**
 * 以屏幕较短一边(竖屏为宽,横屏为高)为准, 修改像素密度为设计稿为准
 */
public class Design {
    private final Context context;
    /**
     * A Design built after another one has adapted the metrics records the adapted values as its
     * origin.
     */
    private final float originDensity;
    private final float originScaledDensity;
    private final int originDensityDpi;

    public static Design of(Context context) {
        return new Design(context);
    }

    public Design(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        originDensity = dm.density;
        originScaledDensity = dm.scaledDensity;
        originDensityDpi = dm.densityDpi;
    }

    /**
     * 将设计稿修改为宽大小为shortSide
     *
     * @param shortSideWidth 宽
     * @return this
     */
    public Design adaptWidth(int shortSideWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int statusBarHeight = UiUtil.getStatusBarHeight(context);
        // Example: 1080x2340 px, status bar 63 px and shortSideWidth 360 give shortSide 1017 and
        // density 2.825; with an original 3.0 and 480 dpi, densityDpi keeps the 160 ratio and
        // becomes 452.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels) - statusBarHeight;
        dm.density = (float) shortSide / shortSideWidth;
        dm.densityDpi = (int) (dm.density * (originDensityDpi / originDensity));
        dm.scaledDensity = dm.density * (originScaledDensity / originDensity);
        return this;
    }

    /**
     * 将设计稿修改为高大小为longSide
     *
     * @param longSide 高
     * @return this
     */
    public Design adaptHeight(int longSide) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        dm.density = (float) maxSide / longSide;
        dm.densityDpi = (int) (dm.density * (originDensityDpi / originDensity));
        dm.scaledDensity = dm.density * (originScaledDensity / originDensity);
        return this;
    }

    /**
     * 恢复设计稿
     */
    public synchronized void restore() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dm.density = originDensity;
        dm.scaledDensity = originScaledDensity;
        dm.densityDpi = originDensityDpi;
    }
}
