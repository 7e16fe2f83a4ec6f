/*
 * Turns connectivity problems and failed HTTP calls into local 200 responses carrying JSON error
 * codes, so callers parse one result format instead of handling exceptions. intercept first looks
 * for an available network through NetworkUtil, falling back to ConnectivityManager. process then
 * sends the request and maps its outcome.
 */
package com.beltador.gamelib.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.download.NetworkUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkConnectionInterceptor extends SdkInterceptor {

    private static Response process(Chain chain, Request request) {
        try {
            Response response = chain.proceed(request);
            int responseCode = response.code();
            // Any 4xx or 5xx response is closed and replaced; for example, a 503 becomes code -12
            // with a localized message built from 503, or "request error,code=503" when no
            // application is set.
            if (responseCode >= 400 && responseCode < 600) {
                response.close();
                Context context = PCSDK.getInstance().getApplication();
                return textResponse(request, Results.toJson(-12,
                        (context == null ? "request error,code=" + responseCode : context.getString(R.string.net_request_error, responseCode))));
            }
            return response;
        } catch (SocketTimeoutException socketTimeoutException) {
            // Timeouts are reported as -13 and every other exception as -12, each with the
            // exception's message.
            return textResponse(request, Results.toJson(-13, socketTimeoutException.getMessage()));
        } catch (Exception e) {
            PGLog.w(e);
            return textResponse(request, Results.toJson(-12, e.getMessage()));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = PCSDK.getInstance().getApplication();
        Request request = chain.request();
        // Without an application context the connectivity check cannot run, so the request goes
        // out unchecked.
        if (context == null) {
            return process(chain, request);
        }

        NetworkInfo networkInfo = NetworkUtil.getCurrentNetWorkInfo();
        if (networkInfo == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    PCSDK.getInstance().getApplication()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        // Offline requests are answered locally with -12 and are never sent.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return textResponse(request, Results.toJson(-12,
                    context.getString(R.string.net_unconnected)));
        }

        return process(chain, request);
    }

}
