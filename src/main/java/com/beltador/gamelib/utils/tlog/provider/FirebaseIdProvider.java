/*
 * Obtains the Firebase Analytics app instance id through reflection and a dynamic proxy, so no
 * compile-time Firebase dependency is needed. The static block detects the library. init() asks
 * FirebaseAnalytics for its id Task and attaches a completion listener that stores the formatted
 * result in UID and dispatches it under "firebase". get() and getUid() read UID, which stays null
 * until that listener has fired.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public class FirebaseIdProvider extends FieldProvider.Provider<String> {

    public static final String FIREBASE_ANALYTICS = "com.google.firebase.analytics.FirebaseAnalytics";

    private static volatile boolean hasEnv;

    static {
        // Checked once at class load; without the class, init() returns at once and UID stays
        // null.
        try {
            Class.forName(FIREBASE_ANALYTICS);
            hasEnv = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            hasEnv = false;
        }
    }

    private static volatile String UID;

    public synchronized static String getUid() {
        return UID;
    }

    public static boolean hasEnv() {
        return hasEnv;
    }

    /**
     * Runs on the caller's thread, but the id itself arrives later, through the listener.
     */
    public static void init() {
        if (!hasEnv) return;
        try {
            Class<?> FirebaseAnalytics = Class.forName(FIREBASE_ANALYTICS);
            Method getInstance = FirebaseAnalytics.getDeclaredMethod("getInstance", Context.class);
            Object instance = getInstance.invoke(null, PCSDK.getInstance().getApplication());
            Method getAppInstanceId = FirebaseAnalytics.getDeclaredMethod("getAppInstanceId");
            Object taskObj = getAppInstanceId.invoke(instance);
            // The Task class is taken from getAppInstanceId's return type rather than named
            // directly, and OnCompleteListener is looked up in that class's package.
            Class<?> taskCls = getAppInstanceId.getReturnType();
            Class<?> taskListener = Class.forName(taskCls.getPackage().getName() + ".OnCompleteListener");

            Method getResult = taskCls.getDeclaredMethod("getResult");
            // The proxy answers any method called on it by reading getResult() from the task, so
            // onComplete and every other interface method run the same handler and return null.
            Object result = Proxy.newProxyInstance(FirebaseIdProvider.class.getClassLoader(),
                    new Class[]{taskListener},
                    (proxy, method, args) -> {
                        UID = formattedId(getResult.invoke(taskObj));
                        TLogIdManager.getInstance().dispatch("firebase", UID);
                        PGLog.d("firebase uid(onComplete): " + UID);
                        return null;
                    });

            // Task<ResultT> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<ResultT> listener);
            taskCls.getDeclaredMethod("addOnCompleteListener", Executor.class, taskListener)
                    .invoke(taskObj, SdkExecutors.getDefaultExecutorService(), result);

            PGLog.d("wait for Task#addOnCompleteListener(Executor, OnCompleteListener<ResultT>)");

        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
        } catch (Throwable w) {
            PGLog.w(w);
        }

    }

    @Override
    public String get() {
        return UID;
    }
}
