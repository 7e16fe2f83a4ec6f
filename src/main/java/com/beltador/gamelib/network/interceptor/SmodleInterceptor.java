/*
 * Runs a server-side risk query before login calls and, when the server asks for it, a JiYan
 * check, sending the original request only if both pass. intercept gives up early when the server
 * config disables risk control. getRiskParameter picks the risk type from the path and gathers the
 * token, extra data, account and phone. The synchronous riskInfo2 call and then handleResult
 * decide whether the call goes out or is answered locally with the error JSON.
 */
package com.beltador.gamelib.network.interceptor;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SmodleInterceptor extends SdkInterceptor {

    public static final int RISK_REGISTER = 1;// 注册
    public static final int RISK_LOGIN = 2;// 登录

    /**
     * Maps exact encoded paths to risk types; only "/v1/login" is present, so RISK_REGISTER is
     * never chosen here.
     */
    private static final Map<String, Integer> TYPE_MAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("/v1/login", RISK_LOGIN);
        TYPE_MAP = Collections.unmodifiableMap(map);
    }

    private static RiskParameter getRiskParameter(Request request) throws IOException {
        RiskControl.Provider provider = RiskControl.Provider.ofServerConfig();
        // Returns null, meaning no risk query, when the configured provider is DEFAULT or the path
        // is not in TYPE_MAP.
        if (provider == RiskControl.Provider.DEFAULT) {
            return null;
        }
        String path = request.url().encodedPath();
        Integer type = TYPE_MAP.get(path);
        if (type == null) {
            return null;
        }
        RiskParameter riskParameter = new RiskParameter();
        riskParameter.type = type;
        RiskControl riskControl = RiskControl.getInstance(provider);
        riskParameter.riskToken = riskControl.getRiskToken();
        riskParameter.extra = riskControl.getExtraJson();
        parseRequestParameter(request, riskParameter);
        return riskParameter;
    }

    private static BaseResult handleResult(int handle, Request request) throws IOException {
        // Unlike the plain JiYan interceptor, this passes the server's handle value to the
        // builder, and the first event is cast to BaseResult.
        JiYanObservable.Builder builder = JiYanObservable.builder(PCSDK.getInstance().getActivity());
        JiYanUtil.setParameters(builder, request);
        builder.setHandle(handle);
        return (BaseResult) builder.build().blockingFirst();
    }

    private static void parseRequestParameter(Request request, RiskParameter parameter) throws IOException {
        // URL and body parameters are merged, keys are compared case-insensitively and only the
        // first value of each is kept; fields with no matching key stay null.
        Map<String, List<String>> map = queries(request);
        for (String key : map.keySet()) {
            List<String> values = map.get(key);
            if (values == null || values.isEmpty()) {
                continue;
            }
            String value = values.get(0);
            switch (key.toLowerCase()) {
                case "account":
                    parameter.account = value;
                    break;
                case "phone":
                    parameter.phone = value;
                    break;
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        // Either flag being 0, or no server config at all, sends the request unchanged.
        boolean riskDisabled = serverConfig == null
                || serverConfig.getRiskCheck() == 0
                || serverConfig.getRiskControl() == 0;
        if (riskDisabled) {
            return chain.proceed(request);
        }

        RiskParameter riskParameter = getRiskParameter(request);
        if (riskParameter == null) {
            return chain.proceed(request);
        }

        // execute() makes a blocking call on the interceptor's thread.
        RiskResult riskResult = RetrofitClient.create(UserApi.class)
                .riskInfo2(riskParameter.type,
                        riskParameter.riskToken,
                        riskParameter.account,
                        riskParameter.phone,
                        riskParameter.extra)
                .execute()
                .body();

        if (Results.isError(riskResult)) {
            return textResponse(request, Results.toJson(riskResult));
        }

        // Handle 0 skips any further check; any other value runs the JiYan flow, and an error
        // result stops the request.
        if (riskResult.getHandle() != 0) {
            BaseResult result = handleResult(riskResult.getHandle(), request);
            if (Results.isError(result)) {
                return textResponse(request, Results.toJson(result));
            }
        }

        return chain.proceed(request);
    }

    /**
     * Carries the values for one riskInfo2 call from getRiskParameter to intercept.
     */
    private static class RiskParameter {
        int type;
        String riskToken;
        String account;
        String phone;
        String extra;
    }

}
