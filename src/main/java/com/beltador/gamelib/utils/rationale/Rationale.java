/*
 * Chooses how a permission rationale is shown and places it as an overlay at the top of the
 * current activity. getRationale looks up the text for a permission in a per-app asset and wraps
 * it in the HTML template. getFactory picks a view factory from the string's form, and show posts
 * the view with a 500 ms delay. dismiss and TouchRemoveAllRationale both end in
 * removeViewsFromWindow. Pending shows are tagged with RATIONALE_TOKEN, so dismiss can cancel a
 * show that has not run yet.
 */
package com.beltador.gamelib.utils.rationale;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.WindowCallbackHook;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.rationale.factory.HtmlRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.TextRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.WebDataRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.WebRationaleFactory;
import com.beltador.gamelib.utils.rationale.style.RationaleStyle;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rationale {
    private static final Object RATIONALE_TOKEN = new Object();
    /**
     * Matches a paired tag such as <b>x</b> or a self-closing one such as <br/>. A bare <br> does
     * not match, and because the dot does not cross newlines, a tag pair split over two lines does
     * not match either.
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<(\\w+).*?>.*?</\\1>|<\\w+.*?/>");
    private static final Pattern HTTP_URL_PREFIX_PATTERN = Pattern.compile("^https?://");
    private static final Pattern WEB_DATA = Pattern.compile("^\\s*WebData:(.*)");

    public static void dismiss() {
        // Cancels delayed show messages first; otherwise a show queued less than 500 ms ago would
        // add its view after this dismiss.
        MainThreadUtil.getMainHandler().removeCallbacksAndMessages(RATIONALE_TOKEN);
        Activity topActivity = PcActivityManager.getTopActivity();
        if (topActivity == null) {
            return;
        }
        removeViewsFromWindow(topActivity.getWindow());
    }

    public static RationaleViewFactory getFactory(String rationale) {
        // The checks run in a fixed order. "WebData:<p>x</p>" would also match the HTML pattern,
        // so the prefix test must come first, and only the text after the prefix, "<p>x</p>", is
        // passed on. Output of getRationale begins with "<b>", so it always takes the HTML branch.
        Matcher matcher = WEB_DATA.matcher(rationale);
        if (matcher.find()) {
            return WebDataRationaleFactory.create(matcher.group(1));
        }
        if (HTTP_URL_PREFIX_PATTERN.matcher(rationale).find()) {
            return WebRationaleFactory.create(rationale);
        }
        if (HTML_TAG_PATTERN.matcher(rationale).find()) {
            return HtmlRationaleFactory.create(rationale).applyStyle(RationaleStyle.padding(6, 8, 6, 8));
        }
        return TextRationaleFactory.create(rationale).applyStyle(RationaleStyle.padding(6, 8, 6, 8));
    }

    private volatile static HashMap<String, String> config;

    /**
     * Synchronized so the asset is parsed once even under concurrent first calls. A missing or
     * unreadable file leaves an empty map, which is kept and not reloaded, and later lookups then
     * return null.
     */
    public static synchronized String getRationale(String permission) {
        if (config == null) {
            AssetManager assets = PCSDK.getInstance().getApplication().getAssets();
            try {
                config = JSON.parseObject(assets.open("rationale/" + PCSDK.getInstance().getAppId() + ".json"),
                    new TypeReference<HashMap<String, String>>() {
                    }.getType());
            } catch (IOException e) {
                PGLog.d(e.getMessage());
            }
            if (config == null) {
                config = new HashMap<>();
            }
        }
        String s = config.get(permission);
        if (s != null) {
            // The stored text fills the template's content placeholder under a bold heading.
            return RationaleTemplate.html.apply("content", s);
        }
        return s;
    }

    public static boolean removeViewsFromWindow(final Window window) {
        boolean removed = false;

        View rationaleView = window.findViewById(R.id.pcsdk_permission_rationale);
        // findViewById returns only the first match, so the loop repeats until no view with this
        // id is left. It returns whether at least one was removed.
        while (rationaleView != null) {
            removed = true;
            ViewGroup parent = (ViewGroup) rationaleView.getParent();
            parent.removeView(rationaleView);
            rationaleView = window.findViewById(R.id.pcsdk_permission_rationale);
        }
        return removed;
    }

    public static void show(RationaleViewFactory factory) {
        // The activity is captured now, so a view shown after the delay goes to this activity even
        // if another has come to the top.
        Activity topActivity = PcActivityManager.getTopActivity();
        if (topActivity == null) {
            return;
        }

        Runnable runnable = () -> {
            if (topActivity.isFinishing()) {
                return;
            }
            Window window = topActivity.getWindow();
            // Installs the hook so that any touch, or any key the rationale view does not consume,
            // removes every rationale from this window.
            WindowCallbackHook windowCallbackHook = WindowCallbackHook.getInstance(window);
            TouchRemoveAllRationale touchRemoveAllRationale = new TouchRemoveAllRationale(window);
            windowCallbackHook
                .setDispatchTouchEvent(touchRemoveAllRationale)
                .setDispatchKeyEvent(touchRemoveAllRationale);

            PGLog.d("show rationale: " + factory);
            View rationaleView = factory.create(topActivity);
            // The shared id is what removeViewsFromWindow and TouchRemoveAllRationale search for.
            rationaleView.setId(R.id.pcsdk_permission_rationale);

            // The factory's view must already carry FrameLayout.LayoutParams; they are adjusted to
            // full width (-1), wrapping height (-2) and centred at the top.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rationaleView.getLayoutParams();
            params.width = -1;
            params.height = -2;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topActivity.addContentView(rationaleView, params);
        };
        Message message = Message.obtain(MainThreadUtil.getMainHandler(), runnable);
        message.obj = RATIONALE_TOKEN;
        // The token in obj is what dismiss matches when it removes pending messages.
        MainThreadUtil.getMainHandler().sendMessageDelayed(message, 500);

    }

    public static void show(String rationale) {
        // Margin and background wrap the factory that already has padding, so they apply outside
        // the padded content.
        show(
            getFactory(rationale)
                .applyStyle(
                    RationaleStyle.margin(6, 0, 6, 0),
                    RationaleStyle.backgroundResource(R.drawable.pcsdk_rationale_bg)
                )
        );
    }
}
