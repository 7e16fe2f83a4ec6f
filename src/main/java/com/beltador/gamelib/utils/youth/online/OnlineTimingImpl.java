/*
 * Drives periodic online-time reports for the anti-addiction check. Lifecycle events set
 * isEnterGame and isStartTiming, then either start reporting when canReport allows it, or queue a
 * final stop report and shut the timers down. After each report, checkLimitedOrWill reads the
 * server result and chooses a one-minute limited timer, a one-shot report just after the remaining
 * time ends, or the normal periodic timer. Stop reports and retries run one at a time on a
 * single-thread executor.
 */
package com.beltador.gamelib.utils.youth.online;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ThreadPoolUtil;

import io.reactivex.Flowable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OnlineTimingImpl implements IOnlineTiming {

    /**
     * What callers get: the real object, or in debug mode a logging proxy around it.
     */
    private static IOnlineTiming instance;

    /**
     * Always the real object; the proxy and RetryTask use it.
     */
    private static OnlineTimingImpl thiz;

    /**
     * 300 000 ms; it applies until server config or setReportPeriod sets another value.
     */
    public static final long DEFAULT_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(5 * 60);

    public static final long DEFAULT_LIMITED_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(60);
    public static final long DEFAULT_WILL_LIMITED_DELAY    = TimeUnit.SECONDS.toMillis(1);

    /**
     * Volatile because timer threads read it; it is read each time a normal timer is created.
     */
    private static volatile long reportPeriod = DEFAULT_REPORT_PERIOD;

    /**
     * Each method that creates one of these two timers first shuts the other down, so only one of
     * them schedules reports at a time.
     */
    private ScheduledExecutorService reportTimer;
    private ScheduledExecutorService limitedTimer;

    private volatile boolean isEnterGame;
    private volatile boolean isStartTiming;

    /**
     * With no core threads, at most one thread and an unbounded queue, tasks run one at a time in
     * submission order, and the thread exits after ten idle minutes.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            0, 1, 10, TimeUnit.MINUTES, new LinkedBlockingQueue<>());

    /**
     * Pending retries; a task removes itself on success, and onEnterGame clears the list.
     */
    private final List<RetryTask> tasks = Collections.synchronizedList(new ArrayList<RetryTask>());

    private OnlineTimingImpl() {
    }

    private static YouthResult call(long seconds) {
        Flowable<YouthResult> flowable = PCUser.getInstance().createDurationReport(seconds);
        return call(flowable);
    }

    /**
     * Blocks the calling thread, a timer or executor thread here, until the first result arrives.
     * Any throwable becomes an error result, so callers only test the result.
     */
    private static YouthResult call(Flowable<? extends YouthResult> flowable) {
        YouthResult result;

        try {
            result = flowable.blockingFirst();
        } catch (Throwable e) {
            result = Results.error(new YouthResult(), e);
        }

        return result;
    }

    /**
     * The checks run in a fixed order, and the first failure is logged and returns false:
     * anti-addiction closed in server config, app not in the foreground or no login data, not in
     * game, or timing not started.
     */
    private boolean canReport() {

        if (ServerConfig.isAntiAddictionClosed()) {                                                 // 游戏未开启防沉迷
            log("ServerConfig.ps_anti_addiction_open != 1");
            return false;
        }

        boolean hasAuth = PCUser.getInstance().getAuth() != null;                                   // 有登录数据
        boolean isForeground = PcActivityManager.isInForeground();                                  // 前台运行

        if (!(isForeground && hasAuth)) {
            log("foreground:%s, login:%s", isForeground, hasAuth);
            return false;
        }

        if (!isEnterGame) {
            log("isEnterGame=false");
            return false;
        }

        if (!isStartTiming) {
            log("isStartTiming=false");
            return false;
        }

        return true;
    }

    private synchronized ScheduledExecutorService getLimitedTimer() {
        stopReportTimer();
        stopLimitedTimer();

        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("limited"));
        // A delayed report still pending when this timer is shut down is dropped rather than run.
        timer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        limitedTimer = timer;

        return limitedTimer;
    }

    private static void init() {
        OnlineTimingImpl timing = new OnlineTimingImpl();
        instance = thiz = timing;

        if (PCSDK.getInstance().isDebugMode()) {
            // In debug mode, each interface call is logged by name before it is invoked on thiz.
            instance = (IOnlineTiming) Proxy.newProxyInstance(
                    IOnlineTiming.class.getClassLoader(),
                    new Class[]{IOnlineTiming.class},
                    (proxy, method, args) -> {
                        log(method.getName());
                        return method.invoke(thiz, args);
                    });
        }

        // A true value is handled as going to the background; the calls go through instance, so
        // they are logged in debug mode.
        PcActivityManager.register(it -> {
            if (it) instance.onBackground();
            else instance.onForeground();
        });

        ServerConfig cfg = PCSDK.getInstance().getServerConfig();
        if (cfg != null) {
            // The server period is in seconds. Negative values become 0, and 0 keeps the current
            // period; so 120 gives 120 000 ms, while -5 leaves the period unchanged.
            long period = Math.max(0, cfg.getAntiAddictionReportPeriod());
            period = TimeUnit.SECONDS.toMillis(period);                                             // s -> ms
            setReportPeriod(period <= 0 ? reportPeriod : period);
        }
    }

    public static synchronized IOnlineTiming instance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    private static void log(String format, Object... args) {
        PGLog.d(".........." + String.format(format, args) + "\t\t(" + Thread.currentThread() + ")");
    }

    public static void setReportPeriod(long millis) {
        if (millis <= 0) {
            throw new SdkException("在线时长上报周期 %d <= 0:", millis);
        }

        reportPeriod = millis;
    }

    // run at normal state period
    private synchronized void startReportTimer(Runnable runner) {
        stopLimitedTimer();

        ScheduledExecutorService timer = reportTimer;
        // A live normal timer is kept and the runner passed in is dropped, so repeated start
        // events do not stack timers. A new timer fires its first run at once.
        if (timer == null || timer.isShutdown()) {
            reportTimer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("normal"));
            reportTimer.scheduleAtFixedRate(runner, 0, reportPeriod, TimeUnit.MILLISECONDS);
            log("report period: %ds", TimeUnit.MILLISECONDS.toSeconds(reportPeriod));
        }
    }

    private synchronized void stopLimitedTimer() {
        ScheduledExecutorService timer = limitedTimer;
        if (timer != null && !timer.isShutdown()) {
            limitedTimer.shutdown();
        }

        limitedTimer = null;
    }

    private synchronized void stopReportTimer() {
        ScheduledExecutorService timer = reportTimer;
        if (timer != null && !timer.isShutdown()) {
            // Shutdown stops the periodic task. A timer that is already shut down stays in the
            // field until startReportTimer replaces it.
            reportTimer.shutdown();
            reportTimer = null;
        }
    }

    @Override
    public void onBackground() {
        onStopReportDuration();
    }

    @Override
    public void onEnterGame() {
        // Both flags are set first because canReport requires both of them.
        isStartTiming = isEnterGame = true;
        tasks.clear();
        onStartReportDuration();
    }

    @Override
    public void onExitGame() {
        onStopReportDuration();
        // The flags are cleared after the stop report is queued, so later start events cannot
        // report until the game is entered again.
        isEnterGame = isStartTiming = false;
    }

    @Override
    public void onForeground() {
        onStartReportDuration();
    }

    @Override
    public void onLogin() {
        onStartReportDuration();
    }

    @Override
    public void onLogout() {
        onStopReportDuration();
    }

    public void onStartReportDuration() {
        // On a new normal timer, the first run starts timing when none is running, and this
        // doFetch then reports 0 s at once; otherwise that run reports the time since the last
        // mark.
        if (canReport()) {
            startReportTimer(new Reportable(false) {
                @Override
                protected void doFetch() {
                    // 刚开始计时, 上报 0 秒
                    doReport(0);
                }
            });
        }
    }

    @Override
    public void onStartTiming() {
        isStartTiming = true;
        onStartReportDuration();
    }

    public void onStopReportDuration() {
        // Queued before the timers stop. The stop run reports the time since the last mark and
        // resets the clock, or does nothing when timing was not running.
        executor.execute(new Reportable(true));

        stopReportTimer();
        stopLimitedTimer();
    }

    @Override
    public void onStopTiming() {
        onStopReportDuration();
        // Cleared after the stop, so onStartReportDuration stays blocked until onStartTiming or
        // onEnterGame sets it again.
        isStartTiming = false;
    }

    private static class RetryTask implements Callable<YouthResult> {

        private final Flowable<YouthResult> flowable;

        public final long online;
        public       int  retry;

        /**
         * Allows three attempts in all: the first two failures raise retry to 1 and then 2 and
         * resubmit, and the third failure reaches 3 and stops.
         */
        public final int RETRY_MAX = 3;

        private volatile ExecutorService retryExecutor;

        public RetryTask(long online) {
            this.online = online;

            // Built once; each attempt subscribes again to the same Flowable through
            // blockingFirst.
            flowable = PCUser.getInstance().createDurationReport(this.online);
        }

        @Override
        public YouthResult call() {
            log("submit task: online=%d, retry=%d", online, retry);

            YouthResult result = OnlineTimingImpl.call(flowable);

            if (Results.isSuccess(result)) {
                thiz.tasks.remove(this);
            } else {
                if (retryExecutor != null && ++retry < RETRY_MAX) {
                    retryExecutor.submit(this);
                }
            }

            return result;
        }

        public Future<YouthResult> submitToRetry(ExecutorService executor) {
            retryExecutor = executor;

            return retryExecutor.submit(this);
        }

        @Override
        public String toString() {
            return String.format(Locale.CHINA, "online=%d, retry=%d", online, retry);
        }
    }

    class Reportable extends OnlineReportTask {

        public Reportable(boolean stopTiming) {
            super(stopTiming);
        }

        /**
         * Stops the limited timer once reporting is no longer allowed; error results return
         * without further checks, and so does a stop report. A limited account is reported again
         * every minute on the limited timer; one whose time left today ends before the next period
         * is reported just after it ends; otherwise the normal timer runs.
         */
        protected void checkLimitedOrWill(YouthResult result) {
            if (!canReport()) {
                stopLimitedTimer();
                return;
            }

            if (Results.isError(result) || stopTiming) {
                return;
            }

            Integer limitType = result.getLimitType();
            // Remaining time arrives in seconds. For an unlimited account, 120 s gives 120 000 ms,
            // which is below the default period of 300 000 ms, so a one-shot report is scheduled
            // at 121 000 ms.
            long remain = TimeUnit.SECONDS.toMillis(result.getRemainOnline());
            if (limitType != null && limitType != YouthResult.LIMIT_UNLIMITED) {
                // Each scheduled report is one-shot. Its own result check schedules the next one,
                // which keeps the one-minute cycle going while the limit holds.
                getLimitedTimer().schedule(new Reportable(false), DEFAULT_LIMITED_REPORT_PERIOD, TimeUnit.MILLISECONDS);
            } else if (remain > 0 && remain < reportPeriod) {
                getLimitedTimer().schedule(new WillLimitedReportable(false), remain + DEFAULT_WILL_LIMITED_DELAY, TimeUnit.MILLISECONDS);
            } else {
                // This is a no-op when the normal timer already runs. After a limited or one-shot
                // report, it stops the limited timer and starts a normal one with an immediate
                // first run.
                startReportTimer(new Reportable(false));
            }
        }

        /**
         * A failed report keeps its seconds: they are sent again on the executor, up to
         * RetryTask.RETRY_MAX attempts.
         */
        @Override
        protected void doRetry(long sec) {
            RetryTask task = new RetryTask(sec);
            tasks.add(task);
            task.submitToRetry(executor);
        }

        @Override
        protected void log(String format, Object... args) {
            OnlineTimingImpl.log(format, args);
        }

        @Override
        protected boolean onReportSuccess(long sec) {
            // This sends the report itself. The result is checked for limits and passed to
            // sendCB2Unity before its success decides whether doReport retries.
            YouthResult result = call(sec);
            checkLimitedOrWill(result);

            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/antiaddiction",
                    JSON.toJSONString(result));

            return Results.isSuccess(result);
        }

    }

    class WillLimitedReportable extends Reportable {

        public WillLimitedReportable(boolean stopTiming) {
            super(stopTiming);
        }

        @Override
        protected boolean onReportSuccess(long sec) {
            YouthResult result = call(sec);

            // A result with code -13 gets loginban set to 1 before it is checked and forwarded.
            if (Results.hasSameCode(result, -13)) {
                result.setLoginban(1);
            }

            checkLimitedOrWill(result);
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/antiaddiction",
                    JSON.toJSONString(result));

            return Results.isSuccess(result);
        }

    }

}
