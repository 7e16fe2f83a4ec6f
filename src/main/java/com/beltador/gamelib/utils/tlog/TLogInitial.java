/*
 * Wires up telemetry: initIds starts each ID provider. init installs a chain of enqueue listeners
 * on the report queue, registers five ID factories with ActiveEvent and starts the PUID provider.
 * On each enqueued report the listeners run in order: the first stamps active events with SDK
 * time, and the second mirrors register and login router events into a custom event. The third
 * completes the report callback with success at enqueue time, except for forced or active-event
 * reports after SDK init has succeeded.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.TLogReportQueue.EnqueueListener;
import com.beltador.gamelib.utils.tlog.log.SDKRouterEventActive;
import com.beltador.gamelib.utils.tlog.log.SdkRouterEvent;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.BoxIdProvider;
import com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider;
import com.beltador.gamelib.utils.tlog.provider.FirebaseIdProvider;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.gamelib.utils.tlog.provider.PUIDProvider;
import com.beltador.gamelib.utils.tlog.provider.TlogPersistentProvider;

import java.util.ArrayList;
import java.util.Map;

public class TLogInitial {

    public static void initIds() {
        TlogPersistentProvider.registeridDispatcher();
        OaidProvider.init();
        BoxIdProvider.init();
        FirebaseIdProvider.init();
        AFUidProvider.init();
        GaidProvider.init();
    }

    public static void init() {
        // Double-brace initialization creates an anonymous EnqueueListeners subclass whose list
        // holds the three listeners in call order.
        TLogReportQueue.getInstance()
                .setEnqueueListener(new EnqueueListeners() {{
                    add(new FormatActiveEventTimeListener());
                    add(new SdkRouterEvent2CustomListener());
                    add(new TlogCallbackEnqueueListener());
                }});

        // 配置永久激活事件
        ActiveEvent activeEvent = ActiveEvent.getInstance();
        // Clears first so a repeated init adds no duplicates; factories are added back only while
        // the event has not been activated.
        activeEvent.clearIdFactories();
        if (!activeEvent.isActivated()) {
            activeEvent.addIdFactory(new OaidIdFactory());
            activeEvent.addIdFactory(new BoxidIdFactory());
            activeEvent.addIdFactory(new FirebaseIdFactory());
            activeEvent.addIdFactory(new AppsFlyerIdFactory());
            activeEvent.addIdFactory(new GaidFactory());
        }

        // 初始化 PUID
        PUIDProvider.init();
    }

    /**
     * Each factory pairs a tag and report field name with its provider's integration check and
     * current ID.
     */
    private static class OaidIdFactory implements ActiveEvent.IdFactory<String> {
        @Override
        public String tag() {
            return "OAID";
        }

        @Override
        public String fieldName() {
            return "Oaid";
        }

        @Override
        public boolean isIntegrated() {
            return OaidProvider.hasEnv();
        }

        @Override
        public String getIdImmediately() {
            return OaidProvider.getOaid();
        }
    }

    private static class BoxidIdFactory implements ActiveEvent.IdFactory<String> {
        @Override
        public String tag() {
            return "BOXID";
        }

        @Override
        public String fieldName() {
            return "BoxID";
        }

        @Override
        public boolean isIntegrated() {
            return BoxIdProvider.hasEnv();
        }

        @Override
        public String getIdImmediately() {
            return BoxIdProvider.getIdImmediately();
        }
    }

    private static class FirebaseIdFactory implements ActiveEvent.IdFactory<String> {
        @Override
        public String tag() {
            return "Firebaseid";
        }

        @Override
        public String fieldName() {
            return "eventValue5";
        }

        @Override
        public boolean isIntegrated() {
            return FirebaseIdProvider.hasEnv();
        }

        @Override
        public String getIdImmediately() {
            return FirebaseIdProvider.getUid();
        }
    }

    private static class AppsFlyerIdFactory implements ActiveEvent.IdFactory<String> {
        @Override
        public String tag() {
            return "AFID";
        }

        @Override
        public String fieldName() {
            return "eventValue4";
        }

        @Override
        public boolean isIntegrated() {
            return AFUidProvider.hasEnv();
        }

        @Override
        public String getIdImmediately() {
            return AFUidProvider.getUid();
        }
    }

    private static class GaidFactory implements ActiveEvent.IdFactory<String> {
        @Override
        public String tag() {
            return "GAID";
        }

        @Override
        public String fieldName() {
            return "Gaid";
        }

        @Override
        public boolean isIntegrated() {
            return GaidProvider.hasEnv();
        }

        @Override
        public String getIdImmediately() {
            return GaidProvider.getGaid();
        }
    }

    /**
     * Runs its listeners in list order and returns false at the first false; an empty list returns
     * true.
     */
    static class EnqueueListeners extends ArrayList<EnqueueListener> implements EnqueueListener {
        @Override
        public boolean onDispatchEnqueue(boolean forced, TLogReport report) {
            for (EnqueueListener listener : this) {
                if (!listener.onDispatchEnqueue(forced, report)) return false;
            }
            return true;
        }
    }

    static class FormatActiveEventTimeListener implements EnqueueListener {
        @Override
        public boolean onDispatchEnqueue(boolean forced, TLogReport report) {
            if (report instanceof SDKRouterEventActive) {
                // Initializes DeviceIdProvider before stamping. EventTimeStamp gets the SDK time
                // in ms, and EventTime gets that time formatted by TLogUtil.formatTime.
                DeviceIdProvider.init();
                long millis = PCSDK.getSdkTimeMillis();
                report.builder.setParameter("EventTimeStamp", millis);
                String time = TLogUtil.formatTime(millis);
                report.builder.setParameter("EventTime", time);
            }
            return true;
        }
    }

    static class SdkRouterEvent2CustomListener implements EnqueueListener {
        /**
         * Falls back to def.toString() when the key is absent or maps to null.
         */
        private static <K, V> String getString(Map<K, V> map, K key, Object def) {
            V val = map.get(key);
            if (val == null) {
                return def.toString();
            }
            return val.toString();
        }

        @Override
        public boolean onDispatchEnqueue(boolean forced, TLogReport report) {
            if (report instanceof SdkRouterEvent) {
                Map<String, Object> map = report.builder.parameters;
                // Cancelled router events pass through without a custom event.
                if ("cancel".equals(getString(map, "extra", "").toLowerCase())) {
                    return true;
                }
                String eventName = getString(map, "eventValue7", "").toLowerCase();
                String eventType;
                // Both "register" and "regitser" map to type 1, and "login" maps to type 2. Any
                // other name passes through without a custom event.
                if ("register".equals(eventName) || "regitser".equals(eventName)) {
                    eventType = "1";//register
                } else if ("login".equalsIgnoreCase(eventName)) {
                    eventType = "2";//login
                } else {
                    return true;
                }
                Object openid = map.get("openId");
                // EventStatus is the event type on success and "-1" otherwise; for example, a
                // successful login gives "2" and a failed register gives "-1".
                String isSuccess = "success".equalsIgnoreCase(getString(map, "eventResult", "")) ? eventType : "-1";
                // A missing eventValue1 or eventValue2 defaults to "0". A non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of this listener.
                String eventValue1 = getString(map, "eventValue1", 0);
                String eventValue2 = getString(map, "eventValue2", 0);
                TLogReport shadow = TLogReport.builder("SDKRouterEventCustom")
                        .setFieldCheckPolicy(TLogReport.CheckPolicy.STRICT)
                        .setImportance(Importance.HIGH)
                        .setParameter("VopenID", openid)
                        .setParameter("EventStatus", isSuccess)
                        .setParameter("EventType", Integer.parseInt(eventValue1))
                        .setParameter("EventValue", Integer.parseInt(eventValue2))
                        .create();
                shadow.reportTLog();
            }
            return true;
        }
    }

    static class TlogCallbackEnqueueListener implements EnqueueListener {
        /**
         * Only forced or active-event reports after successful SDK init keep their callback. Every
         * other report has its callback completed here and still returns true, so it continues
         * through the queue.
         */
        @Override
        public boolean onDispatchEnqueue(boolean forced, TLogReport report) {
            // 其余情况直接以成功结果回调, 并清除回调
            if (PCSDK.isInitSuccess() && (forced || report instanceof SDKRouterEventActive)) {
                return true;
            }
            // The callback is cleared before it is called, so later handling of this report finds
            // none; it gets a success result and a null second argument.
            TLogReport.ReportCallback callback = report.builder.reportCallback;
            report.builder.reportCallback = null;
            if (callback != null) {
                callback.onResponse(Results.success(), null);
            }
            return true;
        }
    }
}
