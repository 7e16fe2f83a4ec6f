/*
 * Fetches the SDK's server config through one shared instance, retrying after failures and
 * reporting each step to an optional listener. startInternal bumps a flow counter, cancels the
 * pending request, interrupts the previous worker thread and launches a new one that resets state
 * and enters FETCH. start(Status, Object) then advances by calling itself: FETCH's request
 * callbacks move to SUCCESS or CD, CD retries at once, after a cooldown, or gives up as FAILED,
 * and SUCCESS and FAILED end in FINISH. flowCount and the thread map let a newer flow end an older
 * one still waiting in cooldown.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.cache.TLogType;

import io.reactivex.disposables.Disposable;

import java.util.Formatter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 负责拉取 SDK 配置
 */
public class FetchSdkConfig {

    /**
     * INT_CD and INT_THREAD are the values kept in map: each worker records INT_CD for itself, and
     * startInternal switches an older live worker to INT_THREAD before interrupting it, so that
     * worker's cooldown wait ends the flow instead of retrying.
     */
    private static final int INT_CD = 0;
    private static final int INT_THREAD = 1;
    private static final String INIT = "init";
    private static final String RETRY = "reloadClientCfg";
    private static final String SUCCESS = "success";
    /**
     * With these limits one flow makes at most 11 fetches: a failure at retry 0 refetches at once,
     * failures at retry 1 to 9 each wait up to COOL_DOWN seconds (at most 9 waits of 20 s), and a
     * failure at retry 10 ends as FAILED.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final int COOL_DOWN = 20;
    private static final FetchSdkConfig CONFIG = new FetchSdkConfig();
    private volatile Disposable disposable;
    private volatile OnFetchListener onFetchListener;
    /**
     * Last state stored by start; FINISH makes each later start call return right after
     * dispatching, until a new worker resets it to null.
     */
    private volatile Status status;
    /**
     * Retry count of the current flow; also sent as seqId in every report from tlog.
     */
    private final AtomicInteger retry = new AtomicInteger();
    /**
     * Generation counter bumped by each startInternal; a cooldown compares it before and after
     * waiting to detect that a newer flow began.
     */
    private final AtomicInteger flowCount = new AtomicInteger();
    private final Object FLOW_LOCK = new Object();
    private final ReentrantLock LOCK = new ReentrantLock();
    private final Condition CONDITION = LOCK.newCondition();
    private final ConcurrentHashMap<Thread /*线程*/, Integer /*0 正常 1 cd中断*/ > map = new ConcurrentHashMap<>();
    private volatile Thread runningThread;
    /**
     * Created once per flow, so all reports of one run share the same eventId.
     */
    private volatile long eventId;

    public interface OnFetchListener {
        void onEvent(Status status, Object obj);
    }

    private FetchSdkConfig() {
    }

    public static FetchSdkConfig getInstance() {
        return CONFIG;
    }

    /**
     * Formats through java.util.Formatter, so args must match the %s and %d style placeholders in
     * format.
     */
    private static void log(String format, Object... args) {
        Formatter formatter = new Formatter();
        PGLog.d("FetchSdkConfig " + formatter.format(format, args));
    }

    /**
     * Reports only failures: a ConfigResult that Results.isSuccess rejects, or a Throwable's
     * message; any other object, including null, sends nothing.
     */
    private void reportLog(Object object) {
        if (object instanceof ConfigResult) {
            ConfigResult result = (ConfigResult) object;
            if (!Results.isSuccess(result)) {
                tlog(RETRY, "fail", Results.basicJson(result));
            }
        } else if (object instanceof Throwable) {
            tlog(RETRY, "fail", ((Throwable) object).getMessage());
        }
    }

    public static void start() {
        start(null);
    }

    /**
     * Each call replaces the listener, even with null, before the new flow starts.
     */
    public static void start(OnFetchListener onFetchListener) {
        getInstance().onFetchListener = onFetchListener;
        getInstance().startInternal();
    }

