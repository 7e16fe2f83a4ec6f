/*
 * Checks whether the Google Play advertising-id service can be used and, if so, fetches the
 * advertising id asynchronously. isGooglePlayServicesAvailable first asks the replaceable
 * EnvStrategy, then resolves the advertising-id service intent and looks up the Play Store and
 * Play services packages. request runs that check, defaults the timeout, and picks
 * requestFromLibrary when AdvertisingIdClient is on the classpath, otherwise requestFromAidl. Both
 * report through Callback, mostly from a thread of the shared executor, and the static executor
 * and strategy can be swapped at any time through the setters.
 */
package com.dalmeto.gaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.ads.identifier.internal.IAdvertisingIdService;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Gaid {

    public static final int CODE_OK = 0;
    public static final int CODE_NO_GP_STORE = 1;
    public static final int CODE_NO_GP_SERVICES = 2;
    public static final int CODE_NO_ENV_BY_STRATEGY = 3;

    public interface Callback {
        void onResult(String gaid);

        void onError(Throwable e);
    }

    public interface EnvStrategy{
        boolean hasEnv(Context context);
    }

    /**
     * Null until setExecutor supplies one or getExecutor builds the default; volatile so a value
     * set on one thread is seen by the others.
     */
    private volatile static Executor executor;
    /**
     * Setting this to null skips the environment gate, so only the package checks decide
     * availability.
     */
    private volatile static EnvStrategy strategy = new OverseaEnvStrategy();

    public static void setExecutor(Executor executor) {
        Gaid.executor = executor;
    }
    public static void setStrategy(EnvStrategy strategy) {
        Gaid.strategy = strategy;
    }

    /**
     * Worked cases: the strategy reports no environment gives 3; the service intent does not
     * resolve gives 2; it resolves but the Play Store package is absent gives 1; both packages are
     * found gives 0. The Store lookup runs before the services lookup and returns at once.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        int code = CODE_NO_GP_SERVICES;
        if (strategy != null &&!strategy.hasEnv(context)) {
            code = CODE_NO_ENV_BY_STRATEGY;
        } else{
            PackageManager pm = context.getPackageManager();
            // The explicit package limits resolution to the Play services package, so another app
            // exporting the same action does not count.
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (pm.resolveService(intent, 0) != null) {

                try {
                    pm.getPackageInfo("com" + "." + "android.vending", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return CODE_NO_GP_STORE;
                }

                try {
                    pm.getPackageInfo("com" + "." + "google.android.gms", 0);
                    code = CODE_OK;
                } catch (PackageManager.NameNotFoundException e) {
                    // services package missing, keep CODE_NO_GP_SERVICES
                }
            }
        }

        return code;
    }

    /**
     * A failed availability check is reported synchronously on the caller's thread, before timeout
     * handling; a timeout of zero or less becomes 10000, so request(ctx, -1, cb) hands 10000 to
     * the chosen path.
     */
    public static void request(final Context context, long timeout, final Callback callback) {
        //check if support disabled.
        if (isGooglePlayServicesAvailable(context) != CODE_OK) {
            callback.onError(new RuntimeException("Google Play Services Unavailable"));
            return;
        }
        //basic check param.
        if (timeout <= 0) {
            timeout = 10000L;
        }
        final long finalTimeout = timeout;
        try {
            //use the AdvertisingIdClient library when it is present, otherwise bind the service directly.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            requestFromLibrary(context, finalTimeout, callback);
        } catch (ClassNotFoundException ignore) {
            requestFromAidl(context, finalTimeout, callback);
        }
    }

    /**
     * Loads AdvertisingIdClient on the caller's thread, so a missing class reaches onError there;
     * on an executor thread it then calls the static getAdvertisingIdInfo(Context) and the
     * result's getId() by reflection. A null info object yields an empty string rather than an
     * error, and any reflective failure goes to onError.
     */
    public static void requestFromLibrary(final Context context, final long timeout, final Callback callback) {
        try {
            final Class<?> AdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Log.d("Gaid","requestFrom AdvertisingIdClient: ");
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method getAdvertisingIdInfo = AdvertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                        Object advertisingIdInfo = getAdvertisingIdInfo.invoke(null, context);
                        String gaid = "";
                        if (advertisingIdInfo != null) {
                            Method getId = advertisingIdInfo.getClass().getDeclaredMethod("getId");
                            gaid = (String) getId.invoke(advertisingIdInfo);
                        }
                        // If onResult itself throws, the catch below also hands that exception to
                        // onError.
                        callback.onResult(gaid);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            callback.onError(e);
        }
    }

    /**
     * If bindService returns false, onError is invoked on the caller's thread.
     */
    public static void requestFromAidl(final Context context, final long timeout, final Callback callback) {
        // Binding is requested on the caller's thread, while the wait for the binder and the
        // remote call happen on an executor thread.
        Log.d("Gaid","requestFromAidl: ");
        try {

            final BlockingServiceConnection connection = new BlockingServiceConnection();

            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The worker waits here, passing the request's timeout to the
                            // connection; anything thrown goes to onError.
                            IBinder binder = connection.getServiceWithTimeout(timeout);

                            // real request.
                            final IAdvertisingIdService idService = IAdvertisingIdService.Stub.asInterface(binder);
                            callback.onResult(idService.getAdvertisingId());

                            // The connection is released only after the callback has returned.
                            context.unbindService(connection);
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }
                });
            } else {
                callback.onError(new RuntimeException("Bind advertising id service failed"));
            }
        } catch (Exception e) {
            // Exceptions raised while creating the connection or binding are delivered on the
            // caller's thread.
            callback.onError(e);
        }
    }

    /**
     * Synchronized so concurrent first requests build only one default pool; with a core size of
     * 0, workers idle for 1000 ms are released.
     */
    private static synchronized Executor getExecutor(){
        if(executor == null){
            // A SynchronousQueue hands each task to a free worker or starts a new one, so tasks
            // run in parallel.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
        }
        return executor;
    }
}
