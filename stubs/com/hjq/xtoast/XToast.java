/* Stand-in for XToast (com.hjq.xtoast, a floating-window library not served by Maven Central): a small working
   replacement with only what WebManager calls. */
package com.hjq.xtoast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A window over the given activity that shows a view; setDraggable lets the user move it by
 * touch. It goes away with the activity.
 */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;
    private boolean draggable;
    private boolean showing;

    public XToast(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public X setView(View view) {
        this.view = view;
        return (X) this;
    }

    public X setWidth(int width) {
        params.width = width;
        update();
        return (X) this;
    }

    public X setHeight(int height) {
        params.height = height;
        update();
        return (X) this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public X setDraggable() {
        draggable = true;
        return (X) this;
    }

    public X show() {
        if (view == null || showing || activity.isFinishing()) {
            return (X) this;
        }
        if (draggable) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private float lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            params.gravity = Gravity.TOP | Gravity.START;
                            params.x += (int) (event.getRawX() - lastX);
                            params.y += (int) (event.getRawY() - lastY);
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            update();
                            break;
                    }
                    return false;
                }
            });
        }
        windowManager.addView(view, params);
        showing = true;
        return (X) this;
    }

    private void update() {
        if (showing) {
            windowManager.updateViewLayout(view, params);
        }
    }
}
