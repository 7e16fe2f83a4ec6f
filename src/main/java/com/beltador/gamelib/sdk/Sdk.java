/*
 * Static setup that the host Application drives through attachBaseContext and onCreate, plus
 * onTerminate at shutdown. Each setup method runs under the class lock and is guarded by a
 * volatile flag, so repeat calls return at once. attachBaseContext wires PCSDK, its config
 * listeners, the log chain, the network client, plugin info and resource config. onCreate then
 * initializes preferences, storage, QoS, logging, the downloader, plugins and permission
 * callbacks. The class also supplies lifecycle listeners and the two log nodes it installs.
 */
package com.beltador.gamelib.sdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beltador.eki_library.log.LogNode;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.internal.PCSDKOnFetchClientConfigListener;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.download.Downloader;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.logger.FileLogListener;
import com.beltador.gamelib.utils.tlog.TLogInitial;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;

import org.litepal.LitePal;

/**
 * 必须在Application中调用
 */
public class Sdk {

    private static final String TAG = "PCSDK";

    /**
     * volatile lets the unsynchronized getters below read the latest value from any thread.
     */
    private static volatile boolean baseContextAttached = false;
    private static volatile boolean onCreated = false;

    private static long sdkTimeMillis;

    public static synchronized void attachBaseContext(final Application application, final Context base) {
        // The flag is set only after the last step, so if a step throws, the next call runs every
        // step again, including those that had already finished.
        if (baseContextAttached) {
            return;
        }
        // MultiDex.install runs first so that classes in secondary dex files can load before the
        // remaining SDK setup uses them.
        MultiDex.install(application);
        PCSDK sdk = PCSDK.getInstance();
        sdk.setApplication(application);

        sdk.addOnFetchConfigListener(new PCSDKOnFetchClientConfigListener());
        sdk.addOnFetchConfigListener(new PCSDK.InternalOnFetchClientConfigListener());

        PGLog.setApplication(application);
        PGLog.init(sdk.isDebugMode(application), TAG, new FileLogListener());
        SdkLogNode sdkLogNode = new SdkLogNode();
        // The chain starts with SdkLogNode, with ExceptionNode set as its next node.
        sdkLogNode.setNext(new ExceptionNode());
        PGLog.setLogNode(sdkLogNode);
        RetrofitClientManager.setupRetrofitClient(application);

        PluginFactory pluginFactory = PluginFactory.getInstance();
        pluginFactory.loadPluginInfo(base);

        ResUtils.fetchConfig(base);

        sdk.onAttachBaseContext(base);
        baseContextAttached = true;
    }

    public static ActivityLifecycleListener delegateListener() {
        return new ActivityLifecycleDelegate();
    }

    public static long getSdkTimeMillis() {
        return sdkTimeMillis;
    }

    public static boolean isBaseContextAttached() {
        return baseContextAttached;
    }

    public static boolean isOnCreated() {
        return onCreated;
    }

    public static synchronized void onCreate(final Application application) {
        if (onCreated) {
            return;
        }
        // Set once, from the wall clock, when onCreate first runs; until then getSdkTimeMillis
        // returns 0.
        sdkTimeMillis = System.currentTimeMillis();
        PCPrefer.initialize(application);
        PCSDK.getInstance().onApplicationCreate(application);
        LitePal.initialize(application);
        Qos.init(application);
        LogcatUtils.writeLocalLog(application);
        Downloader.init(application);
        PluginManager.onApplicationCreate(application);
        // Local log writing above always runs, but LogcatUtils.init runs only in debug mode.
        if (PCSDK.getInstance().isDebugMode()) {
            LogcatUtils.init(application);
        }
        PermissionUtils.registerPermissionRequestCallback();
        TLogInitial.init();
        onCreated = true;
    }

    /**
     * Not guarded by a flag, so each call forwards to PCSDK.onTerminate.
     */
    public static void onTerminate(final Application application) {
        PCSDK.getInstance().onTerminate();
    }

    /**
     * Both this proxy and delegateListener dispatch to the same PCSDK listener collection. They
     * differ in how listener exceptions surface: wrapped in RuntimeException by the delegate, and
     * as InvocationTargetException through the proxy.
     */
    public static ActivityLifecycleListener proxyListener() {
        return ActivityLifecycleInvocationHandler.proxyInstance();
    }

    public static class ExceptionNode implements LogNode {
        @Override
        public void println(final int priority, final String tag, final String msg, final Throwable tr) {
            // Prints only the stack trace of tr, never msg, and prints nothing when tr is null.
            if (tr != null) {
                Log.println(priority, tag, Log.getStackTraceString(tr));
            }
        }
    }

    public static class SdkLogNode extends PGLog.DeveloperNode {

        @Override
        public void println(final int priority, final String tag, final String msg, final Throwable tr) {
            super.println(priority, tag, msg, tr);
        }

        @Override
        public boolean shouldPrintLog(final int priority, final String tag, final String msg, final Throwable tr) {
            // Logging is allowed if the parent node allows it; otherwise it depends on the server
            // config. With the parent refusing, a logSwitch of 1 gives true and 0 gives false. A
            // null config, as before one has been fetched, also gives false.
            if (super.shouldPrintLog(priority, tag, msg, tr)) {
                return true;
            }
            ServerConfig config = PCSDK.getInstance().getServerConfig();
            return config != null && config.getLogSwitch() == 1;
        }
    }
}
