/*
 * Probes a single HTTP endpoint and reports one structured log row for it. The constructor stores
 * the URL, method and parameters. sendLog() then runs initDeviceData() for device and SDK columns
 * and initDiagnosisData() for DNS resolution, the request, the status code and the elapsed time.
 * Finally NetworkDiagnosis.genLog turns the annotated fields into a '|'-joined line, and
 * sendToRemoteTlog sends it.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.trace.IpResult;
import com.beltador.trace.IpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class Cdn extends Diagnosis {
    /**
     * cdn结构化日志字段
     */
    @FieldOrder(0)
    String table;
    @FieldOrder(1)
    long eventId;
    @FieldOrder(2)
    String eventTime;
    @FieldOrder(3)
    int appId;
    @FieldOrder(4)
    int platId;
    @FieldOrder(5)
    int subPlatId;
    @FieldOrder(6)
    String deviceId;
    @FieldOrder(7)
    String os;
    @FieldOrder(8)
    String osVersion;
    @FieldOrder(9)
    String networkType;
    @FieldOrder(10)
    String simOperator;
    @FieldOrder(11)
    int monitor;
    @FieldOrder(12)
    String host;
    @FieldOrder(13)
    String hostIp;
    /**
     * Cdn never assigns send through isEnd or route, so they go out as their defaults; the FMT
     * columns print -1 as "-1.000".
     */
    @FieldOrder(14)
    int send = ERROR;
    @FieldOrder(15)
    int loss = ERROR;
    @FieldOrder(value = 16, format = FMT)
    double avg = ERROR;
    @FieldOrder(value = 17, format = FMT)
    double max = ERROR;
    @FieldOrder(value = 18, format = FMT)
    double min = ERROR;
    @FieldOrder(19)
    int totalHops = ERROR;
    @FieldOrder(20)
    int currentHop = ERROR;
    @FieldOrder(21)
    int isEnd = ERROR;
    @FieldOrder(22)
    String route;
    @FieldOrder(value = 23, format = FMT)
    float dnsTime = ERROR;
    /**
     * duration is declared here but numbered 26, after url (24) and method (25).
     */
    @FieldOrder(value = 26, format = FMT)
    float duration = ERROR;
    @FieldOrder(27)
    int statusCode = ERROR;
    @FieldOrder(24)
    String url;
    @FieldOrder(25)
    String method;
    @FieldOrder(28)
    String e1;
    @FieldOrder(29)
    String e2;
    @FieldOrder(30)
    String e3;
    @FieldOrder(31)
    String e4;
    @FieldOrder(32)
    String e5;
    @FieldOrder(33)
    String e6;
    @FieldOrder(34)
    String e7;
    @FieldOrder(35)
    String e8;
    @FieldOrder(36)
    String e9;
    @FieldOrder(37)
    String e10;

    /**
     * Transient and unannotated, so genLog leaves it out; it holds the GET query parameters or the
     * POST form body.
     */
    transient Map<String, String> params;

    public Cdn(String url, String method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        // A null map becomes an empty one, so the loops over params in initDiagnosisData and
        // urlParamsFormat never see null.
        this.params = null == params ? new HashMap<>() : params;
    }

    /**
     * Builds a form string in keySet order and drops entries whose key or value is null or empty;
     * {"a":"x y","b":""} with UTF-8 gives "a=x+y".
     */
    public static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder buf = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                key = URLEncoder.encode(key, charset);
                value = URLEncoder.encode(value, charset);
                if (buf.length() > 0) {
                    buf.append("&");
                }
                buf.append(key).append("=").append(value);
            }
        }
        return buf.toString();
    }

    @Override
    public void initDeviceData() {
        table = TB_NAME;
        // A fresh random id on every call, so each CDN probe is its own event.
        eventId = randomId();
        monitor = MONITOR_HTTP;
        appId = PCSDK.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        os = OS;
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();
    }

    @Override
    public void initDiagnosisData() {
        try {
            // Upper-casing lets "get" or "post" match the CdnMethod enum names compared below and
            // setRequestMethod.
            method = method.toUpperCase(); // make sure upper case for Method.
            // DNS resolution happens before the timer starts, and its cost is reported apart in
            // dnsTime.
            IpResult ipResult = IpUtils.parse(new URL(url).getHost());
            host = ipResult.getHost();
            hostIp = ipResult.getIp();
            dnsTime = ipResult.getParseCost();

            HttpUrl httpUrl = HttpUrl.parse(url);
            // On an unparseable URL the method returns with the DNS columns filled and duration
            // and statusCode still -1; sendLog still sends that row.
            if (null == httpUrl) {
                return;
            }
            if (NetworkMonitor.CdnMethod.GET.name().equals(method)) { // "GET"
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (String key : params.keySet()) {
                    // Keys and values are added as already-encoded text, so they are not escaped
                    // again here.
                    urlBuilder.addEncodedQueryParameter(key, params.get(key));
                }
                httpUrl = urlBuilder.build();
            }
            log("url:%s", httpUrl);

            // Timing covers opening the connection, sending, reading the body and disconnecting,
            // but not the DNS step above.
            long start = System.nanoTime();
            URL connUrl = httpUrl.url();
            HttpURLConnection conn = (HttpURLConnection) connUrl.openConnection();
            if (null == conn) {
                return;
            }
            conn.setRequestMethod(method);
            if (NetworkMonitor.CdnMethod.POST.name().equals(method)) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                // The body is the urlParamsFormat output, written before getResponseCode so the
                // request is complete when the status is read.
                outputStream.write(urlParamsFormat(params, "UTF-8").getBytes());
                IOUtils.close(outputStream);
            }
            statusCode = conn.getResponseCode();
            // The body is read only on a 200 response, and only counted and discarded, so that its
            // length can be logged next to the content-length header.
            if (HttpURLConnection.HTTP_OK == statusCode) {
                InputStream inputStream = conn.getInputStream();
                byte[] buf = new byte[8192];
                long read = 0;
                int len;
                while (-1 != (len = inputStream.read(buf))) {
                    read += len;
                }
                try {
                    // A missing header makes parseLong(null) throw, which the catch absorbs after
                    // the body was already read.
                    long contentLength = Long.parseLong(conn.getHeaderField("content-length"));
                    log("content-length=%d, read-length=%d", contentLength, read);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                IOUtils.close(inputStream);
            }
            conn.disconnect();

            long end = System.nanoTime();
            // For example, 1,234,500,000 ns becomes 1234.5 ms.
            duration = (end - start) / 1000000.0f; // nanoseconds to milliseconds
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendLog() {
        // Device columns must be set first; genLog then reads everything by reflection, including
        // fields this class left unset.
        initDeviceData();
        initDiagnosisData();
        sendToRemoteTlog(NetworkDiagnosis.genLog(this));
    }

    @Override
    public String toString() {
        return "Cdn{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", params=" + params +
                '}';
    }
}
