/*
 * A static facade over a replaceable ILoginCompat that starts as DefaultLoginCompat. It adds
 * clearing, logout and typed JSON helpers on top of the forwarded calls. listenLoginRouters
 * registers an interceptor that feeds login responses and submitted data back into this facade.
 */
package com.beltador.compat.login;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.router.RouterCompat;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;

import io.reactivex.functions.Consumer;

public class LoginCompat {

    /**
     * volatile so that calls on other threads see an implementation swapped in by setCompat.
     */
    private static volatile ILoginCompat base = new DefaultLoginCompat();

    public static synchronized void setCompat(ILoginCompat base){
        LoginCompat.base = base;
    }

    public static boolean isLogin(){
        return base.isLogin();
    }

    public static void setLogin(boolean login){
        base.setLogin(login);
    }

    public static String getAuthResult(){
        return base.getAuthResult();
    }

    public static void setAuthResult(String authResult){
        base.setAuthResult(authResult);
    }

    public static String getLoginResult(){
        return base.getLoginResult();
    }

    public static void setLoginResult(String authLoginResult){
        base.setLoginResult(authLoginResult);
    }

    public static void submitExtraData(GameData gameData) {
        base.submitExtraData(gameData);
    }

    public static void refreshToken(String oldRefreshToken, Consumer<RefreshTokenResult> onNext, Consumer<Throwable> onError){
        base.refreshAccessToken(oldRefreshToken,onNext, onError);
    }

    public static void clearLoginResult(){
        // The cast selects the String overload; a bare null would match both setLoginResult
        // overloads and not compile.
        setLoginResult((String)null);
    }

    public static void clearAuthResult(){
        setAuthResult(null);
    }

    /**
     * Clears the flag first, then both stored results, each through the current implementation.
     */
    public static void logout(){
        setLogin(false);
        clearLoginResult();
        clearAuthResult();
    }

    public static AuthLoginResult getAuthLoginResult(){
        // Yields null when no login result is stored.
        return JSON.parseObject(getLoginResult(), AuthLoginResult.class);
    }

    public static void setLoginResult(AuthLoginResult authLoginResult){
        setLoginResult(JSON.toJSONString(authLoginResult));
    }

    public static void listenLoginRouters() {
        RouterCompat.addInterceptor(new LoginRouterInterceptor());
    }
}
