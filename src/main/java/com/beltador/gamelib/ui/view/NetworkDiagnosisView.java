/*
 * Shows a network diagnosis panel: when the start button is tapped it queues a fixed preamble,
 * device and network facts, one probe per configured monitor (ping, traceroute, HTTP request or
 * TCP connect), and a completion step on a single worker thread. Because the pool allows one
 * thread and an unbounded queue, these tasks run strictly one after another in the order queued.
 * Every task writes to the log text through print, which appends directly on the main thread and
 * otherwise posts to it. A progress bar advances one step per finished task and a timer animates
 * the button label until Completion stops it. The basicMsgStatus counter lets the device facts
 * printed on attach stand in for the first run's facts instead of being printed twice.
 */
package com.beltador.gamelib.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.util.IOUtils;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.netdiagnosis.Cdn;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AidProvider;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;
import com.beltador.trace.TraceRouteResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

@SuppressWarnings("unused")
public class NetworkDiagnosisView extends ConstraintLayout {

    /**
     * Values of basicMsgStatus: it starts at BASIC_printing (0), reaches BASIC_printed (1) after
     * the first BasicMsg finishes, and rises by one with each later BasicMsg.
     */
    private static final int BASIC_printed = 1;
    private static final int BASIC_printing = 0;
    private final TextView diagnosis;
    private final TextView log;
    private final NestedScrollView scrollView;
    private final ProgressBar progressBar;
    private final View copy;

    public final ConstraintLayout back;
    public final ConstraintLayout titleCons;
    public final ImageView downIV;
    /**
     * Guarded by LOCK so that Begin's replacement and Completion's cancel of the label timer do
     * not interleave.
     */
    private volatile Timer timer;
    /**
     * Core size 0, maximum 1 and an unbounded queue give at most one worker thread, which runs
     * queued tasks in submission order and ends after 10 seconds idle.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new DiagnosisFactory());
    private final AtomicInteger basicMsgStatus = new AtomicInteger(BASIC_printing);
    private final ReentrantLock LOCK = new ReentrantLock();
    private volatile long beginMillis;
    /**
     * Share of the bar that each finished task adds; set before any tasks are queued.
     */
    private int stepProgress;

    public NetworkDiagnosisView(Context context) {
        this(context, null);
    }

