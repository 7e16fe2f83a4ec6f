/*
 * Appends signing, SDK, device and language parameters to the query of every request, then sends
 * it. When request logging is on, it also logs the final URL and the response body. The signature
 * ties the app key to the current time, and the language comes from a stored preference or,
 * failing that, from the device locale.
 */
package com.beltador.gamelib.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SignInterceptor extends SdkInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // Seconds since the epoch, so 1234567 ms gives "1234"; sig is the lowercased
        // EncryptUtils.md5 of the app key followed by that string.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String key = PCSDK.getInstance().getAppKey();
        String source = key + timestamp;
        String sig = EncryptUtils.md5(source).toLowerCase();
        urlBuilder.addEncodedQueryParameter("timestamp", timestamp)
                .addEncodedQueryParameter("clientid", String.valueOf(PCSDK.getInstance().getAppId()))
                .addEncodedQueryParameter("sig", sig)
                .addEncodedQueryParameter("sdkversion", BuildConfig.SDK_VERSION)
                .addEncodedQueryParameter("sdk_platform", "android")
                .addEncodedQueryParameter("sdk_device_id", TLogUtil.Device.deviceId())
                .addEncodedQueryParameter("sdk_device_brand", TLogUtil.Device.brand())
                .addEncodedQueryParameter("sdk_device_model", TLogUtil.Device.model());

        int localLanguage = PCPrefer.getInt(LanguageUtils.LOCAL_LANGUAGE, -1);
        String lang = "";
        // When the stored value, or -1 if nothing is stored, fails typeValid, the language is
        // derived from the locale, and lang is then always sent.
        if (!LanguageUtils.typeValid(localLanguage)) {
            Locale locale = Locale.getDefault();
            // From API 24 the activity's first configured locale replaces the default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = PCSDK.getInstance().getActivity().getResources().getConfiguration().getLocales().get(0);
            }
            switch (locale.getLanguage()) {
                case "zh":
                    // Chinese is split by display country: "中国" gives "zh" and any other country
                    // gives "zh-CHT". Japanese is sent as "jp" and unlisted languages as "en".
                    String country = locale.getDisplayCountry();
                    lang = "中国".equals(country) ? Locale.SIMPLIFIED_CHINESE.getLanguage() : "zh-CHT";
                    break;
                case "ko":
                    lang = Locale.KOREAN.getLanguage();
                    break;
                case "ja":
                    lang = "jp";
                    break;
                default:
                    lang = Locale.ENGLISH.getLanguage();
                    break;
            }
            urlBuilder.addEncodedQueryParameter("lang", lang);
        } else {
            // Stored values map to 1 en, 2 zh, 3 zh-CHT, 4 ko and 5 jp; 0 and any other accepted
            // value leave lang empty, so no lang parameter is added.
            switch (localLanguage) {
                case 0:
                    break;
                case 1:
                    lang = Locale.ENGLISH.getLanguage();
                    break;
                case 2:
                    lang = Locale.SIMPLIFIED_CHINESE.getLanguage();
                    break;
                case 3:
                    lang = "zh-CHT";
                    break;
                case 4:
                    lang = Locale.KOREAN.getLanguage();
                    break;
                case 5:
                    lang = "jp";
                    break;
            }
            if (!TextUtils.isEmpty(lang)) {
                urlBuilder.addEncodedQueryParameter("lang", lang);
            }
        }

        Request signedRequest = request.newBuilder()
                .url(urlBuilder.build())
                .build();
        Response response = chain.proceed(signedRequest);
        if (RetrofitClientManager.isRecordRequestLog()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Reading the body for the log consumes it, so the response is rebuilt with the
                // same text and content type before it is returned.
                String json = responseBody.string();
                PGLog.d("request = " + signedRequest.url());
                PGLog.d("response = " + json);
                response = response.newBuilder()
                        .body(ResponseBody.create(json, responseBody.contentType()))
                        .build();
            }
        }
        return response;
    }
}
