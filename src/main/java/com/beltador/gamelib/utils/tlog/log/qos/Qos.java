/*
 * Relays logging requests from Unity to the tlog reporting layer and sends each outcome back to
 * Unity through PCSDK.sendCB2Unity on the router string the caller supplied. joinLog builds a
 * TLogReport from a JSON payload and lets TlogRouterCallback return the result. sendLog instead
 * posts the raw parameters straight to the configured tlog URL through Retrofit on a background
 * thread, and caches the message when the URL is missing or the send fails. Both entry points
 * check the server config first and answer with an error when qos tlog is disabled.
 * reportInitialized and reportActiveEvent emit fixed events, and init hands the Context to
 * TLogUtil.
 */
package com.beltador.gamelib.utils.tlog.log.qos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.exception.IException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.ActiveEvent;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogThreadFactory;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.log.TLogDeviceInfo;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Qos {

    private final static String KEY_NAME = "name";
    private final static String KEY_PARAMETERS = "parameters";

    /**
     * Two threads with an unbounded queue, so extra sends wait rather than being rejected; used
     * only as the subscribe scheduler in postDirect.
     */
    private static final ThreadPoolExecutor qosExecutor = new ThreadPoolExecutor(2, 2, 20,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new TLogThreadFactory("QOS"));

    static {
        // Without this the two core threads would live forever despite the 20-second keep-alive;
        // with it the pool drops to zero threads when idle.
        qosExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * 获取设备信息并回调给Unity
     */
    public static void deviceLog() {
        // Runs on a fresh thread through post; the inner catch turns any failure from
        // TLogDeviceInfo into an error result on the same router.
        Qos.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // SortField makes the keys come out in sorted order, so the same device data
                    // always yields the same string.
                    String result = TLogDeviceInfo.getLocalParams().toString(SerializerFeature.SortField);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", result);
                } catch (Throwable e) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", Results.defaultError(e));
                }
            }
        });
    }

    private static boolean disableSendTlog() {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        // A missing config counts as enabled; only an explicit disable flag blocks sending.
        return config != null && config.disableQosTlog();
    }

    /**
     * qos初始化，主要用户获取一些系统参数
     */
    public static void init(Context context) {
        TLogUtil.init(context);
    }

    /**
     * 上报tlog
     */
    public static void joinLog(final String router, final String data) {
        if (disableSendTlog()) {
            PCSDK.getInstance().sendCB2Unity(router, Results.defaultError("disable send tlog"));
            return;
        }
        // Runs on the caller's thread, not through post, so data must parse to a JSON object or
        // the cast throws here.
        JSONObject json = (JSONObject) JSON.parse(data);
        String name = json.getString(KEY_NAME);
        Object parameters = json.get(KEY_PARAMETERS);
        // parameters may be a nested object or a JSON string holding one; any other type, or no
        // key at all, leaves params null for the builder.
        JSONObject params = null;
        if (parameters instanceof String) {
            params = JSON.parseObject((String) parameters);
        } else if (parameters instanceof JSONObject) {
            params = (JSONObject) parameters;
        }
        //针对tlog引擎加密
        TLogReport.Builder builder = new TLogReport.Builder(name)
                .cache(true)
                .setParameter(params)
                .setReportCallback(new TlogRouterCallback(router));

        // Only this event name gets the converter and extra header from TlogEncrypt; every other
        // name uses the builder defaults.
        if ("SDKRouterEventCustom".equals(name)) {
            builder.setLogConverter(TlogEncrypt.getLogConverter());
            builder.addHeader(TlogEncrypt.getRequestHeader());
        }
        // The outcome reaches Unity later through TlogRouterCallback on the original router.
        builder.create().reportTLog();
    }

    /**
     * 在新线程中执行，使用proxy包装以统一处理异常
     */
    private static void post(Runnable r) {
        // Each call starts a new thread rather than using qosExecutor; the proxy decides how
        // exceptions from run are handled.
        new Thread(RunnableHandler.proxy(r)).start();
    }

    /**
     * 无tlog引擎加密
     */
    private static void postDirect(final String messageJson, final String router) {
        // With no URL the message is cached under the QOS group together with its router, and the
        // caller gets an error immediately.
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
            TLogReport.cache(TLogGroup.QOS, new CacheLog(router, messageJson));
            PCSDK.getInstance().sendCB2Unity(router, Results.defaultError("tlog url not config!"));
            return;
        }
        // There is no observeOn, so both consumers below run on qosExecutor threads.
        RetrofitClient.create(TlogApi.class)
                .sendTlog(PCSDK.getInstance().getTlogUrl(), messageJson)
                .subscribeOn(Schedulers.from(qosExecutor))
                .subscribe(new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        Log.e("Qos", String.format("result:{ret:%s, msg:%s}", result.getRet(), result.getMsg()));
                        PCSDK.getInstance().sendCB2Unity(router, Results.toJson(result));
                        // A success response calls checkCachedLog; any other response caches this
                        // message so it is not lost.
                        if (Results.isSuccess(result)) {
                            TLogReport.checkCachedLog();
                        } else {
                            TLogReport.cache(TLogGroup.QOS, new CacheLog(router, messageJson));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network or parsing failures also cache the message before reporting the
                        // error.
                        TLogReport.cache(TLogGroup.QOS, new CacheLog(router, messageJson));
                        PCSDK.getInstance().sendCB2Unity(router, Results.defaultError(e));
                    }
                });
    }

    public static void reportActiveEvent() {
        // Delegates with null, meaning no extra parameters.
        reportActiveEvent(null);
    }

    /**
     * 激活上报
     */
    public static void reportActiveEvent(final Map<String, Object> p) {
        ActiveEvent.getInstance().parametersPrepared(p);
    }

    /**
     * 初始化结果上报
     */
    public static void reportInitialized() {
        reportInitialized(null);
    }

    /**
     * @param result 初始化结果，如果成功传0，否则传错误码
     */
    public static void reportInitialized(Object result) {
        // The first event carries the raw result, with eventValue6 fixed at -1.
        TLogReport.newBuilder("QOSLogin")
                .setFieldCheckPolicy(TLogReport.CheckPolicy.NORMAL)
                .setParameter("eventValue6", -1)
                .setParameter("eventResult", result)
                .cache(true)
                .setCacheType(TLogType.QosLogin)
                .create()
                .reportTLog();

        // Only an Integer equal to 0 counts as success. For example 0 gives "success" with extra
        // "", 1001 gives "fail" with extra 1001, and null (the no-arg overload) or the string "0"
        // gives "fail" with the value itself as extra.
        TLogReport.newBuilder("SDKRouterEvent")
                .setParameter("eventResult", result instanceof Integer && (Integer) result == 0 ? "success" : "fail")
                .setParameter("eventValue7", "Init")
                .setParameter("extra", result instanceof Integer && (Integer) result == 0 ? "" : result)
                .cache(true)
                .setCacheType(TLogType.SdkRouterEvent)
                .create()
                .reportTLog();
    }

    /**
     * 直接上报tlog，不经过tlog引擎加密
     */
    public static void sendLog(final String url, final String params) {
        // The check runs on the caller's thread, but JSON parsing happens inside the posted
        // runnable. A malformed params string therefore fails in RunnableHandler, which reports to
        // the join router rather than to url.
        if (disableSendTlog()) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError("disable send tlog"));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Only the "parameters" field is sent; its text becomes the request body, and url
                // is used as the router, not as the endpoint.
                Qos.postDirect(((JSONObject) JSON.parse(params)).getString(KEY_PARAMETERS), url);
            }
        });
    }

    private static class TlogRouterCallback implements TLogReport.ReportCallback {

        final String router;

        public TlogRouterCallback(String router) {
            this.router = router;
        }

        @Override
        public void onResponse(Result result, Throwable error) {
            // A failed result that is not null is forwarded the same way as a success; error is
            // used only when result is null.
            if (Results.isSuccess(result)) {
                PCSDK.getInstance().sendCB2Unity(router, Results.toJson(result));
            } else if  (result != null){
                PCSDK.getInstance().sendCB2Unity(router, Results.toJson(result));
            } else {
                PCSDK.getInstance().sendCB2Unity(router, Results.defaultError(error));
            }
        }
    }

    /**
     * Runnable 代理：SdkException会继续抛出，其他异常以错误结果回调给Unity
     */
    private static class RunnableHandler implements InvocationHandler {

        private final Runnable r;

        public RunnableHandler(Runnable r) {
            this.r = r;
        }

        /**
         * The proxy implements only Runnable; Thread's class loader can see Runnable because both
         * are core classes.
         */
        public static Runnable proxy(Runnable r) {
            return (Runnable) Proxy.newProxyInstance(Thread.class.getClassLoader(), new Class<?>[]{Runnable.class}, new RunnableHandler(r));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Method.invoke wraps anything thrown by run in InvocationTargetException, which
                // is why the catch below walks the cause chain.
                return method.invoke(r, args);
            } catch (Throwable t) {
                t.printStackTrace();
                Throwable cause = t;
                // 沿cause链查找IException，找不到则停在最内层异常
                while (!(cause instanceof IException) && cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // This cast compiles in a method without a throws clause, so SdkException is
                // unchecked; it escapes and ends the worker thread.
                if (cause instanceof SdkException) {
                    throw (SdkException) cause;
                }
                // Every other failure, including an IException that is not an SdkException, is
                // reported on the fixed join router, whichever call posted the task.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/join", BaseResult.error(cause.getMessage()).toJson()
                );
            }
            return null;
        }
    }

}
