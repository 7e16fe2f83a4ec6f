/*
 * A router interceptor that returns false in every case. On entering the submit-data route it
 * parses the params as GameData and passes them to LoginCompat.submitExtraData. On a successful
 * login or youth-login result it stores the raw response and marks the user as logged in.
 */
package com.beltador.compat.login;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

public class LoginRouterInterceptor implements RouterInterceptor {

    @Override
    public boolean interceptOnEnter(String route, String params) {
        if ("papersdk://api/account/submitdata".equals(route)) {
            GameData data = JSON.parseObject(params,GameData.class);
            LoginCompat.submitExtraData(data);
        }
        return false;
    }

    @Override
    public boolean interceptOnResult(String route, String routeContent) {
        BaseResult baseResult;
        // A null route throws NullPointerException here, since switch on a String dereferences it.
        switch (route){
            case "papersdk://api/account/login":
            case "papersdk://api/account/youth/login":
                baseResult = JSON.parseObject(routeContent,BaseResult.class);
                // Failed responses leave the stored login state unchanged.
                if(Results.isSuccess(baseResult)){
                    LoginCompat.setLoginResult(routeContent);
                    LoginCompat.setLogin(true);
                }
        }
        return false;
    }
}
