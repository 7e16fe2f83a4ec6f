/*
 * Runs a risk check before the password-login routes listed in TYPE_MAP. The check runs only when
 * server config enables it and a non-default provider is set. It then sends the provider's token
 * and extra data, with the request's account and phone, to the risk API; a result that asks for
 * handling opens a verification flow built from the callback. Only a success lets the request
 * continue to the next stage; any other outcome goes back to Unity as the route's result.
 */
package com.beltador.gamelib.router.filters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.talrarex.router.filter.RouterFilter;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RiskFilter extends RouterFilter {

    public static final int RISK_REGISTER = 1;
    public static final int RISK_LOGIN = 2;

    /**
     * Emitted when the risk API call fails, so that failure is judged by the same checks as a real
     * response.
     */
    private static final RiskResult RISK_PASS = new RiskResult();

    private static final Map<String, Integer> TYPE_MAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("papersdk://api/account/youth/passwordlogin", RISK_LOGIN);
        map.put("papersdk://api/account/passwordlogin", RISK_LOGIN);

        TYPE_MAP = Collections.unmodifiableMap(map);
    }

    @Override
    public void process(String router, String cb) {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        boolean unavailable = config == null || config.getRiskCheck() == 0 || config.getRiskControl() == 0;

        if (unavailable) {
            source.process(router, cb);
            return;
        }

        Integer type = TYPE_MAP.get(router);
        RiskControl.Provider provider = RiskControl.Provider.ofServerConfig();

        if (type == null || provider == RiskControl.Provider.DEFAULT) {
            source.process(router, cb);
            return;
        }

        // Parsed here so the account and phone can be read inside the stream.
        JSONObject params = JSON.parseObject(cb);
        Flowable.just(RiskControl.getInstance(provider)).flatMap(control -> {
            String extraJson = control.getExtraJson();
            String riskToken = control.getRiskToken();

            return RetrofitClient.create(UserApi.class).riskInfo(type, riskToken,
                    params.getString("account"), params.getString("phone"), extraJson);
        }).onErrorReturnItem(RISK_PASS).toObservable().flatMap(result -> {
            // An API error passes down unchanged and reaches Unity in the subscriber.
            if (Results.isError(result)) {
                return Observable.just(result);
            }
            // A nonzero handle requires extra verification, and the result of the JiYan flow then
            // decides whether the request continues.
            if (result.getHandle() != 0) {
                JiYanObservable.Builder builder = JiYanObservable.builder(PCSDK.getInstance().getActivity());
                JiYanUtil.setParameters(builder, cb);
                builder.setHandle(1);
                return builder.build();
            }
            return Observable.just(Results.success());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (Results.isSuccess(result)) {
                source.process(router, cb);
                return;
            }
            // A non-success result ends the request here instead of running the route.
            PCSDK.getInstance().sendCB2Unity(router, result);
        }, e -> PCSDK.getInstance().sendCB2Unity(router, Results.defaultError(e)));
    }
}
