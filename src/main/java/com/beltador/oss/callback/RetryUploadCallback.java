/*
 * Turns an upload outcome into a message sent to Unity through PCSDK under the callback url. A
 * successful response whose code is not a retry code reports the uploaded url and expiry. A retry
 * code with budget left lowers the budget and calls doRetry, which does nothing here. Any other
 * case reads the body and reports it as an error.
 */
package com.beltador.oss.callback;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.oss.ret.UploadResult;
import com.beltador.oss.util.BodyUtil;
import com.beltador.oss.util.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

public class RetryUploadCallback extends OssAndroidCallback<UploadResult> {

    /**
     * These codes lead to a retry. 203 is counted here even though it falls in the 2xx range that
     * isSuccessful accepts, so the success check has to exclude it explicitly.
     */
    private static final List<Integer> uploadRetryCodes = Arrays.asList(203, 400, 500, 503);

    private final String url;
    /**
     * Retries still allowed; it is counted down once per retry.
     */
    private final AtomicInteger maxRetry;

    public RetryUploadCallback(String url, int maxRetry) {
        // Zero is allowed, and then the first retryable code goes straight to the error report.
        if (maxRetry < 0) {
            throw new IllegalArgumentException("maxRetry < 0");
        }
        this.url = url;
        this.maxRetry = new AtomicInteger(maxRetry);
    }

    @Override
    public void onNext(UploadResult ur) {
        Response response = ur.getResponse();
        int code = response.code();
        if (response.isSuccessful() && !uploadRetryCodes.contains(code)) {
            String content = Results.success().toJson("url", ur.getUrl(), "expires", ur.getExpires());
            PCSDK.getInstance().sendCB2Unity(url, content);
        } else {
            // Example: with maxRetry 2 and three 503 responses, the first two each decrement and
            // call doRetry. The third finds 0 and falls through to the error report.
            if (maxRetry.get() > 0 && uploadRetryCodes.contains(code)) {
                if (LogUtil.debugLog) {
                    LogUtil.formatLog("code=%d, retry %s", code, maxRetry.get());
                    LogUtil.log(response.headers());
                    try {
                        LogUtil.log(BodyUtil.read(response));
                    } catch (IOException e) {
                        LogUtil.log(e);
                    }
                }
                maxRetry.getAndDecrement();
                doRetry();
            } else {
                String responseBody;
                try {
                    responseBody = BodyUtil.read(response);
                    // For responses from the tempstorage path, the body is parsed as a BaseResult
                    // and passed to Unity as it is, instead of being wrapped as a generic error.
                    if (response.raw().request().url().encodedPath().startsWith("/v1/tempstorage")) {
                        PCSDK.getInstance().sendCB2Unity(url, JSON.parseObject(responseBody, BaseResult.class));
                        return;
                    }
                } catch (IOException e) {
                    // If reading fails, the exception message takes the place of the body in the
                    // error text.
                    responseBody = e.getMessage();
                }
                String msg = String.format("%s\n%s", response, responseBody);
                PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(msg));
            }
        }
    }

    protected void doRetry() {
    }

    @Override
    public void onError(Throwable t) {
        PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(t));
    }

}
