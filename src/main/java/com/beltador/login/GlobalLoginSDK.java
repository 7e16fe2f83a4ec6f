/*
 * Entry point for login: it reuses a stored session when it can and shows GlobalLoginDialog
 * otherwise. startLogin checks LoginCompat for a successful stored AuthLoginResult. If a refresh
 * token exists, it refreshes the token; if not, it asks the server to verify the token. Both paths
 * end in LoginHelper.LoginFinish with analytics source 5, and any rejection or error falls back to
 * showLoginDialog. The class also holds the UiConfig set by GlobalLoginInitializer and derives a
 * fallback when none has been set.
 */
package com.beltador.login;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.login.LoginCompat;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.login.config.UiConfig;
import com.beltador.oversea.GFApi;

import io.reactivex.functions.Consumer;

public class GlobalLoginSDK {
    /**
     * Set by GlobalLoginInitializer after it parses the router config; null until then.
     */
    private static UiConfig uiConfig;

    public static void startLogin() {
        if (LoginCompat.isLogin()) {
            final AuthLoginResult authLoginResult = LoginCompat.getAuthLoginResult();
            if (authLoginResult != null && authLoginResult.isSuccess()){
                if (authLoginResult.getRefresh_token() != null) {
                    // On refresh, the new access token replaces the stored token, and from 1.7.5
                    // the roleid is copied too. The same stored object is then passed to
                    // LoginFinish.
                    LoginCompat.refreshToken(
                            authLoginResult.getRefresh_token(),
                            new Consumer<RefreshTokenResult>() {
                                @Override
                                public void accept(RefreshTokenResult refreshTokenResult) throws Exception {
                                    if (refreshTokenResult.isSuccess()) {
                                        if (SdkVersion.ge("1.7.5")) {
                                            authLoginResult.setRoleid(refreshTokenResult.getRoleid());
                                        }
                                        authLoginResult.setToken(refreshTokenResult.getAccess_token());
                                        LoginHelper.LoginFinish(PCSDK.getInstance().getActivity(), authLoginResult);
                                        if(SdkVersion.gt("1.8.9")) {
                                            PCAnalyse.getInstance().routerReport("Login", "success", "", authLoginResult.getAccounttype(), 5);
                                        }
                                    } else {
                                        showLoginDialog();
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showLoginDialog();
                                }
                            }
                    );
                } else {
                    // Without a refresh token, nid and token are verified as they are; the stored
                    // result is passed on unchanged when the server accepts it.
                    SimpleRequestPoster.commit(
                            RetrofitClient.create(UserApi.class).verifyToken(authLoginResult.getNid(), authLoginResult.getToken()),
                            new Consumer<BaseSvrResult>() {
                                @Override
                                public void accept(BaseSvrResult baseSvrResult) throws Exception {
                                    if (baseSvrResult.isSuccess()) {
                                        LoginHelper.LoginFinish(PCSDK.getInstance().getActivity(), authLoginResult);
                                        if(SdkVersion.gt("1.8.9")) {
                                            PCAnalyse.getInstance().routerReport("Login", "success", "", authLoginResult.getAccounttype(), 5);
                                        }
                                    } else {
                                        showLoginDialog();
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showLoginDialog();
                                }
                            }
                    );
                }
                return;
            }
        }
        // Reached when the user is not logged in, or when the stored result is missing or
        // unsuccessful.
        showLoginDialog();
    }

    /**
     * From 1.7.7 the slot order comes from the account order in UiConfigEntity. setArray must run
     * before show(), because show() lays out the slots.
     */
    private static void showLoginDialog(){
        GlobalLoginDialog loginDialog = new GlobalLoginDialog(PCSDK.getInstance().getActivity());
        if(SdkVersion.ge("1.7.7")){
            UiConfigEntity uiConfigEntity = PCSDK.getInstance().getUiConfigEntity();
            if(uiConfigEntity != null && uiConfigEntity.getAccountOrder() != null) {
                loginDialog.setArray(uiConfigEntity.getAccountOrder());
            }
        }
        loginDialog.show();
    }

    public static void logout(){
        // The login flag is cleared first, then the provider session is logged out with a null
        // listener, then LoginCompat clears its own state.
        LoginCompat.setLogin(false);
        GFApi.logout(PCSDK.getInstance().getActivity(), null);
        LoginCompat.logout();
    }

    public static void setUiConfig(UiConfig config) {
        uiConfig = config;
    }

    /**
     * Returns the stored config if one is set. Otherwise, from 1.6.2, it converts UiConfigEntity
     * to UiConfig through a JSON round trip, printing and swallowing any conversion error. The
     * local variable shadows the field, so the result is not stored and each call rebuilds it. It
     * never returns null: a default UiConfig is the last fallback.
     */
    public static UiConfig getUiConfig() {
        if (uiConfig != null) {
            return uiConfig;
        }
        UiConfig uiConfig = null;
        if (SdkVersion.ge("1.6.2")) {
            UiConfigEntity uiConfigEntity = PCSDK.getInstance().getUiConfigEntity();
            if (uiConfigEntity != null){
                try {
                    String json = JSON.toJSONString(uiConfigEntity);
                    uiConfig = JSON.parseObject(json, UiConfig.TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (uiConfig == null){
            uiConfig = new UiConfig();
        }
        return uiConfig;
    }
}
