/*
 * Intercepts the login UI-config router so the config is parsed and stored in GlobalLoginSDK
 * before Unity gets the result. interceptOnEnter starts parsing on the pool. interceptOnResult
 * holds back the result, waits on the finished flag in another pool thread, then sends either the
 * original content or an error coded -4. The fields finished, error and callbackConsumed are
 * shared between these two tasks. onInit also saves the application's display metrics as JSON so
 * they can be restored later.
 */
package com.beltador.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.BaseInitializer;
import com.beltador.compat.router.RouterCompat;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;
import com.beltador.login.config.UiConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalLoginInitializer extends BaseInitializer implements RouterInterceptor {

    /**
     * Two threads let the result task spin while the parse task is still running on the other
     * thread.
     */
    private final Executor executor = Executors.newScheduledThreadPool(2);
    private volatile Throwable error = null;
    private final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Reset on each enter, so only the first result of each config cycle is held back.
     */
    private final AtomicBoolean callbackConsumed = new AtomicBoolean();


    /**
     * Snapshot taken in onInit and read by getOriginDisplayMetrics.
     */
    static String displayMetricsJson;

    @Override
    public void onInit(Context application) {
        GlobalLoginInitializer.displayMetricsJson = JSON.toJSONString(application.getResources().getDisplayMetrics());
        RouterCompat.addInterceptor(this);
    }

    @Override
    public boolean interceptOnEnter(final String router, final String routerContent) {
        if ("papersdk://api/account/login/ui/config".equals(router)) {
            callbackConsumed.set(false);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UiConfig uiConfig = JSON.parseObject(routerContent, UiConfig.TYPE);
                        GlobalLoginSDK.setUiConfig(uiConfig);
                        error = null;
                    } catch (Throwable e) {
                        error = e;
                    }
                    finished.set(true);
                }
            });
        }
        // Returning false lets the enter call continue while parsing runs off-thread.
        return false;
    }

    @Override
    public boolean interceptOnResult(final String router, final String routerContent) {
        if ("papersdk://api/account/login/ui/config".equals(router)) {
            // Once one result has been taken for this config, later results go through untouched.
            if (!callbackConsumed.compareAndSet(false, true)) {
                return false;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // wait until the config parsed in interceptOnEnter is applied
                    while (!finished.get()) {
                    }
                    PGLog.d(String.format("%s intercept finish", "papersdk://api/account/login/ui/config"));
                    callbackConsumed.set(true);
                    if (error != null) {
                        PCSDK.getInstance().sendCB2Unity(router, Results.error(-4, error.getMessage()));
                    } else {
                        PCSDK.getInstance().sendCB2Unity(router, routerContent);
                    }
                    // Cleared after sending, so the next config cycle waits for its own parse.
                    finished.set(false);
                    error = null;
                }
            });
            // True means the result is consumed here; it is re-sent from the pool once parsing
            // ends.
            return true;
        }
        return false;
    }

    /**
     * Uses the live application metrics when no snapshot has been saved.
     */
    public static DisplayMetrics getOriginDisplayMetrics() {
        String json = displayMetricsJson;
        if (TextUtils.isEmpty(json)) {
            return PCSDK.getInstance().getApplication().getResources().getDisplayMetrics();
        }
        return JSON.parseObject(json, DisplayMetrics.class);
    }

    public static void resetDisplayMetrics(Context context) {
        DisplayMetrics origin = GlobalLoginInitializer.getOriginDisplayMetrics();
        // setTo copies every field of the snapshot into the context's live metrics in place.
        context.getResources().getDisplayMetrics().setTo(origin);
    }
}
