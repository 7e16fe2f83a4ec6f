/*
 * Runs one background queue that sends TLogReport lines. Reports that arrive before an
 * SDKRouterEventActive report are held in cacheQ. That report activates the queue, starts the
 * "tlog report" thread and goes first, followed by the held reports in arrival order. The thread
 * takes each report, fills in builder defaults and hands doReport to the builder's executor.
 * doReport builds and converts the line, sends it, re-checks cached failures on success, calls the
 * callback and caches a failed line when asked.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class TLogReportQueue implements Runnable {

    private final BlockingQueue<TLogReport> reportQueue = new LinkedBlockingQueue<>();
    /**
     * Holds reports until activation. enqueue empties it into reportQueue once.
     */
    private final ConcurrentLinkedQueue<TLogReport> cacheQ = new ConcurrentLinkedQueue<>();

    private TLogReportQueue() {
    }

    /**
     * Changes the report's own builder. HIGH importance overrides any cache type set earlier and
     * forces caching.
     */
    private static synchronized void checkBuilder(TLogReport.Builder builder) {
        if (builder.executor == null) {
            builder.executor = defaultExecutor;
        }
        if (builder.logConverter == null) {
            builder.logConverter = defaultLogConverter;
        }
        if (builder.reportPolicy == null) {
            builder.reportPolicy = defaultReportPolicy;
        }
        if (builder.reportCallback == null) {
            builder.reportCallback = defaultReportCallback;
        }
        if (builder.importance == Importance.HIGH) {
            builder.type = TLogGroup.HighImportance;
            builder.cache(true);
        }
    }

    private void doReport(TLogReport report, TLogReport.Builder builder) {
        final Converter<String, String> logConverter = builder.logConverter;
        // beforeTLog runs before getLog, and afterTLog runs after the raw line is built but before
        // apply; both the raw and the converted line are logged.
        logConverter.beforeTLog(report);
        String log = report.getLog();
        PGLog.d(log);
        logConverter.afterTLog(report);
        log = logConverter.apply(log);
        PGLog.d(log);
        final HashMap<String, String> header = builder.header;

        Result result = null;
        Throwable e = null;
        // Starts as true, so an exception from the policy also counts as failure for caching.
        boolean failure = true;
        try {
            result = builder.reportPolicy.doReport(header, log);
            failure = Results.isError(result);
            // A successful send triggers a check of every cached type, not only this report's
            // type.
            if (Results.isSuccess(result)) {
                TLogReport.checkCachedLog();
            }
        } catch (Throwable ex) {
            e = ex;
            PGLog.w(e);
        }
        // Called exactly once per attempt, with a null result when sending threw.
        builder.reportCallback.onResponse(result, e);
        if (builder.needCache && failure) {
            TLogType type = builder.type;
            // Stores the converted line with the same header map, routed by the cache type.
            CacheLog cl = new CacheLog(type.router(), log);
            cl.setHeaders(header);
            TLogReport.cache(type, cl);
        }
    }

    /**
     * Only enqueue writes it, and only to true, so once started the run loop keeps going.
     */
    private volatile boolean activated;

    private volatile EnqueueListener enqueueListener;

    public static TLogReportQueue getInstance() {
        return SingletonHolder.instance;
    }

    private static boolean isSDKRouterEventActive(TLogReport report) {
        return TLogReport.TLog_SDKRouterEventActive.equals(report.name);
    }

    private void start() {
        Thread thread = new Thread(this, "tlog report");
        thread.start();
    }

    public void enqueue(TLogReport report) {
        if (enqueueListener != null) {
            // The listener can drop a report by returning false; it sees whether the queue is
            // already active.
            if (!enqueueListener.onDispatchEnqueue(activated, report)) {
                return;
            }
        }
        PGLog.d(String.format("tlog enqueue -> %s", report.name));
        if (activated) {
            reportQueue.offer(report);
        } else {
            if (isSDKRouterEventActive(report)) {
                // Set before start() so the new thread's loop runs. The active report is offered
                // before the held ones so it is sent first.
                activated = true;
                start();
                reportQueue.offer(report);
                while (!cacheQ.isEmpty()) {
                    reportQueue.add(cacheQ.poll());
                }
            } else {
                cacheQ.offer(report);
                PGLog.d(String.format("tlog enqueue -> %s, cache size=%d", report.name, cacheQ.size()));
            }
        }
    }

    @Override
    public void run() {
        while (activated) {
            try {
                TLogReport report = reportQueue.take();
                final TLogReport.Builder builder = report.builder;
                // Defaults are applied at dequeue time, not at enqueue.
                checkBuilder(builder);
                PGLog.d("tlog dequeue <-" + report.name);
                // With the default SyncExecutor this runs on the queue thread, so reports are sent
                // one at a time and each waits for its response.
                builder.executor.execute(() -> {
                    // A report that can't be built or converted fails alone; the thread goes on.
                    try {
                        doReport(report, builder);
                    } catch (Throwable t) {
                        PGLog.w(t);
                        builder.reportCallback.onResponse(null, t);
                    }
                });
            } catch (InterruptedException e) {
                // The loop carries on, since activated stays true.
                PGLog.w(e);
            }
        }
    }

    public void setEnqueueListener(EnqueueListener enqueueListener) {
        this.enqueueListener = enqueueListener;
    }

    private static class SingletonHolder {
        private static final TLogReportQueue instance = new TLogReportQueue();
    }

    public interface EnqueueListener {
        boolean onDispatchEnqueue(boolean activated, TLogReport report);
    }

    static class SimpleLogConverter<T> implements Converter<T, T> {

        @Override
        public T apply(T t) {
            return t;
        }
    }

    static class RetrofitReportPolicy implements TLogReport.ReportPolicy {

        @Override
        public Result doReport(Map<String, String> header, String tlogStr) {
            Result res;
            final String url = PCSDK.getInstance().getTlogUrl();
            // blockingFirst blocks the calling thread until the post emits; the URL is read from
            // PCSDK on every send.
            res = RetrofitClient.create(TlogApi.class).post(header, url, tlogStr).blockingFirst();
            return res;
        }
    }

    static class SimpleReportCallback implements TLogReport.ReportCallback {

        @Override
        public void onResponse(Result data, Throwable e) {

        }
    }

    public static final Executor defaultExecutor = new SyncExecutor();

    /**
     * Runs the task on the calling thread; there is no separate pool.
     */
    private static class SyncExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

    public static final Converter<String, String> defaultLogConverter = new SimpleLogConverter<>();

    public static final TLogReport.ReportPolicy defaultReportPolicy = new RetrofitReportPolicy();

    public static final TLogReport.ReportCallback defaultReportCallback = new SimpleReportCallback();

}
