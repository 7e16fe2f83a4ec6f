/*
 * Sends SDK analytics logs and forwards tracking events by two paths. Router events are built with
 * the TLog builder, marked for caching under the SdkRouterEvent type and reported directly.
 * Charge, login, login UI, session and router logs go through sendTlog, which drops them when no
 * tlog URL is set and otherwise posts them with Retrofit on a shared five-thread pool. trackEvent
 * hands the call to an IAnalytics object on that same pool.
 */
package com.beltador.gamelib.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.helper.TLogHelper;
import com.beltador.gamelib.utils.ThreadPoolUtil;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.dalmeto.tlog.TLog;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PCAnalyseHelper {

    /**
     * Core size equals the maximum with core thread timeout enabled, so up to five tasks run in
     * parallel and idle threads end after five minutes.
     */
    private static final Executor executor = ThreadPoolUtil.newExecutor(5, 5, 5, TimeUnit.MINUTES,
            new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(), true);
    /**
     * Created when the class loads; every instance shares the static executor.
     */
    private static final PCAnalyseHelper instance = new PCAnalyseHelper();

    public static PCAnalyseHelper getInstance() {
        return instance;
    }

    /**
     * Defers building the log string, so the work runs on a pool thread instead of the caller's
     * thread.
     */
    interface LogGetter {
        String getLog();
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing URL also drops the log without queuing
     * a task.
     */
    private static void sendTlog(LogGetter logGetter) {
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl()))
            return;

        // The URL is read again when the task runs, so that later value is used; subscribe()
        // starts the request and its response is not used.
        executor.execute(() -> RetrofitClient.create(TlogApi.class).sendTlog(PCSDK.getInstance().getTlogUrl(), logGetter.getLog()).subscribe());
    }

    public void registerReport(String routerName, String eventResult, String extra, int eventValue1, int eventValue2, Long openid) {
        // Passes the fixed label "Regitser", spelled as written, as eventValue7.
        routerReport(routerName, "Regitser", eventResult, extra, eventValue1, eventValue2, openid);
    }

    public void routerReport(String eventValue7, String eventResult, String extra, int eventValue1, int eventValue2) {
        // Uses an empty router name; the next overload adds a null openid.
        routerReport("", eventValue7, eventResult, extra, eventValue1, eventValue2);
    }

    public void routerReport(String routerName, String eventValue7, String eventResult, String extra, int eventValue1, int eventValue2) {
        routerReport(routerName, eventValue7, eventResult, extra, eventValue1, eventValue2, null);
    }

    /**
     * This path does not use sendTlog, so the URL check and the executor do not apply here; a null
     * openid is sent as a null openId parameter.
     */
    public void routerReport(String routerName, String eventValue7, String eventResult, String extra, int eventValue1, int eventValue2, Long openid) {
        TLog.newBuilder("SDKRouterEvent")
                .setParameter("eventValue7", eventValue7)
                .setParameter("routerName", routerName)
                .setParameter("eventResult", eventResult)
                .setParameter("extra", extra)
                .setParameter("eventValue1", eventValue1)
                .setParameter("eventValue2", eventValue2)
                .setParameter("openId", (openid == null ? null : openid.toString()))
                .cache(true)
                .setCacheType(TLogType.SdkRouterEvent)
                .create()
                .reportTLog();
    }

    public void sendChargeTLog(ChargeEntity chargeEntity, int result, int product) {
        // A null entity is dropped without sending anything.
        if (chargeEntity == null) return;
        sendTlog(() -> TLogHelper.getChargeString(PCSDK.getInstance().getApplication(), chargeEntity, result, product));
    }

    public void sendChargeTLog(String orderId, int result, int product) {
        // Wraps a bare order id in a ChargeEntity with an empty PayData, so the charge string
        // builder gets both objects, not nulls.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        ChargeEntity chargeEntity = new ChargeEntity();
        chargeEntity.setOrderInfo(orderInfo);
        chargeEntity.setPaydata(new PayData());
        sendChargeTLog(chargeEntity, result, product);
    }

    public void sendLoginTLog(Map<String, Object> loginInfo) {
        sendTlog(() -> TLogHelper.getLoginLog(loginInfo));
    }

    public void sendLoginUITLog(Map<String, Object> uiInfo) {
        sendTlog(() -> TLogHelper.getPaperLoginUILog(uiInfo));
    }

    public void sendOpenGameTLog(Context context) {
        sendTlog(() -> TLogHelper.getSessionString(context, 1));
    }

    public void sendRouterTLog(Map<String, Object> loginRouteInfo) {
        sendTlog(() -> TLogHelper.getPaperRouterLog(loginRouteInfo));
    }

    public void trackEvent(IAnalytics analytics, String eventCategory, String eventId, int eventValue) {
        // Runs on a pool thread, so this method returns before the event is tracked.
        executor.execute(() -> analytics.trackEvent(eventCategory, eventId, eventValue));
    }
}
