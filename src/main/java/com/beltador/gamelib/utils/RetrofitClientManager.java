/*
 * Wires the shared RetrofitClient for the SDK: a static request-log flag set from debug mode, four
 * request interceptors, and a response hook that runs on each converted bean. setupRetrofitClient
 * registers the interceptors and the hook before calling RetrofitClient.init with the base
 * address. The hook records the first-install time from a config response, and asks PCSDK for a
 * fresh server config when any other Result carries ret 2201.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.network.interceptor.JiYanRiskInterceptor;
import com.beltador.gamelib.network.interceptor.NetworkConnectionInterceptor;
import com.beltador.gamelib.network.interceptor.SignInterceptor;
import com.beltador.gamelib.network.interceptor.SmodleInterceptor;

import okhttp3.ResponseBody;

public class RetrofitClientManager {
    /**
     * Volatile so a value set during setup is visible to any thread that reads it through
     * isRecordRequestLog.
     */
    private static volatile boolean mRecordRequestLog = false;

    public static boolean isRecordRequestLog() {
        return mRecordRequestLog;
    }

    public static void setRecordRequestLog(boolean recordRequestLog) {
        mRecordRequestLog = recordRequestLog;
    }

    private static class ResponseConvert implements RetrofitClient.OnResponseConvert {
        /**
         * Zero means not yet cached; once it is non-zero, later config responses skip the
         * preference read.
         */
        private static volatile long installAt;

        private static void restoreFirstInstallTimestamp(Object bean) {
            if (installAt == 0 && bean instanceof ConfigResult) {
                installAt = PCPrefer.getLong(PCPrefer.APP_FIRST_INSTALL, 0L);
                // When nothing is stored yet, the server time is saved but installAt stays 0, so
                // the next config response re-reads the preference and caches the saved value.
                if (installAt == 0) {
                    PCPrefer.setLong(PCPrefer.APP_FIRST_INSTALL, ((ConfigResult) bean).getTime());
                }
            }
        }

        @Override
        public void convert(ResponseBody body, Object bean) {
            restoreFirstInstallTimestamp(bean);
            // ConfigResult is excluded so a config response can never trigger another config
            // fetch.
            if (bean instanceof Result && !(bean instanceof ConfigResult)) {
                Result result = (Result) bean;
                if (result.getRet() == 2201) {
                    PCSDK.getInstance().fetchServerConfig();
                }
            }
        }
    } // end ResponseConvert

    public static void setupRetrofitClient(Context context) {
        setRecordRequestLog(PCSDK.getInstance().isDebugMode(context));
        RetrofitClient.addInterceptor(new NetworkConnectionInterceptor());
        RetrofitClient.addInterceptor(new SignInterceptor());
        RetrofitClient.addInterceptor(new SmodleInterceptor());
        RetrofitClient.addInterceptor(new JiYanRiskInterceptor());
        RetrofitClient.setOnResponseConvert(new ResponseConvert());
        RetrofitClient.init("https://api-test.sdk.example:12101");
    }
}
