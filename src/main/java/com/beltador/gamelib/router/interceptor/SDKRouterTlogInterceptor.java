/*
 * Inspects the JSON result of a routed SDK call and sends analytics reports through PCAnalyse for
 * a few outcomes. These are a product-info query that succeeds or fails, a login route whose
 * result has ret -15, and a register route whose result has ret -4. intercept returns false on
 * every path, whatever it reported.
 */
package com.beltador.gamelib.router.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ProductQueryResult;

public class SDKRouterTlogInterceptor extends NoneInterceptor{ //跳转tlog拦截器


    @Override
    public boolean intercept(String route, String jsonString) {//协议和json
        //上传tlog
        if (TextUtils.equals("papersdk://api/pay/productinfo",route)){
            ProductQueryResult result = JSON.parseObject(jsonString,ProductQueryResult.class);
            // ret -1 reports a failure carrying the server message, ret 0 reports success, and any
            // other code reports nothing.
            switch (result.getRet()) {
                case -1://失败
                    PCAnalyse.getInstance().routerReport(route,"Pay","fail",result.getMsg(),0,0);
                    break;
                case 0://成功
                    PCAnalyse.getInstance().routerReport(route,"Pay","success","",0,0);
                    break;
                default:
                    break;
            }
        }
        // Login and register are matched by substring, so any route containing the word qualifies.
        // Each check parses the JSON again as BaseResult, and a failure report carries the whole
        // raw JSON as its message.
        if (route.contains("login") && JSON.parseObject(jsonString,BaseResult.class).getRet() == -15){
            PCAnalyse.getInstance().routerReport(route,"Login","fail",jsonString,0,0);
        }
        if (route.contains("register") && JSON.parseObject(jsonString,BaseResult.class).getRet() == -4){
            PCAnalyse.getInstance().routerReport(route,"Regitser","fail",jsonString,0,0);
        }
        return false;
    }
}
