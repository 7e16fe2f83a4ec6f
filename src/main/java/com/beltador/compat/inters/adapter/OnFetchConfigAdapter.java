/*
 * Turns each FetchSdkConfig status event into one OnFetchConfigListener call. Config payloads are
 * serialized to JSON strings with fastjson, and Throwable payloads are passed on as errors. A
 * serialization failure is handed to the listener instead of being thrown, except on SUCCESS,
 * where the listener just gets null. ORIGIN expects a two-element array holding the raw string and
 * the sign-check flag.
 */
package com.beltador.compat.inters.adapter;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.inters.OnFetchConfigListener;
import com.beltador.gamelib.utils.FetchSdkConfig;

public class OnFetchConfigAdapter implements FetchSdkConfig.OnFetchListener {

    private final OnFetchConfigListener listener;

    public OnFetchConfigAdapter(OnFetchConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(FetchSdkConfig.Status status, Object payload) {
        switch (status) {
            case FETCH: {
                listener.onStart();
                break;
            }

            // The CD payload is either a Throwable or a config object. If serialization fails, the
            // exception goes out as the error and the JSON stays null.
            case CD: {
                if (payload instanceof Throwable) {
                    listener.onRetry(null, (Throwable) payload);
                } else {
                    String jsonConfig = null;
                    try {
                        jsonConfig = JSON.toJSONString(payload);
                        listener.onRetry(jsonConfig, null);
                    } catch (Throwable e) {
                        listener.onRetry(jsonConfig, e);
                    }
                }
                break;
            }

            // A serialization failure is hidden here: the listener receives null with no error.
            case SUCCESS: {
                try {
                    String jsonConfig = JSON.toJSONString(payload);
                    listener.onSuccess(jsonConfig);
                } catch (Throwable e) {
                    listener.onSuccess(null);
                }
                break;
            }

            case FAILED: {
                // The FAILED payload must be a Throwable or null. Any other type makes the cast
                // throw ClassCastException out of onEvent.
                Throwable tr = (Throwable) payload;

                listener.onFailed(tr);
                break;
            }

            case FINISH: {
                if (payload instanceof Throwable) {
                    listener.onFinish(null, (Throwable) payload);
                } else {
                    String jsonConfig = null;
                    Throwable tr = null;
                    try {
                        jsonConfig = JSON.toJSONString(payload);
                    } catch (Throwable e) {
                        tr = e;
                    }
                    listener.onFinish(jsonConfig, tr);
                }
                break;
            }

            case ORIGIN: {
                // Element 0 must be a String and element 1 a Boolean. Unboxing a null flag throws
                // NullPointerException.
                Object[] params = (Object[]) payload;
                listener.onFetched((String) params[0], (boolean) params[1]);
                break;
            }
        }
    }
}
