/*
 * Wraps whatever window hosts a web view behind the WebWindowController interface, so callers can
 * close, hide or show it without knowing what kind of host it is. getController picks a controller
 * by checking the host's runtime type in a fixed order. Each controller keeps the view and host it
 * was built with and maps the three calls onto that host's own API. Any call a controller does not
 * override does nothing.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.beltador.gamelib.callback.factory.DispatchFragmentResultListener;
import com.beltador.gamelib.ui.webview.js.WebWindowController;

public class WebWindowControllerFactory {
    /**
     * The order of the checks settles overlaps: a host that is both a WebWindowController and a
     * Dialog is returned as it is, since that test comes first. A String host, whatever its value,
     * yields a ViewManagerController with a null host, which acts only on the view.
     */
    public static WebWindowController getController(View view, Object host) {
        if (host instanceof String) {
            return new ViewManagerController(view, null);
        }
        if (host instanceof WebWindowController) {
            return (WebWindowController) host;
        }
        if (host instanceof Dialog) {
            return new DialogController(view, (Dialog) host);
        }
        if (host instanceof WindowManager) {
            return new WindowManagerController(view, (WindowManager) host);
        }
        if (host instanceof PopupWindow) {
            return new PopupWindowController(view, (PopupWindow) host);
        }
        if (host instanceof Fragment) {
            return new FragmentController(view, (Fragment) host);
        }
        if (host instanceof Activity) {
            return new ActivityController(view, (Activity) host);
        }
        // Any other host, null included, gets a BaseController whose three methods do nothing.
        return new BaseController<>(view, host);
    }

    /**
     * Base for every controller here. It holds the view and the typed host in final fields, and
     * its close, show and hide are empty, so a subclass overrides only what its host supports.
     */
    public static class BaseController<T> implements WebWindowController {

        public final View view;
        public final T host;

        public BaseController(View view, T host) {
            this.view = view;
            this.host = host;
        }

        @Override
        public void close() {
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }
    }

    public static class ActivityController extends BaseController<Activity> {

        public ActivityController(View view, Activity host) {
            super(view, host);
        }

        /**
         * Closing finishes the whole activity, while hide and show stay no-ops.
         */
        @Override
        public void close() {
            host.finish();
        }
    }

    public static class FragmentController extends BaseController<Fragment> {
        public FragmentController(View view, Fragment host) {
            super(view, host);
        }

        /**
         * Removes, in one committed transaction, every fragment that
         * DispatchFragmentResultListener.getFragments returns for the host's fragment manager, not
         * only the host itself. hide and show below batch the same set of fragments the same way.
         */
        @Override
        public void close() {
            FragmentManager manager = host.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : DispatchFragmentResultListener.getFragments(manager)) {
                transaction.remove(fragment);
            }
            transaction.commit();
        }

        @Override
        public void hide() {
            FragmentManager manager = host.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment f : DispatchFragmentResultListener.getFragments(manager)) {
                transaction.hide(f);
            }
            transaction.commit();
        }

        @Override
        public void show() {
            FragmentManager manager = host.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment f : DispatchFragmentResultListener.getFragments(manager)) {
                transaction.show(f);
            }
            transaction.commit();
        }
    }

    public static class PopupWindowController extends BaseController<PopupWindow> {
        public PopupWindowController(View view, PopupWindow host) {
            super(view, host);
        }

        @Override
        public void close() {
            host.dismiss();
        }
    }

    public static class WindowManagerController extends BaseController<WindowManager> {
        public WindowManagerController(View view, WindowManager host) {
            super(view, host);
        }

        /**
         * removeViewImmediate detaches the view synchronously, and the view must have been added
         * to this WindowManager.
         */
        @Override
        public void close() {
            host.removeViewImmediate(view);
        }

        /**
         * Hiding and showing only toggle the view's visibility, so the view stays added to the
         * window manager.
         */
        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class DialogController extends BaseController<Dialog> {
        public DialogController(View view, Dialog host) {
            super(view, host);
        }

        @Override
        public void close() {
            host.dismiss();
        }

        /**
         * hide keeps the dialog so that show can bring it back, whereas close dismisses it.
         */
        @Override
        public void hide() {
            host.hide();
        }

        @Override
        public void show() {
            host.show();
        }
    }

    public static class ViewManagerController extends BaseController<View> {
        public ViewManagerController(View view, View host) {
            super(view, host);
        }

        /**
         * Detaches the view from its parent when that parent is a ViewGroup; a view with no parent
         * is left as it is.
         */
        @Override
        public void close() {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }

        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            view.setVisibility(View.VISIBLE);
        }
    }
}
