/*
 * Runs a JiYan check before selected API calls and stops the call when the check fails. intercept
 * skips everything when JiYanUtil reports no environment. Otherwise interceptInternal filters by
 * the RiskCheckConfig annotation, the server config's path list and a random draw, then blocks on
 * the check. Passing requests go to retryIfRefuse, which sends them and, on result code 2201,
 * reloads the server config and runs interceptInternal again with a Tag marker, so the reload
 * happens at most once per call.
 */
package com.beltador.gamelib.network.interceptor;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Invocation;

public class JiYanRiskInterceptor extends SdkInterceptor {

    private static JiYanObservable.Builder createBuilder(Request request) throws IOException {
        return JiYanUtil.setParameters(
                JiYanObservable.builder(PCSDK.getInstance().getActivity()),
                request
        );
    }

    /**
     * The method annotation takes precedence over the class one, and requests without a Retrofit
     * Invocation tag skip this step. An explicit jiYan = false sends the request straight on,
     * bypassing even the 2201 reload.
     */
    private static Response interceptInternal(Chain chain, Request request) throws IOException {
        // 检测接口上是否有 RiskCheckConfig 标记，有并且其标记允许才发起检测
        Invocation invocation = request.tag(Invocation.class);
        if (invocation != null) {
            Method method = invocation.method();
            RiskCheckConfig config = method.getAnnotation(RiskCheckConfig.class);
            if (config == null) {
                config = method.getDeclaringClass().getAnnotation(RiskCheckConfig.class);
            }
            if (config != null) {
                if (!config.jiYan()) {
                    return chain.proceed(request);
                }
            }
        }

        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        if (serverConfig == null) {
            return retryIfRefuse(chain, request);
        }
        List<String> paths = serverConfig.getJiyanCheckApis();
        if (paths == null || paths.isEmpty()) {
            return retryIfRefuse(chain, request);
        }
        // The rate (0 ~ 100) is the chance that a listed path is checked; 0 turns the check off.
        if (!randomOccur(serverConfig.getJiyanRate())) {
            return retryIfRefuse(chain, request);
        }
        // The path is percent-decoded before the lookup, so server-listed paths must be in decoded
        // form and match exactly.
        String path = request.url().encodedPath();
        path = URLDecoder.decode(path);
        if (!paths.contains(path)) {
            return retryIfRefuse(chain, request);
        }
        // blockingFirst holds the calling OkHttp thread until the check emits its first event.
        JiYanEvent event = createBuilder(request)
                .build()
                .blockingFirst();
        if (Results.isSuccess(event)) {
            return retryIfRefuse(chain, request);
        }
        // A failed check never reaches the server: the caller gets a local 200 response whose body
        // is the event serialized by fastjson.
        return textResponse(request, JSON.toJSONString(event));
    }

    /**
     * 随机触发检测
     * @param rate 概率 0 ~ 100
     * @return true 表示触发
     */
    private static boolean randomOccur(float rate) {
        // Math.random() is in [0, 1), so a rate of 30 compares against 0.3 and fires about 30% of
        // the time; 0 never fires and 100 always does.
        return (Math.random() < (rate / 100.d));
    }

    /**
     * A Tag on the request marks the second pass, which is sent as is so that a repeated 2201
     * cannot trigger another reload.
     */
    private static Response retryIfRefuse(Chain chain, Request request) throws IOException {
        if (request.tag(Tag.class) != null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // string() consumes the body, which is why every exit that is not a retry rebuilds the
        // response from json.
        String json = body.string();
        try {
            BaseResult result = JSON.parseObject(json, BaseResult.class);
            if (Results.hasSameCode(result, 2201)) {
                // The config is fetched synchronously inside the interceptor; only a successful
                // result replaces the stored config and triggers the re-check.
                ConfigResult configResult = RetrofitClient.create(ServerConfigApi.class)
                        .getConfig()
                        .blockingFirst();
                if (Results.isSuccess(configResult)) {
                    // 更新服务配置
                    PCSDK.getInstance().setServerConfig(configResult.getConfig());
                    // 再检测一次
                    Request passThroughRequest = request.newBuilder()
                            .tag(Tag.class, new Tag())
                            .build();
                    return interceptInternal(chain, passThroughRequest);
                }
            }
        } catch (Exception e) {
            // A body that does not parse as BaseResult, or any exception from the reload or
            // re-check, is logged, and the original body is returned.
            PGLog.w(e);
        }
        return response.newBuilder()
                .body(ResponseBody.create(json, body.contentType()))
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!JiYanUtil.hasGeetestEnv()) {
            return chain.proceed(chain.request());
        }
        return interceptInternal(chain, chain.request());
    }

    /**
     * Used only as a request tag key; its instance carries no data.
     */
    private static class Tag {

    }

}
