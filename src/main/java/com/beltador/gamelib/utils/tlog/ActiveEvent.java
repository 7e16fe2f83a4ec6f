/*
 * Sends a permanent activation report once both the event signal and its parameters have arrived,
 * then keeps re-reporting on its own looper thread while device IDs are still missing. Registered
 * IdFactory objects form a blacklist of IDs not yet obtained. The thread polls them, drops each
 * one whose ID appears, and reports again on every change. It stops when the list empties or a
 * scheduled quit message fires. Register factories before both prepare calls have run, since the
 * thread reads the list from then on.
 */
package com.beltador.gamelib.utils.tlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.provider.UuidProvider;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 永久激活事件: <br>
 * <pre>
 * 1.在监听者中注册 {@link IdFactory}.
 * 2.{@link #eventPrepared()}.
 * 3.{@link #parametersPrepared(Map)}.
 * </pre>
 */
public class ActiveEvent extends HandlerThread implements Handler.Callback {
    private static final int WHAT_CHECK = 1;
    /**
     * Poll interval in ms. It is also divided by 5 for the quick quit after every ID arrives
     * during the startup wait (1002 / 5 = 200 ms with integer division).
     */
    private static final int DELAY_CHECK = 1002;
    private static final int WHAT_REPAY = 5;
    /**
     * Interval in ms between forced re-reports while IDs are still missing.
     */
    private static final int DELAY_REPORT = 5000;
    private static final int WHAT_QUIT = 20;
    /**
     * Delay of the quit posted when the 5 s startup wait ends with IDs missing; no removeMessages
     * call touches it, so it caps the re-report phase at about 20.5 s.
     */
    private static final int DELAY_QUIT = 20500;
    private static final ActiveEvent sInstance = new ActiveEvent();
    /**
     * Factories whose IDs are still missing. handleMessage removes entries as their IDs appear,
     * and each report lists the ones left.
     */
    private final ArrayList<IdFactory<?>> blackList = new ArrayList<>();
    /**
     * Set by eventPrepared and parametersPrepared respectively. Whichever call comes second sees
     * the other flag set, triggers active(), and then both flags are reset.
     */
    private final AtomicBoolean enableReportActive = new AtomicBoolean();
    private final AtomicBoolean paramsPrepared = new AtomicBoolean();
    /**
     * True until the first active report goes out; that report uses the first-event request ID and
     * is the only one followed by the device add-on event.
     */
    private volatile boolean firstActiveEvent = true;
    private Handler handler;
    /**
     * Guards start(), because a thread can be started only once; nothing resets it.
     */
    private volatile boolean activated;
    /**
     * Message counter used only in the receive log.
     */
    private int step;

    private ActiveEvent() {
        super("active_event_looper");
    }

    public static ActiveEvent getInstance() {
        return sInstance;
    }

    private void removeMessages(int what) {
        handler.removeMessages(what);
    }

    private void sendMessageDelay(int what, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(handler, what), delayMillis);
        PGLog.d(String.format("ActiveEvent: --> what=%d, delay=%d", what, delayMillis));
    }

    private String blackListView() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < blackList.size(); i++) {
            IdFactory<?> factory = blackList.get(i);
            if (i != 0) builder.append(',');
            builder.append(factory.tag());
        }
        return builder.append(']').toString();
    }

    /**
     * Factories whose SDK is not integrated are skipped, so the thread never waits on an ID that
     * cannot appear.
     */
    public <T> void addIdFactory(IdFactory<T> factory) {
        if (!factory.isIntegrated()) {
            PGLog.d(String.format("ActiveEvent: no sdk integrated: %s", factory.tag()));
            return;
        }
        blackList.add(factory);
    }

    public void clearIdFactories() {
        blackList.clear();
    }

    public boolean isActivated() {
        return activated;
    }

    public void eventPrepared() {
        PGLog.d("ActiveEvent: prepare report");
        enableReportActive.set(true);
        if (paramsPrepared.get()) {
            active();
            paramsPrepared.set(false);
            enableReportActive.set(false);
        }
    }

    public void parametersPrepared(Map<String, Object> params) {
        PGLog.d("ActiveEvent: parameters prepared: " + params);
        // Stores an unmodifiable copy, so later changes to the caller's map don't reach reports; a
        // null map becomes an empty one. The field is volatile because the looper thread reads it.
        activeParams = params == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(params));
        paramsPrepared.set(true);
        if (enableReportActive.get()) {
            active();
            paramsPrepared.set(false);
            enableReportActive.set(false);
        }
    }

    /**
     * Sets activated before start(), so a repeated call returns early; start() leads to
     * onLooperPrepared on the new thread.
     */
    private void active() {
        if (activated) {
            return;
        }

        activated = true;
        start();

        PGLog.d("ActiveEvent: start active");
    }

    private volatile Map<String, Object> activeParams;

    private void enqueueDeviceAddOnEvent(boolean firstTime) {
        if (!firstTime) {
            return;
        }
        String requestID = TLogLazy.firstActiveEventRequestId.getValue();
        TLogReport.Builder builder = TLogReport.newBuilder("SDKRouterEventDeviceAddOn")
                .cache(true)
                .setImportance(Importance.HIGH)
                .setCacheType(TLogGroup.HighImportance)
                .setParameter("requestID2", requestID);
        builder.create().reportTLog();
    }

    /**
     * 上报永久激活事件.
     */
    private void enqueueActiveEvent(Map<String, Object> params) {
        Map<String, Object> map;
        if (params != null) {
            map = new HashMap<>(params);
        } else {
            map = new HashMap<>();
        }
        StringBuilder builder = new StringBuilder();
        // Each factory still in the list adds its tag to the comma-joined eventValue2 and puts an
        // empty string under its field name. For example, with OAID and GAID left, eventValue2 is
        // "OAID,GAID".
        for (int i = 0; i < blackList.size(); i++) {
            if (i != 0) builder.append(',');
            IdFactory<?> factory = blackList.get(i);
            builder.append(factory.tag());
            map.put(factory.fieldName(), "");
        }
        map.put("eventValue2", builder.toString());
        PGLog.d("ActiveEvent:" + map);
        // The first report takes the value from TLogLazy.firstActiveEventRequestId, which the
        // device add-on event also reads; every later report gets a fresh UUID.
        String requestId = firstActiveEvent ? TLogLazy.firstActiveEventRequestId.getValue() : UuidProvider.newId();
        TLogReport.Builder builder1 = TLogReport.newBuilder("SDKRouterEventActive")
                .cache(true)
                .setImportance(Importance.HIGH)
                .setCacheType(TLogGroup.HighImportance)
                .setLogConverter(TlogEncrypt.getLogConverter())
                .addHeader(TlogEncrypt.getRequestHeader())
                .setParameter(map)
                .setParameter("RequestID", requestId);
        builder1.create().reportTLog();
        // Runs before the flag is cleared, so the add-on event is sent with the first active
        // report only.
        enqueueDeviceAddOnEvent(firstActiveEvent);
        firstActiveEvent = false;
    }

    @Override
    protected void onLooperPrepared() {
        // The handler must exist before any send or remove call; all of those calls run on this
        // thread after this point.
        handler = new Handler(getLooper(), this);
        step = 0;
        // Blocks this thread for up to five one-second sleeps. With an empty blacklist allGot
        // stays true, so the report is posted after the first second.
        int wait = 5;
        // 最多等待5秒, 每秒判断黑名单有没有被清空. 之后每5秒报一次.
        for (int waiting = wait; waiting > 0; waiting--) {
            try {
                sleep(1000);
            } catch (InterruptedException ignore) {
                PGLog.d(ignore.getMessage());
            }
            PGLog.d(String.format("ActiveEvent: checking %ds", waiting));
            boolean allGot = true;
            for (IdFactory<?> factory : blackList) {
                allGot &= factory.getIdImmediately() != null;
            }
            // When every ID is present, report now and quit after 200 ms. The report message sees
            // the list shrink, reports and quits at once; if the list was already empty, the quit
            // message ends the thread.
            if (allGot) {
                sendMessageDelay(WHAT_REPAY, 0);
                sendMessageDelay(WHAT_QUIT, DELAY_CHECK / 5);
                return;
            }
            StringBuilder got = new StringBuilder();
            for (IdFactory<?> factory : blackList) {
                if (factory.getIdImmediately() != null) {
                    if (got.length() != 0) {
                        got.append(',');
                    }
                    got.append(factory.tag());
                }
            }
            PGLog.d(String.format("ActiveEvent: checking %ds, obtained ids: %s", waiting, got));
        }
        // 到点啦, 请您上报吧~
        sendMessageDelay(WHAT_REPAY, 0);
        // After five seconds with IDs still missing, report now and quit after 20500 ms. Until
        // then, checks run every 1002 ms and forced reports every 5000 ms.
        sendMessageDelay(WHAT_QUIT, DELAY_QUIT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        PGLog.d(String.format("ActiveEvent: <--%d msg=%s", step++, msg));
        // Every message first drops the factories whose ID is now non-null. Comparing the size
        // against this snapshot tells whether anything was obtained.
        int remaining = blackList.size();
        for (Iterator<IdFactory<?>> iterator = blackList.iterator(); iterator.hasNext(); ) {
            IdFactory<?> factory = iterator.next();
            Object value = factory.getIdImmediately();
            if (value != null) {
                iterator.remove();
                PGLog.d(String.format("ActiveEvent: %s obtained, %s", factory.tag(), value));
            }
        }

        // A quit message still runs the removal above, so the exit log lists only the IDs still
        // missing.
        if (msg.what == WHAT_QUIT) {
            quit();
            PGLog.d(String.format("ActiveEvent: [*] exit with blacklist:%s", blackListView()));
            return true;
        }

        // 如果黑名单看到了变化, 则重新报一次, 停止上一次倒计时, 开启新的上报和倒计时
        if (blackList.size() != remaining) {
            // A shrunken list triggers an immediate report. The pending check and report are then
            // restarted, so the next forced report comes a full 5000 ms later.
            enqueueActiveEvent(activeParams);
            PGLog.d("ActiveEvent: [*] report active event because of new id obtained");
            if (blackList.isEmpty()) {
                quit();
                PGLog.d("ActiveEvent: all id obtained");
                return true;
            }
            removeMessages(WHAT_CHECK);
            removeMessages(WHAT_REPAY);
            sendMessageDelay(WHAT_CHECK, DELAY_CHECK);
            sendMessageDelay(WHAT_REPAY, DELAY_REPORT);
            return true;
        }

        // With no change, a check message only reschedules itself every 1002 ms, and a report
        // message forces a report and restarts both timers.
        switch (msg.what) {
            case WHAT_CHECK: {
                // 循环播送查询, 直到黑名单清空
                sendMessageDelay(WHAT_CHECK, DELAY_CHECK);
            }
            break;
            case WHAT_REPAY: {
                // 清空早先的check时钟
                removeMessages(WHAT_CHECK);
                enqueueActiveEvent(activeParams);
                PGLog.d(String.format("ActiveEvent: [*] force report, blacklist:%s", blackListView()));
                sendMessageDelay(WHAT_CHECK, DELAY_CHECK);
                sendMessageDelay(WHAT_REPAY, DELAY_REPORT);
            }
            break;
        }
        return true;
    }

    /**
     * tag names the ID in logs and in eventValue2; fieldName is the report key set to an empty
     * string while the ID is missing. isIntegrated gates registration, and a null from
     * getIdImmediately means the ID is not yet available.
     */
    public interface IdFactory<T> {
        String tag();

        String fieldName();

        boolean isIntegrated();

        T getIdImmediately();
    }
}
