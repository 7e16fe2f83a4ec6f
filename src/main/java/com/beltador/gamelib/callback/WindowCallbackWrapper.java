package com.beltador.gamelib.callback;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * A Window.Callback that hands every call to the wrapped callback. Key and touch events are first
 * offered to the handlers set on it: a non-null answer is returned as is, null falls through to
 * the wrapped callback.
 */
public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Returns the result of the key event, or null to let the original callback handle it.
     */
    public interface DispatchKeyEvent {
        Boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Returns the result of the touch event, or null to let the original callback handle it.
     */
    public interface DispatchTouchEvent {
        Boolean dispatchTouchEvent(MotionEvent event);
    }

    /**
     * May be null when the window had no callback; each forward then answers false or null, or
     * does nothing.
     */
    private final Window.Callback mWrapped;
    /**
     * The handlers are plain fields; each dispatch reads one into a local, so a concurrent set
     * cannot split a single event.
     */
    private DispatchKeyEvent mDispatchKeyEvent;
    private DispatchTouchEvent mDispatchTouchEvent;

    public WindowCallbackWrapper(Window.Callback wrapped) {
        mWrapped = wrapped;
    }

    public WindowCallbackWrapper setDispatchKeyEvent(DispatchKeyEvent dispatchKeyEvent) {
        mDispatchKeyEvent = dispatchKeyEvent;
        return this;
    }

    public WindowCallbackWrapper setDispatchTouchEvent(DispatchTouchEvent dispatchTouchEvent) {
        mDispatchTouchEvent = dispatchTouchEvent;
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Read once, so the null check and the call use the same handler.
        DispatchKeyEvent handler = mDispatchKeyEvent;
        if (handler != null) {
            Boolean result = handler.dispatchKeyEvent(event);
            // FALSE is returned as is and the wrapped callback is not asked; only null falls
            // through.
            if (result != null) {
                return result;
            }
        }
        // With nothing wrapped, the event counts as not handled.
        return mWrapped != null && mWrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DispatchTouchEvent handler = mDispatchTouchEvent;
        if (handler != null) {
            Boolean result = handler.dispatchTouchEvent(event);
            if (result != null) {
                return result;
            }
        }
        return mWrapped != null && mWrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Shortcut keys skip the key handler; only dispatchKeyEvent offers events to it.
        return mWrapped != null && mWrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball and generic motion events go straight through; the touch handler sees only
        // dispatchTouchEvent.
        return mWrapped != null && mWrapped.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mWrapped != null && mWrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mWrapped != null && mWrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // null means no custom panel view, the same answer as when nothing is wrapped.
        return mWrapped == null ? null : mWrapped.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mWrapped != null && mWrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mWrapped != null && mWrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mWrapped != null && mWrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mWrapped != null && mWrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Notifications with no result are dropped when nothing is wrapped.
        if (mWrapped != null) mWrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        if (mWrapped != null) mWrapped.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mWrapped != null) mWrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        if (mWrapped != null) mWrapped.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (mWrapped != null) mWrapped.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (mWrapped != null) mWrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return mWrapped != null && mWrapped.onSearchRequested();
    }

    /**
     * Added in API 23; older platforms never call this overload.
     */
    @Override
    public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
        return mWrapped != null && mWrapped.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mWrapped == null ? null : mWrapped.onWindowStartingActionMode(callback);
    }

    /**
     * Added in API 23 as well; older platforms use only the one-argument form above.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mWrapped == null ? null : mWrapped.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (mWrapped != null) mWrapped.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (mWrapped != null) mWrapped.onActionModeFinished(mode);
    }
}
