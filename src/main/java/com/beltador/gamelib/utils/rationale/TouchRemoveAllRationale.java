/*
 * Window callback that removes all rationale views on user input while one is present. With no
 * rationale view it returns null. A key event is offered to the rationale view first, and all
 * rationales are removed only if that view does not consume it. Any touch removes them at once.
 * Both cases then return false.
 */
package com.beltador.gamelib.utils.rationale;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.WindowCallbackWrapper;

class TouchRemoveAllRationale implements WindowCallbackWrapper.DispatchKeyEvent,
        WindowCallbackWrapper.DispatchTouchEvent {
    private final Window window;

    public TouchRemoveAllRationale(Window window) {
        this.window = window;
    }

    @Override
    public Boolean dispatchKeyEvent(KeyEvent event) {
        View rationaleView = getRationaleView();
        if (rationaleView != null) {
            if (!rationaleView.dispatchKeyEvent(event)) {
                Rationale.removeViewsFromWindow(window);
            }
            return false;
        }
        return null;
    }

    @Override
    public Boolean dispatchTouchEvent(MotionEvent event) {
        if (getRationaleView() != null) {
            Rationale.removeViewsFromWindow(window);
            return false;
        }
        return null;
    }

    View getRationaleView() {
        return window.findViewById(R.id.pcsdk_permission_rationale);
    }
}
