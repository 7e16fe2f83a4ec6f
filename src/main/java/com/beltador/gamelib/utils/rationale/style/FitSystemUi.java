/*
 * Style that moves the wrapped view clear of the system bars by growing its FrameLayout margins.
 * On API 23 and up it adds the root window insets on all four sides; on older versions it adds
 * only the status bar height, and only to the top.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.beltador.gamelib.utils.Ui;

public class FitSystemUi extends RationaleStyle {

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        FrameLayout.LayoutParams lp = layoutParams(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity with an attached decor view, since the insets come
            // from its root view.
            WindowInsets windowInset = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            int top = windowInset.getSystemWindowInsetTop();
            int left = windowInset.getSystemWindowInsetLeft();
            int right = windowInset.getSystemWindowInsetRight();
            int bottom = windowInset.getSystemWindowInsetBottom();
            // Insets add to the existing margins, so a top inset of 72 on a topMargin of 16 gives
            // 88; lp is already the view's params object, so the view picks up these edits without
            // another setLayoutParams call.
            lp.topMargin += top;
            lp.leftMargin += left;
            lp.rightMargin += right;
            lp.bottomMargin += bottom;
        } else {
            lp.topMargin += Ui.statusBarHeight();
        }
        return view;
    }

    @Override
    public String toString() {
        return "FitStatusBar{" +
                "}," + super.toString();
    }
}