    /**
     * The listener gets the event before the FINISH check, so the FINISH event itself is
     * delivered, and any later call is still dispatched but does nothing else.
     */
    private void start(Status status, Object object) {
        dispatchEvent(status, object);
        if (isFinished()) {
            return;
        }
        if (object instanceof Throwable) {
            ((Throwable) object).printStackTrace();
        }
        final int retry = this.retry.get();
        log("%s, retry=%d", status, retry);
        // Stored before the switch; FINISH has no case below, so it is only recorded here, which
        // makes later calls stop at isFinished.
        this.status = status;
        switch (status) {
            case FETCH:
                // Kept so startInternal can dispose this request when a new flow begins.
                disposable = RetrofitClient.create(ServerConfigApi.class).getOriginConfig()
                        .subscribe(json -> {
                            ConfigResult result = JSON.parseObject(json, ConfigResult.class);
                            // ORIGIN receives the raw json and its success flag as a two-element
                            // array before the flow branches.
                            dispatchEvent(Status.ORIGIN, new Object[]{json, Results.isSuccess(result)});
                            if (Results.isSuccess(result)) {
                                start(Status.SUCCESS, result);
                            } else {
                                start(Status.CD, result);
                            }
                        }, throwable -> start(Status.CD, throwable));
                break;
            case CD:
                reportLog(object);
                // retry 0 means this is the flow's first failure, which refetches immediately
                // without a cooldown.
                if (retry < 1) {
                    this.retry.incrementAndGet();
                    log("retry=%s", this.retry);
                    start(Status.FETCH, null);
                } else if (retry < MAX_RETRY_COUNT) {
                    // Flow number captured before waiting so that a flow started during the wait
                    // can be detected afterwards.
                    final int flow = flowCount.get();
                    LOCK.lock();
                    try {
                        log("CD waiting, retry=%s", this.retry);
                        // The wait ends after 20 seconds, or earlier when cleanCd signals or the
                        // thread is interrupted.
                        CONDITION.await(COOL_DOWN, TimeUnit.SECONDS);//进入cd保护时间，在此时可以配网，一旦cd期间手动拉取，无视等待
                    } catch (InterruptedException ignored) {
                        //被新一轮 startInternal 打断时结束当前流程，否则继续拉取重试
                        Thread thread = Thread.currentThread();
                        Integer integer = map.get(thread);
                        // Only a thread that startInternal marked INT_THREAD ends here, restoring
                        // its interrupt status and dropping its map entry; any other interrupt
                        // falls through to the retry.
                        boolean callByStart = integer != null && integer.equals(INT_THREAD);
                        if (callByStart) {
                            thread.interrupt();
                            map.remove(thread);
                            return;
                        }
                    } finally {
                        LOCK.unlock();
                    }
                    // A changed flowCount means startInternal ran during the wait, so this older
                    // flow stops without fetching again.
                    if (flow != flowCount.get()) {
                        return;
                    }
                    this.retry.incrementAndGet();
                    log("CD finish, retry=%s", this.retry);
                    start(Status.FETCH, null);
                } else {
                    // FAILED carries the object only when it is a Throwable; match returns null
                    // for a ConfigResult.
                    start(Status.FAILED, Status.FAILED.match(object));
                }
                break;
            case SUCCESS:
                reportLog(object);
                start(Status.FINISH, object);
                break;
            case FAILED:
                start(Status.FINISH, object);
                break;
        }
    }

    private void startInternal() {
        // Bumped first so that an older flow in cooldown sees the change as soon as it wakes.
        flowCount.incrementAndGet();
        // 1、结束fetch环节
        if (disposable != null) {
            disposable.dispose();
        }
        // 2、干掉正在运行的线程
        Thread runningThread = this.runningThread;
        if (runningThread != null) {
            if (runningThread.isAlive()) {
                // Marked before the interrupt so the catch in start can tell this interrupt apart
                // from others.
                map.put(runningThread, INT_THREAD);
                runningThread.interrupt(); //防止在等待状态断不掉，唤醒一下
            } else {

                // A finished thread only needs its map entry removed.
                map.remove(runningThread);
            }
        }
        Thread thread = new Thread(() -> {
            map.put(Thread.currentThread(), INT_CD);
            // A new worker cannot reset eventId, status and retry while an earlier worker is still
            // inside this block.
            synchronized (FLOW_LOCK) {
                eventId = TLogUtil.createEventId();
                status = null;
                retry.set(0);
                start(Status.FETCH, null);
            }
        });
        thread.start();
        // Saved after start so the next startInternal finds and stops this worker.
        this.runningThread = thread;
    }

    /**
     * Sends one SDKRouterEvent tagged with the flow's eventId and the current retry as seqId,
     * cached under TLogType.SdkRouterEvent.
     */
    private void tlog(String routerName, String eventResult, String extra) {
        new TLogReport.Builder("SDKRouterEvent")
                .setParameter("eventId", eventId)
                .setParameter("seqId", retry.get())
                .setParameter("routerName", routerName)
                .setParameter("eventResult", eventResult)
                .setParameter("extra", extra)
                .setParameter("eventValue7", "Init")
                .cache(true)
                .setCacheType(TLogType.SdkRouterEvent)
                .create().reportTLog();
    }

    /**
     * Wakes a worker waiting in CD so it refetches at once; retry is still incremented and the
     * flowCount check still applies.
     */
    public void cleanCd() {
        LOCK.lock();
        try {
            CONDITION.signalAll();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Runs on whichever thread called start, the worker or the request callback, so listeners
     * cannot rely on one thread.
     */
    public void dispatchEvent(Status status, Object object) {
        if (onFetchListener != null) {
            onFetchListener.onEvent(status, object);
        }
    }

    public boolean isFinished() {
        return status == Status.FINISH;
    }

    /**
     * States passed to start and to the listener; types lists the classes the event object may
     * have in that state.
     */
    public enum Status {
        /** 正常拉取 */
        FETCH,
        /** 一般发生在网络错误或裁决错误的情况 */
        CD(ConfigResult.class, Throwable.class),
        /** 裁决成功 */
        SUCCESS(ConfigResult.class),
        /** 最大重试次数达到上限，拉取失败 */
        FAILED(Throwable.class),
        /** 最终态 代表已经成功或失败 */
        FINISH(ConfigResult.class, Throwable.class),
        /**
         * Carries {json string, Boolean success} from the FETCH callback.
         */
        ORIGIN(Object[].class);

        public final Class<?>[] types;

        Status(Class<?>... types) {
            this.types = types;
        }

        /**
         * Returns the object cast to T when it is an instance of one of types, else null; for
         * example FAILED.match(an exception) returns the exception, FAILED.match(a ConfigResult)
         * returns null, and FETCH's empty array always gives null.
         */
        @SuppressWarnings("unchecked")
        public <T> T match(Object object) {
            if (types == null) {
                return null;
            }
            if (object == null) {
                return null;
            }
            for (Class<?> clazz : types) {
                if (clazz.isInstance(object)) {
                    return (T) object;
                }
            }
            return null;
        }
    }
}
