package com.beltador.gamelib.utils;

import android.content.res.Resources;

/**
 * Screen size helpers that need no Context (they use the system display metrics).
 */
public class Ui {

    /**
     * dp to px, rounded.
     */
    public static int dp(float dp) {
        // Adding 0.5 before truncating rounds half up for positive values: 3 dp at density 2.5 is
        // 7.5, giving 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height in px of the system status bar, 0 if the system has none.
     */
    public static int statusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when there is no such resource.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
