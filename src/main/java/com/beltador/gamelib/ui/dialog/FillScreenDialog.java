/*
 * Provides a Dialog whose window is stretched to the full screen width and height and anchored to
 * the top, using the NoTitle style unless a theme is given.
 */
package com.beltador.gamelib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.beltador.gamelib.R;

/**
 * 填充满屏幕的对话框
 */
public class FillScreenDialog extends Dialog {

    public FillScreenDialog(Context context) {
        this(context, R.style.NoTitle);
    }

    /**
     * The window layout is set during construction, so every instance fills the screen before it
     * is first shown.
     */
    public FillScreenDialog(Context context, int theme) {
        super(context, theme);
        setLayoutFillScreen();
    }

    private void setLayoutFillScreen() {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }
}
