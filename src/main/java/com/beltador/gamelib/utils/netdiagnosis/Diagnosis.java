/*
 * Base type for network diagnoses, holding the shared log constants and the static helpers that
 * subclasses such as Cdn and Mtr call. Those helpers check an IP-shaped string, write a debug log,
 * make a random event id and post a finished log line. The three instance hooks are empty here,
 * and each subclass overrides the ones it needs.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.TlogApi;

import io.reactivex.internal.functions.Functions;

import java.util.Random;

public class Diagnosis {

    protected static final String TB_NAME = "PingTraceUp";
    protected static final int PLAT_ID = 2; // Android: 2
    protected static final String OS = "android";
    protected static final int MONITOR_PING = 1;
    protected static final int MONITOR_MTR = 2;
    protected static final int MONITOR_HTTP = 3;
    protected static final String FMT = "%.3f";
    @SuppressWarnings("WeakerAccess")
    protected static final int ERROR = -1;
    @SuppressWarnings("WeakerAccess")
    protected static final int FALSE = 0;
    @SuppressWarnings("WeakerAccess")
    protected static final int TRUE = 1;

    /**
     * Regular Expression for determining whether is a valid IP.
     */
    protected static final String PATTERN_IP = "(\\d{1,3}\\.){3}\\d{1,3}";

    public static boolean isIp(String address) {
        return null != address && address.matches(PATTERN_IP);
    }

    public static void log(String format, Object... args) {
        PGLog.d(String.format(format, args));
    }

    public static long randomId() {
        // A new Random on each call, with no seed given.
        return new Random().nextLong(); // random long type ID
    }

    /**
     * The line is always logged on the device, but it is posted only when the SDK has a non-empty
     * tlog URL; the post's result and any error both go to empty consumers.
     */
    protected static void sendToRemoteTlog(String params) {
        log(params);
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) return;
        RetrofitClient.create(TlogApi.class)
                .post(PCSDK.getInstance().getTlogUrl(), params)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * Empty hook; Mtr does not override initDiagnosisData, so for it that hook stays a no-op.
     */
    public void initDeviceData() {

    }

    public void initDiagnosisData() {

    }

    public void sendLog() {

    }
}