    public NetworkDiagnosisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkDiagnosisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.pcsdk_diagnosis_bg);

        int layoutId;
        // Only landscape gets its own layout; portrait and every other orientation value fall
        // through to the default layout.
        switch (getResources().getConfiguration().orientation) {
            //default use portrait layout.
            default:
                layoutId = R.layout.pcsdk_view_diagnosis;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutId = R.layout.pcsdk_view_diagnosis_land;
                break;
        }

        inflate(context, layoutId, this);
        diagnosis = findViewById(R.id.start_diagnosis);
        log = findViewById(R.id.log);
        scrollView = findViewById(R.id.scroll);
        progressBar = findViewById(R.id.progress);
        copy = findViewById(R.id.copy);

        back = findViewById(R.id.back);
        titleCons = findViewById(R.id.title_cons);

        downIV = (ImageView) findViewById(R.id.net_down_iv);

        diagnosis.setOnClickListener(this::onStartDiagnosis);
        // Puts the whole log text on the clipboard as plain text and confirms with a toast.
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("diagnosis_result", log.getText());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getContext(), R.string.pcsdk_diagnosis_copied, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * @return 返回外网IP，如果无网络或访问淘宝失败会返回错误提示
     */
    public static String getExtranetIp() {
        // Returns the first run of four dot-separated groups of one to three digits found in the
        // page body. Returns "" on a non-200 response or when nothing matches, and the exception
        // message (which may be null) when the request fails.
        String netIP = "";
        try {
            URL infoUrl = new URL("https://www.taobao.com/help/getip.php");

            HttpURLConnection conn = (HttpURLConnection) infoUrl.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                try (InputStream inStream = conn.getInputStream()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
                    StringBuilder strBuffer = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so a match cannot span a line break.
                    while ((line = in.readLine()) != null) {
                        strBuffer.append(line);
                    }
                    String result = strBuffer.toString();
                    Matcher matcher = Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}").matcher(result);
                    if (matcher.find()) return matcher.group(0);
                }
            }
            conn.disconnect();
        } catch (Exception ex) {
            netIP = ex.getMessage();
        }
        return netIP;
    }

    private void incProgress() {
        incProgress(stepProgress);
    }

    /**
     * Runs on the main thread and clamps the result to 0..100, so a negative step cannot push the
     * bar below zero.
     */
    private void incProgress(int step) {
        post(() -> {
            int progress = progressBar.getProgress();
            progress = Math.max(0, progress + step);
            progress = Math.min(100, progress);
            progressBar.setProgress(progress);
        });
    }

    /**
     * A missing server config or monitor list becomes an empty array, so a tap with nothing
     * configured still runs the preamble and Completion.
     */
    private void onStartDiagnosis(View view) {

        ServerConfig config = PCSDK.getInstance().getServerConfig();
        NetworkMonitor[] monitors;
        if (config != null) {
            monitors = config.getNetworkDiagnosis();
        } else {
            monitors = null;
        }
        if (monitors == null) monitors = new NetworkMonitor[0];

        // One step per monitor plus one for the device facts, e.g. max 100 and 3 monitors give 100
        // / 4 = 25. Integer division can leave a remainder (2 monitors give 33, totalling 99),
        // which Completion covers by setting the bar to its maximum.
        stepProgress = progressBar.getMax() / (monitors.length + 1);

        // Order matters: WaitForBasicPrinted must precede BasicMsg so that BasicMsg sees status 1
        // when the attach-time facts are done, and skips reprinting them.
        executor.execute(new Begin());
        executor.execute(new ClearLog());
        executor.execute(new WaitForBasicPrinted());
        executor.execute(new BasicMsg());

        // Monitors with an unknown type, or a CDN entry whose method is not recognised, produce no
        // task and add no progress step.
        for (NetworkMonitor network : monitors) {
            Runnable task = null;
            NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(network.type);
            if (type == NetworkMonitor.MonitorType.PING) {
                task = new Ping(network.dest, 4);
            } else if (type == NetworkMonitor.MonitorType.MTR) {
                task = new Mtr(network.dest);
            } else if (type == NetworkMonitor.MonitorType.CDN) {
                NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(network.method);
                if (method != null) {
                    task = new HttpRequest(network.dest, method.name(), network.params);
                }
            } else if (type == NetworkMonitor.MonitorType.TELNET) {
                task = new Telnet(network.dest, network.port);
            }
            if (task != null) executor.execute(task);
        }

        executor.execute(new Completion());
    }

    /**
     * Names the single worker thread "diagnosis".
     */
    private static class DiagnosisFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "diagnosis");
        }
    }

    /**
     * Disables the button, resets the bar and starts a one-second timer that cycles trailing dots
     * on the button label.
     */
    private class Begin implements Runnable {
        /**
         * The label cycles through zero to three dots, e.g. after five ticks dotIndex is 5 and 5 %
         * 4 selects ".".
         */
        private final String[] dots = new String[]{"", ".", "..", "..."};
        private int dotIndex = 0;

        @Override
        public void run() {
            post(() -> {
                diagnosis.setEnabled(false);
                updateButton();

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                copy.setVisibility(View.INVISIBLE);

                // Set on the main thread; Completion reads it there too when it reports elapsed
                // time.
                beginMillis = System.currentTimeMillis();
            });

            try {
                LOCK.lock();
                // Any earlier timer is cancelled before it is replaced, so only one timer drives
                // the label.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The Timer thread cannot touch views, so MainTask forwards each tick to the main
                // looper.
                timer.schedule(new MainTask(this::updateButton), 1000, 1000);
            } finally {
                LOCK.unlock();
            }
        }

        void updateButton() {
            // Resets the counter if the increment has wrapped past Integer.MAX_VALUE, keeping the
            // array index non-negative.
            if (dotIndex < 0) dotIndex = 0;
            String dot = dots[(dotIndex++) % dots.length];
            String text = getResources().getString(R.string.pcsdk_start_network_diagnosising, dot);
            diagnosis.setText(text);
        }
    }

    private class ClearLog implements Runnable {

        @Override
        public void run() {
            // Status above 1 means the facts from a previous run are already in the log, so the
            // log is cleared and BasicMsg reprints them. On the first run the attach-time facts
            // stay and this task adds their progress step instead.
            if (basicMsgStatus.get() > BASIC_printed) {
                post(() -> log.setText(null));
            } else {
                post(NetworkDiagnosisView.this::incProgress);
            }
        }
    }

    private class BasicMsg implements Runnable {
        @Override
        public void run() {
            // Status exactly 1 means the attach-time facts satisfy this run; moving to 2 makes
            // every later run reprint.
            if (basicMsgStatus.get() == BASIC_printed) {
                basicMsgStatus.getAndIncrement();
                return;
            }
            try {
                PCSDK pcsdk = PCSDK.getInstance();
                println(R.string.pcsdk_diagnosis_gameAppId, pcsdk.getAppId());
                println(R.string.pcsdk_diagnosis_imei, AidProvider.getAid());

                println(R.string.pcsdk_diagnosis_deviceid, TLogUtil.Device.deviceId());
                println(R.string.pcsdk_diagnosis_macAddress, TLogUtil.Net.getMacAddress());
                println(R.string.pcsdk_diagnosis_xg, TLogUtil.Net.networkType());
                println(R.string.pcsdk_diagnosis_wifiRssi, TLogUtil.Net.wifiRssi());
                println(R.string.pcsdk_diagnosis_signalLevel, TLogUtil.Net.getDbm());
                println(R.string.pcsdk_diagnosis_networkStatus, TLogUtil.Net.networkStatus());

                println(R.string.pcsdk_diagnosis_phoneCompanies, TLogUtil.Net.simOperator());
                println(R.string.pcsdk_diagnosis_proxy, TLogUtil.Net.isUsingProxyIp());

                println(R.string.pcsdk_diagnosis_appMemory, TLogUtil.readable(TLogUtil.Memory.appMem()));
                println(R.string.pcsdk_diagnosis_allMemory, TLogUtil.readable(TLogUtil.Memory.totalMem()));
                println(R.string.pcsdk_diagnosis_allDisk, TLogUtil.readable(TLogUtil.Disk.diskSize()));
                println(R.string.pcsdk_diagnosis_residueDisk, TLogUtil.readable(TLogUtil.Disk.diskFreeSize()));

                println(R.string.pcsdk_diagnosis_localDns, TLogUtil.Net.dns());

                println(R.string.pcsdk_diagnosis_cpuModel, TLogUtil.Cpu.getCpuFamilyName());
                println(R.string.pcsdk_diagnosis_cpuCore, TLogUtil.Cpu.getCpuCount());
                println(R.string.pcsdk_diagnosis_cpuFreq, TLogUtil.Cpu.getCpuFreqFormat());
                println(R.string.pcsdk_diagnosis_gpuModel, TLogUtil.Gpu.getVendor());

                println(R.string.pcsdk_diagnosis_mobileBrand, TLogUtil.Device.brand());
                println(R.string.pcsdk_diagnosis_mobileModel, TLogUtil.Device.model());
                println(R.string.pcsdk_diagnosis_systeminf, Build.VERSION.SDK_INT);
                println(R.string.pcsdk_diagnosis_screenWidth, TLogUtil.Display.width());
                println(R.string.pcsdk_diagnosis_screenHeight, TLogUtil.Display.height());
                println(R.string.pcsdk_diagnosis_density, TLogUtil.Display.densityDpi());
                println(R.string.pcsdk_diagnosis_date, TLogUtil.currentTime());
                println(R.string.pcsdk_diagnosis_local_ip, TLogUtil.Net.getIpv4());
                // Blocks the worker thread on a network request before the facts section ends.
                println(R.string.pcsdk_diagnosis_extranet_ip, getExtranetIp());
                println("\n\n");

                // Only a reprint during a diagnosis run earns a progress step; the attach-time
                // print happens at status 0 and adds none.
                if (basicMsgStatus.get() > BASIC_printed) {
                    incProgress();
                }
            } finally {
                // Increments even when a lookup throws, so WaitForBasicPrinted cannot spin forever
                // on a failed first print.
                basicMsgStatus.getAndIncrement();
            }
        }
    }

    /**
     * Sends count ICMP echoes, logs each reply through onReceived, then logs the summary and
     * advances the bar.
     */
    private class Ping implements Trace.OnRecvIcmp, Runnable {
        private final String host;
        private final int count;

        public Ping(String host, int count) {
            this.host = host;
            this.count = count;
        }

        @Override
        public void onReceived(int size, String ip, int seq, int ttl, double time) {
            // Called by Trace.ping for each reply received.
            println("%d bytes from (%s): icmp_seq=%d ttl=%d time=%.2f ms", size, ip, seq, ttl, time);
        }

        @Override
        public void run() {
            println("ping %s -c %d", host, count);
            PingResult output = Trace.ping(host, this, count);

            println("--- %s ping statistics ---", output.getHost());
            println("%s(%s) avg=%.2fms, min=%.2fms, max=%.2fms, loss=%d%%\n\n",
                    host, output.getIp(), output.getTime(), output.getMin(), output.getMax(), output.getLost());
            incProgress();
        }
    }

    /**
     * Traces the route to host, then pings each hop once it has a responding address and logs
     * delay and loss per TTL.
     */
    private class Mtr implements TraceRouteCallback, Runnable {
        private final String host;

        private Mtr(String host) {
            this.host = host;
        }

        @Override
        public void onFailed(int code, String reason) {
            println("failed: code=%d, reason=%s", code, reason);
        }

        @Override
        public void onUpdate(String line) {
            // Raw traceroute output is passed straight to the log.
            print(line);
        }

        @Override
        public void run() {
            // Up to 64 hops, one probe per hop and a one-second wait; the command string is split
            // on spaces into an argument array.
            int max_ttl = 64, count = 1, size = 1;
            String command = String.format("traceroute -I -m %d -q %d -w %d %s", max_ttl, count, size, host);
            println(command);
            TraceRouteResult result = TraceRoute.traceRoute(command.split(" "), this);
            // A nonzero result from the ICMP (-I) attempt triggers a second run without -I.
            if (result.getCode() != 0) {
                //retry with udp
                command = String.format("traceroute -m %d -q %d -w %d %s", max_ttl, count, size, host);
                println(command);
                result = TraceRoute.traceRoute(command.split(" "), this);
            }
            // The map keeps insertion order, so hops are reported in the order the trace produced
            // them.
            LinkedHashMap<Integer, ArrayList<String>> map = result.getTtlMap();
            for (int ttl : map.keySet()) {
                ArrayList<String> list = map.get(ttl);
                String dest = null;
                if (list != null) {
                    for (String item : list) {
                        // Entries that are only an asterisk mark probes with no reply; the last
                        // other entry is taken as the hop's address.
                        if (!item.matches("\\s*\\*\\s*"))
                            dest = item;
                    }
                }
                // Hops with no reply are logged with a null destination and zero delay and loss
                // instead of being pinged.
                if (dest == null) {
                    println("ttl:%2d, dest:%s, delay:%.2fms, loss:%d%%", ttl, null, 0.0f, 0);
                } else {
                    PingResult pingResult = Trace.ping(dest);
                    println("ttl:%2d, dest:%s, delay:%.2fms, loss:%d%%", ttl, pingResult.getIp(), pingResult.getTime(), pingResult.getLost());
                }
            }
            println("mtr end.\n\n");
            incProgress();
        }
    }

    /**
     * Measures how long a plain TCP connect to host:port takes, without sending any data.
     */
    private class Telnet implements Runnable {
        private final String host;
        private final int port;

        public Telnet(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            Socket socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(host, port);
            println("telnet %s %d", host, port);
            try {
                long start = System.currentTimeMillis();
                // Waits up to 30 seconds; a timeout or refusal is logged as a failure, and the
                // socket is closed in both cases.
                socket.connect(address, 30000);
                long duration = System.currentTimeMillis() - start;
                println("success %dms", duration);
            } catch (Exception e) {
                println("failed %s", e);
            } finally {
                IOUtils.close(socket);
            }
            println("\n\n");
            incProgress();
        }
    }

    /**
     * Sends a GET or POST to url and logs the final URL, the POST body, the read length versus
     * content-length, all response headers and the elapsed time.
     */
    private class HttpRequest implements Runnable {

        String url;
        String method;
        private final Map<String, String> params;

        public HttpRequest(String url, String method, Map<String, String> params) {
            this.url = url;
            // Upper-cased so that the comparisons against "GET" and "POST" below and
            // setRequestMethod see one form.
            this.method = method.toUpperCase();
            // A null map becomes empty so that the GET and POST branches can iterate it without
            // checks.
            if (params == null) {
                params = new HashMap<>();
            }
            this.params = params;
        }

        @Override
        public void run() {

            try {
                HttpUrl request = HttpUrl.parse(url);
                // An unparseable URL ends the task here with nothing logged and no progress step.
                if (request == null) return;

                if ("GET".equals(method)) {
                    HttpUrl.Builder queryBuilder = request.newBuilder();
                    for (String key : params.keySet()) {
                        // Values are added as already encoded, so they must be percent-encoded in
                        // the config.
                        queryBuilder.addEncodedQueryParameter(key, params.get(key));
                    }
                    request = queryBuilder.build();
                }

                println("%s %s", method, request.url());

                long start = System.nanoTime();

                HttpURLConnection connection = (HttpURLConnection) request.url().openConnection();
                if (connection == null) {
                    println("connection error.");
                    return;
                }
                connection.setRequestMethod(method);
                if ("POST".equals(method)) {
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream os = connection.getOutputStream();
                    String data = Cdn.urlParamsFormat(params, "UTF-8");
                    println(data);
                    // getBytes uses the platform default charset, although the parameters are
                    // formatted as UTF-8.
                    os.write(data.getBytes());
                    IOUtils.close(os);
                }
                // The blank line separates the request lines from the response lines in the log.
                println("");
                int code = connection.getResponseCode();
                // Only a 200 body is drained, counting its bytes in 8 KB reads; other status codes
                // go straight to the header dump.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    byte[] buff = new byte[8192];
                    long contentLength = 0;
                    int count = -1;
                    while ((count = is.read(buff)) != -1) {
                        contentLength += count;
                    }
                    try {
                        String contentLengthHeader = connection.getHeaderField("content-length");
                        // A missing header makes parseLong throw, which skips the length line
                        // instead of ending the request.
                        long length = Long.parseLong(contentLengthHeader);
                        println("content-length=%d, read-length=%d", length, contentLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    IOUtils.close(is);
                }

                Map<String, List<String>> headerFields = connection.getHeaderFields();
                for (String headerKey : headerFields.keySet()) {
                    String headerName = headerKey;
                    // The entry with a null key holds the status line, so it is printed without a
                    // "name: " prefix.
                    if (headerName == null) {
                        headerName = "";
                    } else {
                        headerName += ": ";
                    }
                    List<String> headerVaues = headerFields.get(headerKey);
                    // Single-valued headers print their value alone; empty or multi-valued ones
                    // print the list form.
                    if (headerVaues != null && headerVaues.size() == 1) {
                        String headerValue = headerVaues.get(0);
                        println("%s%s", headerName, headerValue);
                    } else {
                        println("%s%s", headerName, headerVaues);
                    }
                }

                connection.disconnect();

                long end = System.nanoTime();
                long duration = (end - start);
                // Nanoseconds to milliseconds, e.g. 12,345,678 ns prints "duration: 12.35ms".
                println("duration: %.2fms", duration / 1000_000f);

            } catch (IOException e) {
                // Only IOException is caught; a failure still falls through to the separator and
                // the progress step.
                e.printStackTrace();
                String message = e.getMessage();
                println(message);
            }

            println("\n\n");

            incProgress();
        }
    }

    /**
     * Last task queued on every run: stops the label timer and restores the idle UI.
     */
    private class Completion implements Runnable {

        @Override
        public void run() {
            try {
                LOCK.lock();
                if (timer != null) {
                    timer.cancel();
                }
            } finally {
                LOCK.unlock();
            }

            // The UI reset and the elapsed-time line run on the main thread. e.g. 2,500 ms since
            // Begin prints "complete in 2.500s".
            post(() -> {
                diagnosis.setEnabled(true);
                diagnosis.setText(R.string.pcsdk_start_network_diagnosis);
                progressBar.setProgress(progressBar.getMax());
                copy.setVisibility(View.VISIBLE);

                long duration = System.currentTimeMillis() - beginMillis;
                println("complete in %.3fs", duration / 1000.0);
            });
        }
    }

    /**
     * Holds the single worker until the first facts print has finished, polling every 10 ms.
     */
    private class WaitForBasicPrinted implements Runnable {
        @Override
        public void run() {
            while (basicMsgStatus.get() < BASIC_printed) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs inline on the main thread and is posted otherwise, so each append and scroll-to-bottom
     * happens on the UI thread in call order.
     */
    private void print(String format, Object... args) {
        Runnable runnable = () -> {
            try {
                log.append(String.format(format, args));
            } catch (Exception e) {
                e.printStackTrace();
                log.append(format);
            }
            scrollView.fullScroll(View.FOCUS_DOWN);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * The resource string is formatted once here. print then passes the result through
     * String.format again with no arguments, so a stray percent sign in it falls back to raw text.
     */
    private void println(int formatResId, Object... args) {
        print(getContext().getString(formatResId, args));
        print("\n");
    }

    private void println(String format, Object... args) {
        print(format, args);
        print("\n");
    }

    /**
     * Queues the first facts print as soon as the view is attached, which puts basicMsgStatus at 1
     * before any diagnosis run needs it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        executor.execute(new BasicMsg());
    }

    /**
     * Bridges java.util.Timer ticks, which arrive on the timer's own thread, to the main thread.
     */
    private static class MainTask extends TimerTask {
        /**
         * Bound to the main looper explicitly, so it can be created from any thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable;

        public MainTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            handler.post(runnable);
        }
    }
}
