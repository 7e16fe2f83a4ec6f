/*
 * Keeps the login flag, the third-party auth result and the last login result JSON in PCPrefer
 * under three keys. submitExtraData reacts only to data type 3. It reads the stored login result
 * and runs Jwt.upgradeRefreshToken on its refresh token on an IO thread. A renewed token is
 * written back into the stored JSON on the main thread. refreshAccessToken instead calls the
 * gamelib UserApi refresh endpoint and hands the outcome to the given consumers.
 */
package com.beltador.compat.login;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.jwt.Jwt;
import com.beltador.compat.log.LogCompat;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DefaultLoginCompat implements ILoginCompat{

    /**
     * PCPrefer keys; LoginCompat.logout clears all three through this class.
     */
    protected static final String AUTH_RESULT_3RD = "AUTH_RESULT_3RD";
    protected static final String GLOBAL_LAST_LOGIN = "GLOBAL_LAST_LOGIN";
    protected static final String GLOBAL_LOGIN = "GLOBAL_LOGIN";

    @Override
    public boolean isLogin() {
        return PCPrefer.getBoolean(GLOBAL_LOGIN,false);
    }

    @Override
    public void setLogin(boolean login) {
        PCPrefer.setBoolean(GLOBAL_LOGIN,login);
    }

    @Override
    public String getAuthResult() {
        return PCPrefer.getString(AUTH_RESULT_3RD,"");
    }

    @Override
    public void setAuthResult(String authResult) {
        PCPrefer.setString(AUTH_RESULT_3RD,authResult);
    }

    @Override
    public String getLoginResult() {
        // Unlike the auth result, a missing login result reads as null, so callers must handle
        // null.
        return PCPrefer.getString(GLOBAL_LAST_LOGIN, null);
    }

    @Override
    public void setLoginResult(String authLoginResult) {
        PCPrefer.setString(GLOBAL_LAST_LOGIN, authLoginResult);
    }

    @SuppressLint("CheckResult")
    @Override
    public void submitExtraData(GameData gameData) {
        // Types other than 3 are only logged and cause no renewal.
        if(gameData.getDataType()!=3){
            PGLog.d("renewal: submitType="+gameData.getDataType());
        }else {
            final String loginResult = getLoginResult();
            // Null when nothing is stored, for example after logout clears the value.
            final AuthLoginResult authLoginResult = JSON.parseObject(loginResult, AuthLoginResult.class);
            if (authLoginResult == null) {
                PGLog.d("renewal: loginResult="+loginResult);
            }else {
                // Token parsing and the renewal request run on an IO thread; the result handler
                // runs on the main thread.
                Jwt.upgradeRefreshToken(authLoginResult.getRefresh_token())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RenewResult>() {
                            @Override
                            public void accept(RenewResult renewResult) throws Exception {
                                // A response without a refresh token leaves the stored login
                                // result untouched.
                                if(renewResult.getRefreshToken()!=null){
                                    authLoginResult.setRefresh_token(renewResult.getRefreshToken());
                                    // Only the refresh token changes; the rest of the stored
                                    // result is re-serialised as parsed.
                                    setLoginResult(JSON.toJSONString(authLoginResult));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Covers malformed tokens from Jwt.parse as well as network
                                // failures.
                                LogCompat.w(throwable);
                            }
                        });
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void refreshAccessToken(String refreshToken, Consumer<RefreshTokenResult> onSuccess, Consumer<Throwable> onError) {
        // Uses the gamelib UserApi, not the renewal UserApi in this package.
        RetrofitClient.create(com.beltador.gamelib.model.api.UserApi.class)
                .refreshToken(refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }
}
