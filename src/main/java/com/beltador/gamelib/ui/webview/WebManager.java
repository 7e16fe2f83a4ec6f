/*
 * Opens a web page in one of seven presentations, chosen by the "style" key of a JSON parameter
 * string, and relays commands to the open pages. Pages register as IJsBridge listeners in a shared
 * list. One dynamic proxy sends every call made on it, such as show, hide, close or run script, to
 * each listener in that list. A static initializer also routes activity results and permission
 * results through that proxy. The command entry points report back to Unity through sendCB2Unity
 * with success, error -4 for missing input, or error -1 when an exception is thrown.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.xtoast.XToast;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.callback.WindowCallbackHook;
import com.beltador.gamelib.ui.webview.web.DialogFactories;
import com.beltador.gamelib.ui.webview.web.WebDialogFragment;
import com.beltador.gamelib.ui.webview.web.WebFragment;
import com.beltador.gamelib.ui.webview.web.WebViewDialog;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.Results;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class WebManager {
    /**
     * Shared by fragment and dialog_fragment, so a fragment opened by either one is found, and
     * merely shown, by the other.
     */
    public static final String TAG_WebDialogFragment = "tag_WebDialogFragment";
    /**
     * Dispatch order is insertion order; add does not check for duplicates, so a bridge registered
     * twice receives each call twice.
     */
    private final static ArrayList<IJsBridge> jsBridges = new ArrayList<>();
    /**
     * Calls on this proxy go to JsBridgeInvokeHandler, which repeats them on every bridge
     * currently in jsBridges; with none registered, a call does nothing.
     */
    private final static IJsBridge PROXY = (IJsBridge) Proxy.newProxyInstance(
            WebManager.class.getClassLoader(),
            new Class<?>[]{IJsBridge.class},
            new JsBridgeInvokeHandler(jsBridges)
    );

    static {
        // Runs once, when the class is first used, so results that arrive before then are not
        // forwarded to any bridge.
        PCSDK.getInstance().addActivityLifeCycleListener(
                new CommonActivityLifecycleListener() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        PROXY.onActivityResult(requestCode, resultCode, data);
                    }

                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                        PROXY.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Passes the raw JSON unchanged as the "Params" extra and sends no Unity callback.
     */
    public static void activity(Activity activity, String parameters) {
        Intent jumpIntent = new Intent(activity, WebviewActivity2.class);
        jumpIntent.putExtra("Params", parameters);
        activity.startActivity(jumpIntent);
    }


    /**
     * Ignores parameter and reports success whether or not any bridge was registered to close.
     */
    public synchronized static void closeWebView(String callbackId, String parameter) {
        PROXY.closePage();
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }

    public static void dialog(Activity activity, String parameters) {
        WebViewDialog dialog = new WebViewDialog(activity);
        WebViewLayout webView = new WebViewLayout(activity, dialog, parameters);
        dialog.setContentView(webView);
        // Parsed after the layout is built, only to size and style the dialog window before show.
        OpenWebParams openWebParams = JSON.parseObject(parameters, OpenWebParams.class);
        Window window = dialog.getWindow();
        DialogFactories.settingWebWindows(openWebParams, window);
        dialog.show();
    }

    public static void dialog_fragment(Activity activity, String parameters) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_WebDialogFragment);
        // An existing fragment is only shown again; the new parameters are ignored.
        if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commit();
        } else {
            OpenWebParams openWebParams = JSON.parseObject(parameters, OpenWebParams.class);
            WebDialogFragment webDialogFragment = new WebDialogFragment();
            webDialogFragment.setParameters(parameters);
            webDialogFragment.setDialogFactory(
                    DialogFactories.createWebViewDialogFactory(
                            openWebParams
                    )
            );
            webDialogFragment.show(fragmentManager, TAG_WebDialogFragment);
        }
    }

    public synchronized static void executeJs(String callbackId, String parameter) {
        // The parameter must parse to a JSON object, and the script is handed to every bridge
        // unmodified.
        JSONObject jsonObject = JSON.parseObject(parameter);
        String script = jsonObject.getString("script");
        // A missing "script" key is reported as error -4, like toJs's missing args.
        if (script == null) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-4, "script is null"));
            return;
        }
        PROXY.runScript(script);
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }

    public static void fragment(Activity activity, String parameters) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_WebDialogFragment);
        // Gives the decor view a known id so the add below has a container to place the fragment
        // in.
        activity.getWindow().getDecorView().setId(R.id.device_id);
        if (fragment != null) fragmentManager.beginTransaction().show(fragment).commit();
        else {
            WebFragment webFragment = new WebFragment();
            webFragment.setLaunchParameters(parameters);
            fragmentManager.beginTransaction()
                    .add(R.id.device_id,
                            webFragment, TAG_WebDialogFragment)
                    .addToBackStack(TAG_WebDialogFragment)
                    .commit();
        }
    }

    /**
     * Lets pages and other code reach all registered bridges through one object.
     */
    public static IJsBridge getBridgeProxy() {
        return PROXY;
    }

    public synchronized static void hideWeb(String callbackId, String parameter) {
        PROXY.hide();
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }

    /**
     * Uses the SDK's current activity rather than the top activity; callbackId is not used.
     */
    public static void openWebActivity(String callbackId, String parameter) {
        Context context = PCSDK.getInstance().getActivity();
        Intent jumpIntent = new Intent(context, WebviewActivity2.class);
        jumpIntent.putExtra("Params", parameter);
        context.startActivity(jumpIntent);
    }

    public static void openWebDialog(String callbackId, String parameter) {
        // For a known style no Unity callback is sent here; the chosen method only opens the page.
        Activity activity = PcActivityManager.getTopActivity();
        OpenWebParams openWebParams = JSONObject.parseObject(parameter, OpenWebParams.class);
        String style = openWebParams.getStyle() == null ? "" : openWebParams.getStyle();
        // A null, missing or unknown style opens nothing and is reported as error -4.
        if (style.equals("dialog")) {
            dialog(activity, parameter);
        } else if (style.equals("view")) {
            view(activity, parameter);
        } else if (style.equals("popup")) {
            popup(activity, parameter);
        } else if (style.equals("toast")) {
            toast(activity, parameter);
        } else if (style.equals("fragment")) {
            fragment(activity, parameter);
        } else if (style.equals("dialog_fragment")) {
            dialog_fragment(activity, parameter);
        } else if (style.equals("activity")) {
            activity(activity, parameter);
        } else {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-4, "style is unknown"));
        }
    }

    public static void popup(Activity activity, String parameters) {
        View decorView = activity.getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(activity);
        WebViewLayout webView = new WebViewLayout(activity, popupWindow, parameters);
        popupWindow.setContentView(webView);
        // Only the two MATCH_PARENT values are read from these params, so the popup fills the
        // screen.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(layoutParams.width);
        popupWindow.setHeight(layoutParams.height);
        // Focusable, so the popup rather than the activity beneath it receives key events.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored at the top-left of the activity's decor view.
        popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }

    public synchronized static void register(IJsBridge jsBridge) {
        jsBridges.add(jsBridge);
    }

    /**
     * Matches by identity, removes every occurrence of the bridge, and also drops any null entries
     * it passes.
     */
    public synchronized static void remove(IJsBridge jsBridge) {
        Iterator<IJsBridge> iterator = jsBridges.iterator();
        while (iterator.hasNext()) {
            IJsBridge bridge = iterator.next();
            if (bridge == null || bridge == jsBridge) {
                iterator.remove();
            }
        }
    }

    public synchronized static void showWeb(String callbackId, String parameter) {
        PROXY.show();
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }

    public static void toJs(String callbackId, String parameter) {
        JSONObject jsonObject = JSON.parseObject(parameter);
        String msg = jsonObject.getString("args");
        // A missing key and an empty string are both rejected as error -4 before any script is
        // built.
        if (TextUtils.isEmpty(msg)) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-4, "args is null"));
            return;
        }
        try {
            // Form-encodes args before splicing them in; for example args "a b" becomes the script
            // javascript:onNativeEvent('gameActivity', 'a+b').
            String form = "javascript:%s('%s', '%s')";
            form = String.format(form,
                    "onNativeEvent",
                    "gameActivity",
                    URLEncoder.encode(msg, "utf-8")
            );
            PGLog.d(form);
            PROXY.runScript(form);
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
        } catch (Exception e) {
            e.printStackTrace();
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-1, e.getMessage()));
        }
    }

    public static void toast(Activity activity, String parameters) {
        XToast<?> toast = new XToast<>(activity);
        WebViewLayout webView = new WebViewLayout(activity, toast, parameters);
        toast.setView(webView);
        toast.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        toast.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen and draggable; XToast draws it above the given activity.
        toast.setDraggable();
        toast.show();
    }

    public static void view(Activity activity, String parameters) {
        Window window = activity.getWindow();
        WebViewLayout viewWeb = new WebViewLayout(activity, "view", parameters);
        // The id lets the key hook below find this layout again.
        viewWeb.setId(R.id.pcsdk_webview);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        activity.addContentView(viewWeb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Forward key events to the web layout; drop it when it does not consume the event
        WindowCallbackHook.getInstance(window).setDispatchKeyEvent(event -> {
            // Looked up on each key event instead of captured, so once the layout has been removed
            // the check below fails and null is returned.
            View viewById = window.findViewById(R.id.pcsdk_webview);
            if (!(viewById instanceof WebViewLayout)) {
                return null;
            }
            boolean b = viewById.dispatchKeyEvent(event);
            if (!b) {
                decorView.removeView(viewById);
            }
            return false;
        });
    }

    /**
     * Dispatches one proxy call to each bridge in turn; the list passed in is the same ArrayList
     * that register and remove change.
     */
    private static class JsBridgeInvokeHandler implements InvocationHandler {
        final ArrayList<IJsBridge> iJsBridges;

        public JsBridgeInvokeHandler(ArrayList<IJsBridge> iJsBridges) {
            this.iJsBridges = iJsBridges;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            for (IJsBridge bridge : iJsBridges) {
                // An Activity bridge skips methods marked ActivityCallback, so those reach only
                // bridges that are not activities.
                if (bridge instanceof Activity) {
                    IJsBridge.ActivityCallback annotation = method.getAnnotation(IJsBridge.ActivityCallback.class);
                    if (annotation != null) continue;
                }
                // An exception from one bridge ends the loop, so the bridges after it do not
                // receive the call.
                method.invoke(bridge, args);
            }
            // Return values from the bridges are discarded; the proxy returns whatever ReflectUtil
            // gives as the default for the method's return type.
            return ReflectUtil.defaultValue(method.getReturnType());
        }
    }
}
