/*
 * Schedules and runs network diagnoses from the server config, and turns diagnosis objects into
 * '|'-joined log lines. start() stops any earlier setup, creates a Timer and a one-thread
 * executor, and samples each NetworkMonitor by its rate. It then schedules an EnqueueTask for each
 * enabled monitor that inTime() currently accepts. Each tick builds a Ping, Mtr or Cdn and
 * enqueue() hands it to the executor, whose worker calls sendLog(). Each diagnosis uses genLog()
 * to build the line it posts.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.ThreadPoolUtil;
import com.beltador.gamelib.utils.tlog.FieldComparator;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkDiagnosis {

    private static final int CAPACITY = 200;

    private static volatile ThreadPoolExecutor executor;
    private static volatile Timer enqueueTimer;
    /**
     * Static and bounded at 200 pending tasks; each start() passes this same queue to its new
     * executor.
     */
    private static final BlockingQueue<Runnable> MonitorQ = new LinkedBlockingDeque<>(CAPACITY);

    public static void enqueue(final Diagnosis diagnosis) {
        // executor is only assigned in start(), so this needs start() to have got past its config
        // checks; a null diagnosis becomes a no-op on the worker.
        executor.execute(() -> {
            if (null != diagnosis) {
                diagnosis.sendLog();
            }
        });
        Diagnosis.log("enqueue diagnosis.");
    }

    public static String genLog(Object object) {
        if (null == object) return null;
        // getDeclaredFields sees only the concrete class, so only fields declared on the object's
        // own class are output, and those without FieldOrder are skipped.
        Field[] fields = object.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>(fields.length);
        for (Field field : fields) {
            if (null != field.getAnnotation(FieldOrder.class)) {
                fieldList.add(field);
            }
        }
        Collections.sort(fieldList, new FieldComparator());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fieldList.size(); i++) {
            Field field = fieldList.get(i);
            try {
                if (!field.isAccessible()) field.setAccessible(true);
                Object val = field.get(object);
                if (null == val) {
                    // A null field is asked of FieldProvider; if that also yields null, an empty
                    // string is printed.
                    val = FieldProvider.Provider.inquire(field);
                }
                if (null == val) {
                    val = "";
                }
                // Uses each field's own format string, so with FMT a double of -1 prints as
                // "-1.000"; values are joined with '|' and no trailing separator.
                builder.append(String.format(field.getAnnotation(FieldOrder.class).format(), val));
                if (i < fieldList.size() - 1) {
                    builder.append('|');
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static synchronized void start() {
        // Cancelling the old timer and shutting down the old executor first keeps repeated start()
        // calls from stacking schedules.
        stop(); // stop the previous task.
        final ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        if (null == serverConfig) return;
        final NetworkMonitor[] networkMonitors = serverConfig.getNetworkMonitors();
        if (null == networkMonitors || 0 == networkMonitors.length) {
            return;
        }
        enqueueTimer = new Timer();
        // One worker thread: a Mtr run blocks it until its pings finish, and other diagnoses wait
        // in MonitorQ meanwhile.
        executor = ThreadPoolUtil.newExecutor(1, 1, 1L,
                TimeUnit.MINUTES, MonitorQ,
                new ThreadPoolUtil.SimpleThreadFactory("network_diagnosis"), true);
        // First at all, enabled or disabled.
        for (NetworkMonitor monitor : networkMonitors) {
            // rate is per mille, so rate 250 enables a monitor with a 25% chance per start(), and
            // 1000 or more always enables it.
            monitor.enable = Math.random() < monitor.rate / 1000.0D;
        }
        for (NetworkMonitor monitor : networkMonitors) {
            // inTime() is checked here once, and again by EnqueueTask on every tick.
            if (monitor.enable && monitor.inTime()) { // set the task
                startEnqueueTask(monitor);
            }
        }
        startMonitorTasks();
    }

    public static void startMonitorTasks() {
    }

    private static void startEnqueueTask(final NetworkMonitor networkMonitor) {
        // Runs at once, then every timeinterval seconds; for example, 300 gives a period of
        // 300,000 ms.
        enqueueTimer.schedule(new EnqueueTask(networkMonitor), 0L,
                TimeUnit.SECONDS.toMillis(networkMonitor.timeinterval));
    }

    private static void stop() {
        if (null != enqueueTimer) {
            enqueueTimer.cancel();
        }
        if (null != executor) {
            executor.shutdown();
        }
        Diagnosis.log("diagnosis stopped.");
    }

    /**
     * Timer Task for enqueue.
     */
    private static class EnqueueTask extends TimerTask { // put task in queue.

        private final NetworkMonitor conf;

        public EnqueueTask(NetworkMonitor conf) {
            this.conf = conf;
        }

        @Override
        public void run() {
            // Off-window ticks do nothing; an unknown type, or a CDN monitor whose method
            // CdnMethod.of cannot match, also enqueues nothing.
            if (!conf.inTime()) return;
            Diagnosis diagnosis = null; // Enqueue Diagnosis
            final NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(conf.type);
            if (NetworkMonitor.MonitorType.PING == type) {
                diagnosis = new Ping(conf.dest);
            } else if (NetworkMonitor.MonitorType.MTR == type) {
                diagnosis = new Mtr(conf.dest);
            } else if (NetworkMonitor.MonitorType.CDN == type) {
                final NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(conf.method);
                if (null != method) {
                    diagnosis = new Cdn(conf.dest, method.name(), conf.params);
                }
            }
            if (null != diagnosis) {
                NetworkDiagnosis.enqueue(diagnosis);
            }
        }
    }
}
