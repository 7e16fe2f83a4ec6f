package com.beltador.compat.inters;

/**
 * Callbacks for one config fetch: onStart, optional onFetched/onRetry, then onSuccess or onFailed,
 * then onFinish.
 */
public interface OnFetchConfigListener {

    void onStart();

    /**
     * @param payload      config json
     */
    void onFetched(String payload, boolean isVerifySign);

    /**
     * Either argument may be null; a non-null throwable means the fetch or the serialization
     * failed.
     */
    void onRetry(String payload, Throwable throwable);

    /**
     * @param payload config json
     */
    void onSuccess(String payload);

    void onFailed(Throwable throwable);

    /**
     * @param payload config json
     */
    void onFinish(String payload, Throwable throwable);

}
