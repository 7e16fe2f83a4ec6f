/*
 * Shared base for the SDK's OkHttp interceptors, with helpers that test the HTTP method, read
 * request parameters and build local responses. queries(Request) parses the URL query and the body
 * alike as form-encoded text and merges them. textResponse lets subclasses answer a call without
 * sending it.
 */
package com.beltador.gamelib.network.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public abstract class SdkInterceptor implements Interceptor {

    public static final int TRUNC_TO_EVEN = -2;
    public static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    public static final MediaType FORM_URLENCODED = MediaType.get("application/x-www-form-urlencoded");

    public static boolean isGet(Request request) {
        return "GET".equals(request.method());
    }

    public static boolean isPost(Request request) {
        return "POST".equals(request.method());
    }

    /**
     * Parses by appending the string to a dummy localhost URL and letting HttpUrl split it; if
     * that URL can't be parsed, the map is empty.
     */
    public static Map<String, List<String>> queries(String query) {
        Map<String, List<String>> map = new HashMap<>();
        HttpUrl url = HttpUrl.parse("http://localhost?" + query);
        if (url == null) {
            return map;
        }
        for (String name : url.queryParameterNames()) {
            map.put(name, url.queryParameterValues(name));
        }
        return map;
    }

    public static Map<String, List<String>> queries(Request request) throws IOException {
        // The whole body is written out, read as UTF-8 and parsed as form data, whatever its
        // content type.
        Map<String, List<String>> map = queries(request.url().query());
        // 合并 post 参数
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        if (body != null) {
            body.writeTo(buffer);
        }
        Map<String, List<String>> postQueries = queries(buffer.readUtf8());
        // Body values are appended after URL values for the same name: a=1 in the URL and a=2 in
        // the body give a -> [1, 2].
        for (Map.Entry<String, List<String>> entry : postQueries.entrySet()) {
            String key = entry.getKey();
            List<String> preValue = map.get(key);
            if (preValue == null) {
                map.put(key, entry.getValue());
            } else {
                List<String> mergeValue = new ArrayList<>(preValue);
                mergeValue.addAll(entry.getValue());
                map.put(key, Collections.unmodifiableList(mergeValue));
            }
        }
        return map;
    }

    public static Response textResponse(Request request, String string) {
        // Builds a response with no network exchange: status 200, HTTP/2, an empty message and a
        // plain UTF-8 text body, so error payloads still look like successful calls to the HTTP
        // layer.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_2)
                .message("")
                .code(200)
                .body(ResponseBody.create(string, TEXT))
                .build();
    }

}
