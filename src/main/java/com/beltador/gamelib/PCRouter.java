package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCPush;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.Plugin.base.ICallback;
import com.beltador.gamelib.callback.factory.LifecycleFactory;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseEntity;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.CurrencyDetail;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.request.Compliance;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.HasGuestResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.notification.NotificationEntity;
import com.beltador.gamelib.notification.NotificationHelper;
import com.beltador.gamelib.permission.CheckPermissionResult;
import com.beltador.gamelib.permission.ICheckPermissionCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.router.interceptor.CallbackInterceptor;
import com.beltador.gamelib.router.interceptor.CheckLoginInterceptor;
import com.beltador.gamelib.router.interceptor.RouterCallback;
import com.beltador.gamelib.sdk.Sdk;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.CompatUtil;
import com.beltador.gamelib.utils.CurrencyUtil;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.Jwt;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.RouterHelper;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.rationale.Rationale;
import com.beltador.gamelib.utils.tlog.ActiveEvent;
import com.beltador.gamelib.utils.tlog.TLogInitial;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.talrarex.router.RouterGen;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Has no fields of its own, so all state read here comes from the PCSDK, PCUser, PCPrefer and
 * plugin singletons.
 */
public class PCRouter {

    /**
     * Picks the login flow from the optional accountType field and forwards it to PCUser, which
     * reports the outcome itself.
     */
    public static void login(String jsonObject) {
        JSONObject json = JSON.parseObject(jsonObject);
        // fastjson returns null for a null or empty string, so a missing payload falls through to
        // the default login with no account type.
        if (json != null && json.containsKey("accountType")) {
            int accountType = ParseTypeUtils.getInt(json, "accountType");
            // accountType 3 is routed to the guest login; every other value goes to the typed
            // PCUser login.
            if (accountType == 3) {
                GuestLogin();
            } else {

                PCUser.getInstance().login(accountType);
            }
        } else {
            PCUser.getInstance().login();
        }
    }

    /**
     * 帐号注销
     */
    public static void logout() {
        PCUser.getInstance().logout();
    }


    /**
     * When the user plugin reports that "exit" is not supported, the caller gets -9 on the exit
     * route and PCUser.exit is never called.
     */
    public static void exit() {
        if (!PCUser.getInstance().isSupport("exit")) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/game/exit", new BaseResult(-9, ""));
            return;
        }
        PCUser.getInstance().exit();
    }

    /**
     * The payload is bound directly onto UiConfigEntity, and success (0) is reported at once
     * without checking any field.
     */
    public static void setUiConfig(String jsonObject) {
        PCSDK.getInstance().setUiConfigEntity(JSON.parseObject(jsonObject, UiConfigEntity.class));
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login/ui/config", new BaseResult(0, ""));
    }


    /**
     * accountType is read before the channel check because both branches use it; nid and token are
     * read only on the channel branch.
     */
    public static void bindThirdPartyAccount(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        // Only when the channel string equals "1019" is the bind done with the caller's nid and
        // token; any other channel binds the current guest through PCUser.
        if ("1019".equals(PCSDK.getInstance().getChannel())) {
            String nid = ParseTypeUtils.getString(jsonObject, "nid");
            String token = ParseTypeUtils.getString(jsonObject, "token");
            PCUser.getInstance().bindThirdPartyAccount(nid, token, accountType);
        } else {
            PCUser.getInstance().guestBindThirdParty(accountType);
        }
    }


    /**
     * account, password and lastLoginType are read with the extra true flag and passed unchanged
     * to PCUser.migrate.
     */
    public static void migrateData(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account", true);
        String password = ParseTypeUtils.getString(jsonObject, "password", true);
        int lastLoginType = ParseTypeUtils.getInt(jsonObject, "lastLoginType", true);
        PCUser.getInstance().migrate(account, password, lastLoginType);
    }

    public static void takeoverGuestLogin(String json) {
        // getBooleanValue yields false for a missing key, so an empty payload asks for a takeover
        // with bindDevice=false and generate=false.
        boolean bindDevice = JSON.parseObject(json).getBooleanValue("bindDevice");
        boolean generate = JSON.parseObject(json).getBooleanValue("generate");
        PCUser.getInstance().TakeoverGuestLogin(bindDevice, generate);
    }

    /**
     * 使用邮箱登录
     *
     * @param jsonObject
     */
    public static void accountLogin(String jsonObject) {
        // Reads "account" and "password" and starts a password login; the result comes from
        // PCUser, not from here.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "account");
        String pwd = ParseTypeUtils.getString(json, "password");
        PCUser.getInstance().passwordLogin(account, pwd);
    }

    /**
     * 查询帐号
     *
     * @param jsonObject
     */
    public static void accountExit(String jsonObject) {
        // Only "account" is read, and it is passed to PCUser.accountExit to ask whether that
        // account exists.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "account");
        PCUser.getInstance().accountExit(account);
    }

    /**
     * 注册账户
     *
     * @param json 注册信息
     */
    public static void registerAccount(String json) {
        // The JSON key "verifyCode" feeds the code argument and the key "type" feeds accountType,
        // which is read with the extra true flag like realName and realId.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "verifyCode");
        String password1 = ParseTypeUtils.getString(jsonObject, "password");
        String realName = ParseTypeUtils.getString(jsonObject, "realName", true);
        String realId = ParseTypeUtils.getString(jsonObject, "realId", true);
        int accountType = ParseTypeUtils.getInt(jsonObject, "type", true);
        // PCUser.registerAccount takes the password before the code, while regEmail below passes
        // the code first, so keep each call's order when editing.
        PCUser.getInstance().registerAccount(account, password1, code, realName, realId, accountType);
    }

    /**
     * 注册手机账户
     *
     * @param json 注册信息
     */
    public static void registerPhone(String json) {
        // Phone registration reads the keys phone, password and verifyCode, and passes them with
        // realName and realId to PCUser.registerPhone.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        String realName = ParseTypeUtils.getString(jsonObject, "realName", true);
        String realId = ParseTypeUtils.getString(jsonObject, "realId", true);
        PCUser.getInstance().registerPhone(phone, password, verifyCode, realName, realId);
    }

    /**
     * 注册邮箱账户
     *
     * @param json 注册信息
     */
    public static void regEmail(String json) {
        // Email registration reads its code from the key "code", not from "verifyCode" as
        // registerAccount does.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String password1 = ParseTypeUtils.getString(jsonObject, "password");
        String realName = ParseTypeUtils.getString(jsonObject, "realName", true);
        String realId = ParseTypeUtils.getString(jsonObject, "realId", true);
        PCUser.getInstance().registerEmail(account, code, password1, realName, realId);
    }

    /**
     * 查询是否本地记录验证过游客
     */
    public static void hasLocalGuest() {
        // Answers synchronously with the flag PCUser keeps for a locally verified guest and an
        // empty message, on the haslocalguest route.
        HasGuestResult hasGuestResult = new HasGuestResult();
        hasGuestResult.setMsg("");
        hasGuestResult.setHaslocalguest(PCUser.getInstance().hasLocalGuest());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/haslocalguest", hasGuestResult);
    }

    /**
     * 获取验证码
     *
     * @param jsonObject
     */
    public static void senCode(String jsonObject) {
        // The JSON field "type" is passed on as the countryCode argument of PCUser.getCode.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "account", true);
        int countryCode = ParseTypeUtils.getInt(json, "type", true);
        PCUser.getInstance().getCode(account, countryCode);
    }

    /**
     * 校验验证码
     *
     * @param jsonObject
     */
    public static void verifyCode(String jsonObject) {
        // Like senCode, the "type" field becomes countryCode, and "code" carries the verification
        // code to check.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "account", true);
        String code = ParseTypeUtils.getString(json, "code");
        int countryCode = ParseTypeUtils.getInt(json, "type", true);
        PCUser.getInstance().checkCode(account, code, countryCode);
    }

    /**
     * 手机验证码登录
     *
     * @param jsonObject
     */
    public static void codeLogin(String jsonObject) {
        // Logs in with a phone number and SMS code through PCUser; the request and its result live
        // there.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String phone = ParseTypeUtils.getString(json, "phone");
        String verifyCode = ParseTypeUtils.getString(json, "verifyCode");
        PCUser.getInstance().phoneRegLogin(phone, verifyCode);
    }

    /**
     * 重置密码
     *
     * @param jsonObject
     */
    public static void resetPassword(String jsonObject) {
        // The verification code comes from "code" and goes in as the third argument, after the
        // password.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "account", true);
        String vVerifyCode = ParseTypeUtils.getString(json, "code");
        String password = ParseTypeUtils.getString(json, "password");
        int countryCode = ParseTypeUtils.getInt(json, "type", true);
        PCUser.getInstance().resetPassword(account, password, vVerifyCode, countryCode);
    }

    /**
     * 发送邮箱验证码
     *
     * @param jsonObject
     */
    public static void sendEmailCode(String jsonObject) {
        // Reads the address from the key "email", while the other email handlers read it from
        // "account".
        JSONObject json = JSONObject.parseObject(jsonObject);
        String account = ParseTypeUtils.getString(json, "email");
        PCUser.getInstance().getEmailCode(account);
    }

    /**
     * 重置邮箱密码
     *
     * @param jsonObject
     */
    public static void resetEmailPwd(String jsonObject) {
        JSONObject json = JSONObject.parseObject(jsonObject);
        // The email address comes from "account", and the code is passed before the new password.
        String email = ParseTypeUtils.getString(json, "account");
        String vVerifyCode = ParseTypeUtils.getString(json, "code");
        String emailPwd = ParseTypeUtils.getString(json, "password");
        PCUser.getInstance().resetEmailPwd(email, vVerifyCode, emailPwd);
    }

    /**
     * 重置手机密码
     *
     * @param jsonObject
     */
    public static void resetPhonePwd(String jsonObject) {
        JSONObject json = JSONObject.parseObject(jsonObject);
        // The phone number is read from "account", the same key that resetEmailPwd uses for an
        // email address.
        String phone = ParseTypeUtils.getString(json, "account");
        String vVerifyCode = ParseTypeUtils.getString(json, "code");
        String emailPwd = ParseTypeUtils.getString(json, "password");
        PCUser.getInstance().resetPhonePwd(phone, vVerifyCode, emailPwd);
    }

    /**
     * 查询绑定信息
     *
     * @param jsonObject
     */
    public static void queryBindInfo(String jsonObject) {
        // Only "nid" is forwarded; PCUser looks up what is bound to that account.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String nid = ParseTypeUtils.getString(json, "nid");
        PCUser.getInstance().queryBindInfo(nid);
    }

    /**
     * 绑定手机号
     *
     * @param jsonObject
     */
    public static void bindPhone(String jsonObject) {
        // Binds a phone to the current guest account with the SMS code from "verifyCode".
        JSONObject json = JSONObject.parseObject(jsonObject);
        String phone = ParseTypeUtils.getString(json, "phone");
        String verifyCode = ParseTypeUtils.getString(json, "verifyCode");
        PCUser.getInstance().guestBindPhone(phone, verifyCode);
    }

    /**
     * 绑定邮箱账号
     *
     * @param jsonObject
     */
    @Deprecated
    public static void bindEmailAccount(String jsonObject) {
        // Takes the guest credentials from gAct and gPwd and the email credentials from eAct and
        // ePwd, in that order.
        JSONObject json = JSONObject.parseObject(jsonObject);
        String guestAccount = ParseTypeUtils.getString(json, "gAct");
        String guestPwd = ParseTypeUtils.getString(json, "gPwd");
        String emailAccount = ParseTypeUtils.getString(json, "eAct");
        String emailPwd = ParseTypeUtils.getString(json, "ePwd");
        PCUser.getInstance().bindEmailAccount(guestAccount, guestPwd, emailAccount, emailPwd);
    }

    /**
     * 快速登录
     *
     * @param json
     */
    public static void aaFastLogin(String callbackId, String json) {
        // Logs in again from a stored nid and refresh token without showing any UI, and reports
        // success or failure to analytics under "Login".
        JsonParams jsonParams = JsonParams.of(json);
        String nid = jsonParams.getString("nid");
        String refreshToken = jsonParams.getString("refreshToken");
        // blockingSingle keeps the calling thread waiting until the refresh call answers, and
        // rethrows a request error as an exception.
        RefreshTokenResult refreshTokenResult = RetrofitClient.create(UserApi.class).refreshToken(refreshToken).blockingSingle();
        // On a server error the caller gets the default error built from the refresh result, and
        // no login data is stored.
        if (Results.isError(refreshTokenResult)) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(refreshTokenResult));
            PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(refreshTokenResult.getRet()), 0,
                    5);
            return;
        }
        // The login result is assembled from the caller's nid and refresh token plus the new
        // access token and roleid returned by the server.
        AuthLoginResult authLoginResult = new AuthLoginResult();
        authLoginResult.setNid(nid);
        authLoginResult.setRefresh_token(refreshToken);
        authLoginResult.setRet(Results.getRet(refreshTokenResult));
        authLoginResult.setToken(refreshTokenResult.getAccess_token());
        authLoginResult.setRoleid(refreshTokenResult.getRoleid());
        // Stored in PCUser before the check below so that later calls such as aaRefreshToken and
        // checkCharge see this session.
        PCUser.getInstance().setAuthLoginData(authLoginResult);
        PCAnalyse.getInstance().routerReport("Login", "success", "", 0, 5);
        // CheckLoginInterceptor performs the final login check and sends the result on callbackId.
        CheckLoginInterceptor.checkLogin(callbackId, authLoginResult);
    }

    public static void registerLoginInvalidListener(String json) {

    }

    /**
     * 登录
     *
     * @param json
     */
    public static void aaLogin(String callbackId, String json) {
        // The callbackId is recorded against the login route before login starts, so it is already
        // in place when the flow reports its result.
        RouterHelper.setInterception("papersdk://api/account/login", callbackId, json);
        login(json);
    }

    public static void aaPasswordLogin(String callbackId, String json) {
        // Same pattern as aaLogin, for the password login route.
        RouterHelper.setInterception("papersdk://api/account/passwordlogin", callbackId, json);
        accountLogin(json);
    }


    public static void aaVerifyCodeLogin(String callbackId, String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        // Calls the phone login API directly and waits for its answer, instead of going through
        // PCUser.phoneRegLogin as codeLogin does.
        AuthLoginResult authLoginResult = RetrofitClient.create(UserApi.class).phoneRegLogin(phone, verifyCode).blockingSingle();
        if (authLoginResult.isSuccess()) {
            PCUser.getInstance().setAuthLoginData(authLoginResult);
            // The event name depends on the server's isnew flag: "Regitser" when it is 1 and
            // "Login" otherwise, for both success and failure.
            PCAnalyse.getInstance().routerReport(authLoginResult.getIsnew() == 1 ? "Regitser" : "Login", "success", "", 1, 1);
        } else {
            PCAnalyse.getInstance().routerReport(authLoginResult.getIsnew() == 1 ? "Regitser" : "Login", "fail", String.valueOf(authLoginResult.getRet()), 1, 1);
        }
        // Runs on both branches, so CheckLoginInterceptor also delivers a failed result to the
        // caller.
        CheckLoginInterceptor.checkLogin(callbackId, authLoginResult);
    }


    public static void aaPhoneAutoLogin(String callbackId, String json) {
        // Registers the interception for the automatic phone login route, then starts
        // phoneAuth(1).
        RouterHelper.setInterception("papersdk://api/account/youth/phone/automatic/login", callbackId, json);
        PCUser.getInstance().phoneAuth(1);
    }

    public static void phoneAutoCheck(String callbackId, String json) {
        // Calls phoneAuth with 0 where aaPhoneAutoLogin passes 1, and registers no interception.
        PCUser.getInstance().phoneAuth(0);
    }


    /**
     * Finds the optional help module at run time and calls its static init with the raw JSON. A
     * missing class gives -9 "not support"; any other failure gives -1 with the cause's message,
     * because Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
     */
    public static void aihelpInit(String json) {
        try {
            Class.forName("com.beltador.aihelp.AiHelpSDK").getMethod("init", String.class).invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener", new BaseResult(-9, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    public static void aihelpLanguage(String json) {
        try {
            // Unlike the other help calls, only the "language" field is passed on, not the whole
            // payload.
            String language = JSON.parseObject(json).getString("language");
            Class.forName("com.beltador.aihelp.AiHelpSDK").getMethod("setLanguage", String.class).invoke(null, language);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage", new BaseResult(-9, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }


    /**
     * Passes the raw payload to the help module's updateUser, with the same two error codes as
     * aihelpInit on the updateUserInfo route.
     */
    public static void aihelpUpdateInfo(String json) {
        try {
            Class.forName("com.beltador.aihelp.AiHelpSDK").getMethod("updateUser", String.class).invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/updateUserInfo", new BaseResult(-9, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/updateUserInfo", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    /**
     * Opens the help UI with the raw payload, with the same two error codes as aihelpInit on the
     * openUI route.
     */
    public static void aiHelpOpen(String json) {
        try {
            Class.forName("com.beltador.aihelp.AiHelpSDK").getMethod("aiHelp", String.class).invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI", new BaseResult(-9, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    /**
     * 登录验证
     *
     * @param json
     */
    public static void checkLogin(final String callbackId, String json) {

        // Checks a login session on the server, taking nid and token from the payload, or from the
        // stored login data when they are absent.
        JsonParams jsonParams = JsonParams.of(json);
        String nid = jsonParams.getString("nid");
        String token = jsonParams.getString("token");
        // isEmpty is true only for "", so a key sent as an empty string is rejected with -4, while
        // a missing key (null) is filled in later.
        if (isEmpty(nid) || isEmpty(token)) {
            String desc = "";
            // The message names one field: nid="abc", token="" gives "token为空"; nid="" with any
            // token gives "nid为空".
            if (!isEmpty(nid)) {
                desc += "token";
            } else {
                desc += "nid";
            }
            desc += "为空";
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-4, desc));
            return;
        }
        // A null nid or token is replaced by the one in PCUser's stored login data, if that data
        // exists.
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        if (authLoginResult != null) {
            if (nid == null) {
                nid = authLoginResult.getNid();
            }
            if (token == null) {
                token = authLoginResult.getToken();
            }
        }
        // When the payload has no values and nothing was stored, the caller gets -1 with "未登录".
        if (nid == null || token == null) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-1, "未登录"));
            return;
        }
        // The request runs through SimpleRequestPoster. The raw response is serialized and sent
        // unchanged on callbackId, and a failure becomes the default error.
        SimpleRequestPoster.commit(
                RetrofitClient.create(YouthApi.class).checkLoginRaw(
                        nid,
                        token,
                        PCSDK.getInstance().getAssembledRegion(),
                        DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication()),
                        PCSDK.getInstance().getRegion()
                ),
                response -> PCSDK.getInstance().sendCB2Unity(callbackId, JSON.toJSONString(response)),
                error -> PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(error))
        );
    }

    /**
     * null 不算空, 由登录信息补全
     */
    private static boolean isEmpty(String input) {
        // Returns true only for a non-null string of length zero; null counts as not empty so that
        // checkLogin can fill it from the stored login.
        return input != null && input.isEmpty();
    }

    /**
     * 设置客户key
     *
     * @param json
     */
    public static void initConfig(String json) {
        // Configures the SDK from the game's init payload: lifecycle repair, client id and key,
        // region, language, API client, plugins, analytics and server config, in that order.
        boolean attachBaseContext = Sdk.isBaseContextAttached();
        boolean onCreate = Sdk.isOnCreated();
        // When the Application lifecycle hooks of Sdk did not run, they are run here on the
        // Application, and a cached TLog event records which hooks were missing, e.g.
        // "attachBaseContext=false,onCreate=true".
        if (!attachBaseContext || !onCreate) {
            Application application = PCSDK.getInstance().getApplication();
            Sdk.attachBaseContext(application, application);
            Sdk.onCreate(application);
            String extra = String.format("attachBaseContext=%s,onCreate=%s",
                    attachBaseContext,
                    onCreate);
            TLogReport.newBuilder("SDKRouterEvent")
                    .setParameter("eventResult", "fail")
                    .setParameter("eventValue7", "Exception")
                    .setParameter("extra", extra)
                    .cache(true)
                    .setCacheType(TLogType.SdkRouterEvent)
                    .create()
                    .reportTLog();
        }

        // Earlier init results are cleared before the new payload is read, so the initCallback
        // calls below report on this attempt.
        PCSDK.getInstance().clearInitResult();
        JSONObject jsonObject = JSON.parseObject(json);
        String apiUrl = ParseTypeUtils.getString(jsonObject, "apiUrl");
        String clientId = ParseTypeUtils.getString(jsonObject, "clientId");
        String clientKey = ParseTypeUtils.getString(jsonObject, "clientKey");
        // clientId arrives as a string and goes through Integer.valueOf, so a missing or
        // non-numeric value throws before the key, region or network client are set.
        PCSDK.getInstance().setClientId(Integer.valueOf(clientId));
        PCSDK.getInstance().setClientKey(clientKey);
        PCSDK.getInstance().setRegion(ParseTypeUtils.getString(jsonObject, "region", true));
        // An explicit languageType must pass LanguageUtils.typeValid; without that key the boolean
        // overload of setLanguage is used.
        if (jsonObject.containsKey("languageType")) {
            int languageType = ParseTypeUtils.getInt(jsonObject, "languageType");
            if (!LanguageUtils.typeValid(languageType)) {
                PCSDK.getInstance().initCallback(-4, "languageType not support");
                // On an invalid language, setSetUrl(true) is still called before returning, but
                // RetrofitClient.init, the plugin setup and the server config fetch are skipped.
                PCSDK.getInstance().setSetUrl(true);
                return;
            }
            LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), languageType);
        } else {
            LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), true);
        }

        // Adds a lifecycle listener from LifecycleFactory that applies the language setting to
        // activities.
        PCSDK.getInstance().addActivityLifeCycleListener(LifecycleFactory.createSetLanguageListener());
        // Sets the base URL used by the RetrofitClient.create calls in this class, before the
        // plugins start and before the server config is fetched.
        RetrofitClient.init(apiUrl);
        // Request logging follows the SDK's debug mode here; logSwitch can change it later.
        RetrofitClientManager.setRecordRequestLog(PCSDK.getInstance().isDebugMode());
        // Plugins start in two calls: first every group except 4 (ALL - 4), then group 4 alone
        // after the TLog ids are set and the URL flag is raised.
        PluginManager.init(PluginManager.ALL - 4);
        TLogInitial.initIds();
        PCSDK.getInstance().setSetUrl(true);
        PluginManager.init(4);
        // The analytics plugin hands its active-event parameters to ActiveEvent through this
        // callback.
        PCAnalyse.getInstance().onActiveEvent(new ICallback<Map<String, Object>>() {
            @Override
            public void callback(Map<String, Object> entity) {
                ActiveEvent.getInstance().parametersPrepared(entity);
            }
        });
        PCSDK.getInstance().fetchServerConfig();
        // Marks the active event as prepared right after the server config fetch is started.
        ActiveEvent.getInstance().eventPrepared();
        // Success is reported here only for builds where isRePack is false; otherwise nothing in
        // this method reports success.
        if (!PluginFactory.getInstance().isRePack()) {
            PCSDK.getInstance().initCallback(0, "unrepack");
        }
    }

    /**
     * 升级refreshToken
     *
     * @param json
     */
    public static void renewal(final String callbackId, String json) {
        // Upgrades a refresh token from the "refreshToken" field and returns the result on
        // callbackId.
        String refreshToken = ParseTypeUtils.getString(JSON.parseObject(json), "refreshToken");
        // The upgrade runs on the RxJava io scheduler and both replies are delivered on the
        // Android main thread; an error becomes the default error.
        Jwt.upgradeRefreshToken(refreshToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(refreshTokenResult -> PCSDK.getInstance().sendCB2Unity(callbackId, Results.toJson(refreshTokenResult)), e -> PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(e)));

    }

    /**
     * 使用token登陆
     *
     * @param json
     */
    public static void aaVerifyToken(final String callbackId, String json) {
        // Checks a token on the server, preferring the stored session over the payload.
        String nid;
        String token;
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        // When the stored login result counts as successful, its nid and token are used and the
        // payload's fields are ignored.
        if (Results.isSuccess(authLoginResult)) {
            nid = authLoginResult.getNid();
            token = authLoginResult.getToken();
        } else {
            JSONObject jsonObject = JSON.parseObject(json);
            nid = jsonObject.getString("nid");
            token = jsonObject.getString("token");
        }
        // Blocks the calling thread until the verification answers; a server error is sent back
        // and stops the flow.
        BaseSvrResult baseSvrResult = RetrofitClient.create(UserApi.class).verifyToken(nid, token).blockingSingle();
        if (Results.isError(baseSvrResult)) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(baseSvrResult));
            return;
        }
        // A new result carrying the server's ret and the nid and token that were checked goes to
        // CheckLoginInterceptor; no refresh token or roleid is set on it.
        AuthLoginResult authLoginResult1 = new AuthLoginResult();
        authLoginResult1.setRet(Results.getRet(baseSvrResult));
        authLoginResult1.setNid(nid);
        authLoginResult1.setToken(token);
        CheckLoginInterceptor.checkLogin(callbackId, authLoginResult1);
    }

    /**
     * 刷新token
     *
     * @param json
     */
    public static void aaRefreshToken(final String callbackId, String json) {
        // Refreshes the access token of the stored session and runs the login check again with it.
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();

        // Without stored login data the caller gets an error asking to log in again, and no
        // request is made.
        if (authLoginResult == null) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError("刷新token失败: 请重新登录"));
        } else {
            // A missing or empty "refreshToken" in the payload falls back to the refresh token
            // saved with the login.
            String refreshToken = JSON.parseObject(json).getString("refreshToken");
            if (null == refreshToken || refreshToken.isEmpty()) {
                refreshToken = authLoginResult.getRefresh_token();
            }
            // Blocks until the refresh answers; on error the stored login data is left unchanged.
            RefreshTokenResult refreshTokenResult = RetrofitClient.create(UserApi.class).refreshToken(refreshToken).blockingSingle();
            if (Results.isError(refreshTokenResult)) {
                PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(refreshTokenResult));
                return;
            }
            // Only the access token is replaced on the object returned by getAuth before it is
            // checked and sent back.
            authLoginResult.setToken(refreshTokenResult.getAccess_token());
            CheckLoginInterceptor.checkLogin(callbackId, authLoginResult);
        }
    }

    /**
     * 刷新token
     *
     * @param json
     */
    public static void refreshToken(String json) {
        // Variant without a callbackId: PCUser.refreshToken does the refresh and reports on its
        // own route.
        String refreshToken = ParseTypeUtils.getString(JSONObject.parseObject(json), "refreshToken");
        PCUser.getInstance().refreshToken(refreshToken);
    }

    /**
     * 校验token
     *
     * @param json
     */
    public static void verifyToken(String json) {
        // Variant without a callbackId: nid and token come only from the payload and PCUser
        // reports the result.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        PCUser.getInstance().verifyToken(nid, token);
    }

    /**
     * 分享
     *
     * @param json
     */
    public static void share(String json) {
        // The whole payload is bound onto ShareData and passed to the share plugin.
        ShareData shareData = JSON.parseObject(json, ShareData.class);
        PCShare.getInstance().share(shareData);
    }

    /**
     * 打开应用
     *
     * @param json
     */
    public static void openApp(String json) {
        // "type" selects the platform, and the optional "qqKey" is passed along with it.
        JSONObject jsonObject = JSONObject.parseObject(json);
        int platform = ParseTypeUtils.getInt(jsonObject, "type");
        String qqKey = ParseTypeUtils.getString(jsonObject, "qqKey", true);
        PCShare.getInstance().openApp(platform, qqKey);
    }

    /**
     * 关注
     *
     * @param json
     */
    public static void follow(String json) {
        // The payload keys are bilibiliId, wbPage and weiboUid, but PCShare.follow takes the page
        // before the bilibili id.
        JSONObject jsonObject = JSONObject.parseObject(json);
        int platform = ParseTypeUtils.getInt(jsonObject, "type");
        String biliBiliId = ParseTypeUtils.getString(jsonObject, "bilibiliId", true);
        String weiBoPage = ParseTypeUtils.getString(jsonObject, "wbPage", true);
        String weiBoUid = ParseTypeUtils.getString(jsonObject, "weiboUid", true);
        PCShare.getInstance().follow(platform, weiBoPage, biliBiliId, weiBoUid);
    }

    /**
     * 实名认证页面
     */
    public static void realNameUi(String json) {
        // Rejects content longer than 44 characters with -4 on the realname UI route; a
        // 45-character text is refused, a 44-character one passes.
        String content = JSON.parseObject(json).getString("content");
        if (!TextUtils.isEmpty(content)) {
            int contentLength = 44;
            if (content.length() > contentLength) {
                BaseResult baseResult = new BaseResult();
                baseResult.setRet(-4);
                baseResult.setMsg("content size must less than " + contentLength);
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", baseResult);
                return;
            }
        }
        // A null or empty content also reaches PCUser.realNameUi, since the length check only runs
        // for non-empty text.
        PCUser.getInstance().realNameUi(content);
    }


    /**
     * 上传信息
     *
     * @param json
     */
    public static void submitExtraData(String json) {
        // Binds the payload onto GameData and passes it to PCUser.submitExtraData.
        PCUser.getInstance().submitExtraData(JSON.parseObject(json, GameData.class));
    }

    /**
     * 增加实名确认
     *
     * @param json
     */
    public static void addRealInfo(String json) {
        // Reads realName and realId with no flag, unlike the registration handlers, and passes
        // both to PCUser.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String realName = ParseTypeUtils.getString(jsonObject, "realName");
        String realId = ParseTypeUtils.getString(jsonObject, "realId");
        PCUser.getInstance().addRealInfo(realName, realId);
    }

    /**
     * 充值
     *
     * @param json
     */
    public static void pay(String json) {
        // The useUI flag inside the payload decides whether the pay plugin shows its own UI.
        PayData payData = JSONObject.parseObject(json, PayData.class);
        PCPay.getInstance().pay(payData, payData.isUseUI());
    }

    /**
     * 查询订单
     *
     * @param json
     */
    public static void queryTrade(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String orderId = ParseTypeUtils.getString(jsonObject, "orderId");
        // Looks up a single order by the "orderId" field.
        PCPay.getInstance().tradeQuery(orderId);
    }

    /**
     * 订单完成
     *
     * @param json
     */
    public static void orderComplete(String json) {
        // Passes the raw JSON string to the pay plugin without parsing it here.
        PCPay.getInstance().orderComplete(json);
    }

    /**
     * 查询商品
     *
     * @param json
     */
    public static void queryProductInfo(String json) {
        // Binds the payload onto ProductData and asks the pay plugin for product information.
        PCPay.getInstance().queryProducts(JSON.parseObject(json, ProductData.class));
    }

    /**
     * 游客绑定第三方账号
     */
    public static void guestBindTp(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // The accountType field is passed to PCUser.unbind.
        int accountId = ParseTypeUtils.getInt(jsonObject, "accountType");
        PCUser.getInstance().unbind(accountId);
    }

    /**
     * 游客去绑定账号, ui
     */
    public static void guestBindUi(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // "source" is forwarded so PCUser knows where the bind UI was opened from.
        String source = ParseTypeUtils.getString(jsonObject, "source");
        PCUser.getInstance().guestBindUi(source);
    }

    /**
     * 查询手机验证码
     */
    public static void getPhoneCode(String json) {
        // Requests an SMS code for the "phone" field through PCUser.
        String phone = ParseTypeUtils.getString(JSON.parseObject(json), "phone");
        PCUser.getInstance().getPhoneCode(phone);
    }

    @Deprecated
    public static void openUrl(String json) {
        // Reads "url" and the optional "title" and opens them through PCSDK.openUrl.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String url = ParseTypeUtils.getString(jsonObject, "url");
        String name = ParseTypeUtils.getString(jsonObject, "title", true);
        PCSDK.getInstance().openUrl(url, name);
    }


    public static void onWebViewClosed() {
        // Sent on a fixed route when the web view is closed, apart from the reply that openWebUrl
        // sends.
        PCSDK.getInstance().sendCB2Unity("papersdk://view/webview/closed", Results.success());
    }



    /**
     * Opens a URL either as an in-app view or as a WebviewActivity, depending on the "style"
     * field.
     */
    public static void openWebUrl(String callbackId, String json) {
        OpenWebParams params = JSONObject.parseObject(json, OpenWebParams.class);
        String orgUrl = params.getUrl();
        // An empty or missing url is rejected with -4 and nothing is opened.
        if (TextUtils.isEmpty(orgUrl)) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-4, "url is null"));
            return;
        }

        if ("view".equals(params.getStyle())) {
            // For style "view", the topmost tracked activity is preferred and the SDK's activity
            // is used when none is tracked.
            Activity activity = PcActivityManager.getTopActivity();
            WebManager.view(activity == null ? PCSDK.getInstance().getActivity() : activity, json);
        } else {
            // Every other style launches WebviewActivity, from the Application context when the
            // SDK has no activity.
            Activity activity = PCSDK.getInstance().getActivity();
            WebviewActivity.go(
                    activity == null ? PCSDK.getInstance().getApplication() : activity,
                    orgUrl,
                    json
            );
        }
        // Success is reported as soon as the page is launched, not when it closes.
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }


    public static void copyString(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // The text to copy is read from the key "string".
        String content = jsonObject.getString("string");
        StringUtils.copyString(PCSDK.getInstance().getActivity(), content);
    }

    /**
     * Returns currency metadata for a currency code, or -1 naming the code when CurrencyUtil does
     * not know it.
     */
    public static void currencyDetail(String callbackId, String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        final String code = ParseTypeUtils.getString(jsonObject, "code");
        if (!CurrencyUtil.isCodeDefined(code)) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError(-1, "code:" + code + " unknown"));
            return;
        }
        CurrencyDetail currencyDetail = CurrencyUtil.getCurrencyDetail(code);
        // Results.toJson takes the extra fields as key and value pairs in one array, here a single
        // "data" entry.
        String jsonString = Results.toJson(0, "", new Object[]{
                "data", currencyDetail
        });
        PCSDK.getInstance().sendCB2Unity(callbackId, jsonString);
    }

    public static void getRNInfo(String json) {
        // The payload is not read; PCUser fetches the real-name info and reports it.
        PCUser.getInstance().getRNInfo();
    }

    /**
     * One flag controls both the SDK's log output and Retrofit request logging.
     */
    public static void logSwitch(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        boolean logSwitch = jsonObject.getBooleanValue("logSwitch");
        PGLog.setDebugModel(logSwitch);
        RetrofitClientManager.setRecordRequestLog(logSwitch);
    }

    @Deprecated
    public static void reportCharge(String json) {
        // zoneId, roleId, platform and money are read without a flag, specifiedAge and age with
        // the extra true flag, and platform is passed last.
        JSONObject jsonObject = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(jsonObject, "zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject, "roleId");
        String platform = ParseTypeUtils.getString(jsonObject, "platform");
        int specifiedAge = ParseTypeUtils.getInt(jsonObject, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(jsonObject, "age", true);
        int money = ParseTypeUtils.getInt(jsonObject, "money");
        PCPay.getInstance().reportCharge(zoneId, roleId, specifiedAge, age, money, platform);
    }

    /**
     * Asks the pay plugin whether a charge of preMoney in the given currency is allowed for this
     * role.
     */
    public static void checkCharge(String callbackId, String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(jsonObject, "zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject, "roleId");
        int specifiedAge = ParseTypeUtils.getInt(jsonObject, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(jsonObject, "age", true);
        String preMoney = ParseTypeUtils.getString(jsonObject, "preMoney");
        String currency = ParseTypeUtils.getString(jsonObject, "currency", true);
        //如果未登录，屏蔽支付校验
        if (PCUser.getInstance().getAuth() == null) {
            // Without stored login data the check is not run and the caller gets -1 "not login".
            PCSDK.getInstance().sendCB2Unity(callbackId, new BaseResult(-1, "not login"));
            return;
        }
        PCPay.getInstance().checkCharge(zoneId, roleId, specifiedAge, age, preMoney, currency);
    }

    /**
     * Fetches deferred deeplink data from the optional AppsFlyer module through reflection and
     * always replies on the deeplink route.
     */
    public static void deeplink(String callbackId) {
        try {
            Class<?> appsFlyerAnalyseClass = Class.forName("com.beltador.oversea.impl.analyse.AppsFlyerAnalyse");
            Object ret = appsFlyerAnalyseClass.getMethod("getDeeplinkData").invoke(null);
            // Only an empty String counts as no data; a non-empty string or any other object, null
            // included, is sent as "data" with ret 0.
            if (ret instanceof String && TextUtils.isEmpty((String) ret)) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-1, "empty deeplink data"));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", 0);
                jsonObject.put("data", ret);
                PCSDK.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", jsonObject.toJSONString());
            }
        } catch (Exception e) {
            PGLog.w(e);
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-9, "not support"));
            } else {
                // Uses the cause when there is one, because Method.invoke wraps the target's
                // exception, and otherwise the exception's own message.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/track/appsflyer/deeplink", new BaseResult(-1, (e.getCause() != null ? e.getCause() : e).getMessage()));
            }
        }
    }

    public static void antiAddiction(String json) {
        // The query reports no new time and answers with the account's state on the same route.
        PCUser.getInstance().reportOnlineDuration(0);
    }

    /**
     * 防沉迷测试, 30秒后回调模拟结果
     */
    public static void addictionTest(String json) {
        // Sends a simulated anti-addiction result after 30 seconds so that the game's handling can
        // be exercised.
        int type = JSON.parseObject(json).getIntValue("type");
        final YouthResult result = new YouthResult();
        // Types 1 and 2 fill preset values; type 1 sets loginban 0 with onlineToday 7200, type 2
        // sets loginban 1. Any other type sends a YouthResult with default fields.
        switch (type) {
            case 1: {
                result.setLimit(1);
                result.setLoginban(0);
                result.setAge(7);
                result.setCurfewStartTime("22点");
                result.setCurfewEndTime("8点");
                result.setIsGuest(0);
                result.setIsHoliday(0);
                result.setOnlineToday(7200);
                result.setRemainOnline(0);
                break;
            }
            case 2: {
                result.setLimit(1);
                result.setLoginban(1);
                result.setAge(7);
                result.setCurfewStartTime("22点");
                result.setCurfewEndTime("8点");
                result.setIsGuest(0);
                result.setIsHoliday(0);
                result.setOnlineToday(0);
                result.setRemainOnline(0);
                break;
            }
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The delay is 30 * 1000 = 30000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(result));
            }
        }, 30 * 1000);
    }

    /**
     * Starts face verification in an optional module by reflection; the payload is not passed to
     * it.
     */
    public static void faceVerify(String json) {
        try {
            Class<?> appsFlyerAnalyseClass = Class.forName("com.beltador.face.AliFace");
            appsFlyerAnalyseClass.getMethod("verify").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing class gives -9 "not support"; any other failure gives -1 with the message
            // of the wrapped exception.
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(-9, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(-1, e.getCause().getMessage()));
            }
        }
    }

    /**
     * 查询防沉迷是否验证
     */
    @Deprecated
    public static void verifyRealInfo(String callbackId, String json) {

    }

    /**
     * "country" becomes area, "type" is the account's type and "safeType" the type of the safety
     * account that receives the code.
     */
    public static void sendSafeCode(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        int safeAccountType = ParseTypeUtils.getInt(jsonObject, "safeType");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().sendSafeCode(account, area, accountType, safeAccountType);
    }

    /**
     * The code to check is read from "safeCode", and area is passed before both types.
     */
    public static void verifySafeCode(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "safeCode");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        int safeAccountType = ParseTypeUtils.getInt(jsonObject, "safeType");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().verifySafeCode(account, code, area, accountType, safeAccountType);
    }

    /**
     * Looks up the safety account linked to the account, with "country" passed as area.
     */
    public static void getSafeAccount(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        PCUser.getInstance().getSafeAccount(account, area, accountType);
    }

    /**
     * Resets the password with a safety code; the arguments follow PCUser.resetSafePass's order,
     * not the order of the keys.
     */
    public static void resetSafePass(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        String safeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int safeAccountType = ParseTypeUtils.getInt(jsonObject, "safeType");
        PCUser.getInstance().resetSafePass(account, password, area, accountType, safeCode, safeAccountType);
    }

    /**
     * "code" verifies the account itself, while "safeAccount" and "safeCode" describe the new
     * safety account and its code.
     */
    public static void bindSafeAccount(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        String safeAccount = ParseTypeUtils.getString(jsonObject, "safeAccount");
        String safeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int safeAccountType = ParseTypeUtils.getInt(jsonObject, "safeType");
        PCUser.getInstance().bindSafeAccount(account, code, area, accountType, safeAccount, safeCode, safeAccountType);
    }

    /**
     * Binds a new safety account by proving the current one: the "curr" keys describe the existing
     * safety account, and the plain safe keys describe the new one.
     */
    public static void bindSafeAccountByCurrent(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String safeCode = ParseTypeUtils.getString(jsonObject, "currSafeCode");
        int accountType = ParseTypeUtils.getInt(jsonObject, "type");
        int safeType = ParseTypeUtils.getInt(jsonObject, "currSafeType");
        String area = ParseTypeUtils.getString(jsonObject, "country", true);
        String newSafeAccount = ParseTypeUtils.getString(jsonObject, "safeAccount");
        String newSafeCode = ParseTypeUtils.getString(jsonObject, "safeCode");
        int newSafeType = ParseTypeUtils.getInt(jsonObject, "safeType");
        PCUser.getInstance().bindSafeAccountByCurrent(account, accountType, area, safeType, safeCode, newSafeAccount, newSafeCode, newSafeType);
    }

    public static void updateGameRegion(String callbackId, String json) {
        // Only the stored region changes; checkLogin sends it on later requests. Success is
        // reported at once.
        String region = ParseTypeUtils.getString(JSON.parseObject(json), "region");
        PCSDK.getInstance().setRegion(region);
        PCSDK.getInstance().sendCB2Unity(callbackId, new BaseResult(0, "success"));
    }

    /**
     * 绑定Paper账号
     *
     * @param json
     */
    public static void bindPaper(String json) {
        // Binds the guest to an account from "account" and "verifyCode", with "type" passed as
        // countryCode.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        int countryCode = ParseTypeUtils.getInt(jsonObject, "type", true);
        PCUser.getInstance().guestBindPaper(account, verifyCode, countryCode);
    }

    /**
     * 更改游戏语言
     *
     * @param json
     */
    public static void changeLanguage(String json) {


    }

    /**
     * 复制绑定信息
     *
     * @param json
     */
    public static void getTakeoverCode(String json) {
        // The payload is not read; PCUser fetches the takeover code of the current account.
        PCUser.getInstance().getTakeoverCode();
    }

    /**
     * 转移绑定信息
     *
     * @param json
     */
    public static void createTakeoverCode(String json) {
        // The JSON key "password" is passed as the takeover password.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String migrateCode = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().createTakeoverCode(migrateCode);
    }

    /**
     * 转移绑定信息
     *
     * @param json
     */
    public static void useTakeoverCode(String json) {
        // A takeover needs both the account code from "code" and the password set when the code
        // was created.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String accountCode = ParseTypeUtils.getString(jsonObject, "code");
        String migrateCode = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().useTakeoverCode(accountCode, migrateCode);
    }

    public static void takeoverTP(String json) {
        // Starts a takeover through the third-party account type given in "accountType".
        int accountType = ParseTypeUtils.getInt(JSON.parseObject(json), "accountType");
        PCUser.getInstance().takeover(accountType);
    }

    public static void thirdPartyBindEmail(String json) {
        // Binds an email account to a third-party login using the caller's nid and token, not the
        // stored session.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().thirdPartyBindEmail(nid, token, account, password);
    }

    public static void isGuest() {
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        // Without stored login data, or with an empty nid or token, the caller gets -1 "not login"
        // on the isguest route and no request is made.
        if (authLoginResult == null || TextUtils.isEmpty(authLoginResult.getNid()) || TextUtils.isEmpty(authLoginResult.getToken())) {
            BaseResult result = new BaseResult();
            result.setRet(-1);
            result.setMsg("not login");
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", result);
            return;
        }
        // Asks the server whether the stored account is a guest; the reply is serialized unchanged
        // on the isguest route.
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).checkGuest(
                        authLoginResult.getNid(),
                        authLoginResult.getToken()
                ),
                new Consumer<GuestCheckResult>() {
                    @Override
                    public void accept(GuestCheckResult guestCheckResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", JSON.toJSONString(guestCheckResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error becomes -1 with the throwable's message on the same
                        // route.
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", result);
                    }
                }
        );
    }

    public static void appInstall(String callbackId, String json) {
        // "type" selects the platform whose installation the share plugin checks.
        int platform = ParseTypeUtils.getInt(JSON.parseObject(json), "type");
        PCShare.getInstance().appInstall(platform);
    }


    public static void appReview(String callbackId, String json) {
        // Hands both the callbackId and the raw payload to PCUser, which sends the review result
        // itself.
        PCUser.getInstance().innerAppReview(callbackId, json);
    }

    public static void defaultCallback(String callbackId, String json) {
        // String.valueOf turns a null callbackId into the text "null" instead of passing null to
        // sendCB2Unity.
        PCSDK.getInstance().sendCB2Unity(String.valueOf(callbackId), Results.success());
    }

    /**
     * 获取sdk相关信息, 安装时间等
     *
     * @param callbackId
     */
    public static void sdkInfo(String callbackId) {
        // Finds the first install time in seconds, trying three sources in turn: the saved
        // preference, the client config's time, then the package manager.
        long first = PCPrefer.getLong(PCPrefer.APP_FIRST_INSTALL, 0);
        if (first == 0) {
            // The config time is consulted only while nothing has been found yet.
            ConfigResult configResult = PCPrefer.getClientConfig();
            if (configResult != null) {
                first = configResult.getTime();
            }
        }
        if (first == 0) {
            try {
                Application app = PCSDK.getInstance().getApplication();
                // firstInstallTime is in milliseconds and is divided by 1000, so 5000 ms becomes
                // 5. A missing package leaves the value at 0.
                first = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime / 1000;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // A found value is saved, so later calls stop at the first source; 0 is never saved.
        if (first != 0) {
            PCPrefer.setLong(PCPrefer.APP_FIRST_INSTALL, first);
        }
        String sdkVersion = PCSDK.version();
        // The reply carries installTimestamp, which is 0 when all three sources failed, and the
        // SDK version.
        String result = Results.toJson(0, "",
                new Object[]{
                        "installTimestamp", first,
                        "sdkVersion", sdkVersion
                });
        PCSDK.getInstance().sendCB2Unity(callbackId, result);
    }

    public static void setPushNightArea(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // "start" is stored as the night time and "end" as the morning time, unchanged and
        // unchecked.
        String nightArea = ParseTypeUtils.getString(jsonObject, "start");
        String morningArea = ParseTypeUtils.getString(jsonObject, "end");
        PCPrefer.setString(PCPrefer.PUSH_NIGHT_TIME, nightArea);
        PCPrefer.setString(PCPrefer.PUSH_MORNING_TIME, morningArea);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/push/nightarea", Results.success());
    }

    public static void setPushSwitch(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // Missing keys read as false, so an empty payload turns both the master and the night
        // switch off.
        boolean masterSwitch = jsonObject.getBooleanValue("master");
        boolean nightSwitch = jsonObject.getBooleanValue("night");
        PCPrefer.setBoolean(PCPrefer.PUSH_MASTER_SWITCH, masterSwitch);
        PCPrefer.setBoolean(PCPrefer.PUSH_NIGHT_SWITCH, nightSwitch);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/push/switch", Results.success());
    }

    public static void logcat(String callbackId, String json) {
        // Falls back to the Application when no activity is held, and reports an error only when
        // both are null.
        ContextWrapper activity = PCSDK.getInstance().getActivity();
        if (activity == null) {
            activity = PCSDK.getInstance().getApplication();
        }
        if (activity == null) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError("context is null"));
            return;
        }
        LogcatUtils.init(activity);
        PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
    }

    //网络诊断
    public static void networkDiagnosisUi(String callbackId, String json) {
        // Shows the network diagnosis dialog on the SDK activity; without an activity the caller
        // gets an error.
        Activity activity = PCSDK.getInstance().getActivity();
        if (activity == null) {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.defaultError("context is null"));
            return;
        }
        NetworkDiagnosisDialog networkDiagnosisDialog = new NetworkDiagnosisDialog(activity);
        networkDiagnosisDialog.setCanceledOnTouchOutside(false);
        // On Android, cancelling a dialog also dismisses it, so a cancelled dialog reaches both
        // listeners and sends success "cancel" and then a plain success on callbackId.
        networkDiagnosisDialog.setOnDismissListener(dialog -> {
            PCSDK.getInstance().sendCB2Unity(callbackId, Results.success());
        });
        networkDiagnosisDialog.setOnCancelListener(dialog -> PCSDK.getInstance().sendCB2Unity(callbackId, Results.success("cancel")));
        networkDiagnosisDialog.show();
    }

    //用户反馈
    public static void feedbackUpload(String callbackId, String json) {
        // Passes the "typeList" array from the payload to the feedback module's static
        // userFeedback.
        try {
            Class<?> feedbackClass = Class.forName("com.beltador.feedback.FeedbackSDK");
            JSONArray typeList = JSON.parseObject(json).getJSONArray("typeList");
            feedbackClass.getMethod("userFeedback", JSONArray.class).invoke(null, typeList);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a parse error or an exception inside the module, is
            // reported as -9 "not support".
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-9, "not support"));
        }
    }

    public static void feedbackV2(String callbackId, String json) {
        try {
            // The v2 feedback module receives the raw JSON string instead of a parsed array.
            Class<?> feedbackClass = Class.forName("com.beltador.feedbackv2.FeedbackSDK");
            feedbackClass.getMethod("userFeedback", String.class).invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-9, "not support"));
        }
    }

    public static void cancelLocalPush(String input) {
        // The "removeIds" string goes to NotificationHelper unchanged, and success is reported
        // without checking what was removed.
        JSONObject param = JSON.parseObject(input);
        String removeIdsStr = ParseTypeUtils.getString(param, "removeIds");
        NotificationHelper.cancel(removeIdsStr);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/removeWithIds", new BaseResult(0, ""));
    }

    public static void cancelAllLocalPush(String input) {
        NotificationHelper.cancelAll();
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/removeAll", new BaseResult(0, ""));
    }

    /**
     * 注册本地推送
     *
     * @param input
     */
    public static void registerLocalPush(String input) {
        // The payload is bound onto NotificationEntity and scheduled; no reply is sent from here.
        NotificationEntity entity = JSON.parseObject(input, NotificationEntity.class);
        NotificationHelper.addNotification(entity);
    }


    public static void onUserAgreement(String input) {
        JSONObject jsonObject = JSON.parseObject(input);
        // A missing "agreed" value counts as not agreed.
        boolean agreed = ParseTypeUtils.getBoolean(jsonObject, "agreed", false);
        PCUser.getInstance().onUserAgreement(agreed);
    }

    public static void setLanguage(String callbackId, String json) {
        // Replies on the fixed language route, not on callbackId; an unsupported type gives -4 and
        // leaves the language unchanged.
        int languageType = ParseTypeUtils.getInt(JSON.parseObject(json), "languageType");
        if (!LanguageUtils.typeValid(languageType)) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/game/language", new BaseResult(-4, "languageType not support"));
            return;
        }

        LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), languageType);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/game/language", new BaseResult(0, ""));
    }


    /**
     * Unlike the other handlers, this is an instance method, so calling it needs a PCRouter
     * object.
     */
    public void unityPrepared() {
        PCUser.getInstance().prepared();
    }

    /**
     * 用户埋点事件上报
     *
     * @param json
     */
    public static void trackEvent(String json) {
        // Forwards the event name, optional value and type to analytics, and reports success at
        // once.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String eventName = ParseTypeUtils.getString(jsonObject, "eventName");
        String valueData = ParseTypeUtils.getString(jsonObject, "eventValue", true);
        int type = ParseTypeUtils.getInt(jsonObject, "eventType");
        PCAnalyse.getInstance().trackEvent(eventName, valueData, type);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/track", Results.success());
    }

    public static void pushTag(String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        // The tags are read from the capitalised key "Tags" and passed with bindType to the push
        // plugin.
        int bindType = ParseTypeUtils.getInt(jsonObject, "bindType");
        String info = ParseTypeUtils.getString(jsonObject, "Tags");
        PCPush.getInstance().pushTag(bindType, info);
    }

    /**
     * 动态权限检测和获取
     *
     * @param url
     * @param json
     */
    public static void requestPermission(String url, String json) {
        // Requests a single permission and replies on url with the outcome and the app's target
        // and device SDK levels.
        JSONObject jsonObj = JSON.parseObject(json);
        String perms = ParseTypeUtils.getString(jsonObj, "permission");
        int closeTransformPolicy = ParseTypeUtils.getInt(jsonObj, "closeTransformPolicy", true);
        // The short name "notification" is turned into the Android POST_NOTIFICATIONS permission
        // name; other names pass through unchanged.
        if ("notification".equals(perms)) {
            perms = "android.permission.POST_NOTIFICATIONS";
        }
        String finalPerms = perms;
        // No rationale runnable is passed, so this path shows no explanation before asking.
        PermissionProcessor.requestPermission(closeTransformPolicy, perms, null, new IPermissionGrantCallback() {
            @Override
            public void result(int ret) {
                int androidTargetSdkVersion = AppUtil.getAppInfo().targetSdkVersion;
                int androidOsSdkInt = Build.VERSION.SDK_INT;
                // For the notification permission, ret -16 is still recorded through
                // PermissionUtils.setRequests, so later checks report it as already requested.
                if (-16 == ret && "android.permission.POST_NOTIFICATIONS".equals(finalPerms)) {
                    PermissionUtils.setRequests(finalPerms);
                }

                // ret 0 becomes success; any other ret is returned as the error code with an empty
                // message.
                BaseResult baseResult = ret == 0 ? Results.success() : Results.defaultError(ret, "");
                PCSDK.getInstance().sendCB2Unity(url, baseResult.toJson(
                        "androidTargetSdkVersion",
                        androidTargetSdkVersion,
                        "androidOsSdkInt",
                        androidOsSdkInt
                ));
            }
        });
    }

    /**
     * 权限合规申请: 检查权限, 未授权时展示说明并申请
     *
     * @param url
     * @param json
     */
    public static void permissionComplianceRequest(String url, String json) {
        // Checks a permission first and asks the user only when it is neither granted nor already
        // requested, filling the Compliance object with the outcome.
        Compliance compliance = JSON.parseObject(json, Compliance.class);
        // requireNotNull stops the call early when the payload has no permission.
        String permission = ParseTypeUtils.requireNotNull(compliance.getPermission(), "permission");
        String transformedPermission;
        if ("notification".equals(permission)) {
            transformedPermission = "android.permission.POST_NOTIFICATIONS";
        } else {
            transformedPermission = permission;
        }
        String finalTransformedPermission = transformedPermission;
        // The check result decides the path; each path fills in compliance and sends one reply on
        // url.
        PermissionProcessor.checkPermission(compliance.getCloseTransformPolicy(), transformedPermission, new ICheckPermissionCallback() {
            @Override
            public void callback(CheckPermissionResult result) {
                compliance.setAndroidTargetSdkVersion(result.getAndroidTargetSdkVersion());
                compliance.setAndroidOsSdkInt(result.getAndroidOsSdkInt());
                // For POST_NOTIFICATIONS, ret -16 is answered the old way by reading whether
                // notifications are enabled. Any other permission with -16 gets an "is not
                // supported" message.
                if (-16 == result.getRet()) {
                    if ("android.permission.POST_NOTIFICATIONS".equals(finalTransformedPermission)) {
                        //android 12及以下 POST_NOTIFICATIONS android 13 才引入
                        PGLog.d("checkPermission: POST_NOTIFICATIONS uses old way");
                        PermissionUtils.setRequests(finalTransformedPermission);
                        compliance.setGranted(CompatUtil.isNotificationEnabled(PCSDK.getInstance().getApplication()));
                        compliance.setRet(0);
                    } else {
                        compliance.setRet(-16);
                        compliance.setMsg(permission + " is not supported");
                    }
                    PCSDK.getInstance().sendCB2Unity(url, compliance);
                    return;
                }
                // Any other non-zero ret from the check is passed through unchanged.
                if (result.getRet() != 0) {
                    compliance.setRet(result.getRet());
                    PCSDK.getInstance().sendCB2Unity(url, compliance);
                    return;
                }
                // response 1 from the check means granted, so no request is made.
                if (1 == result.getResponse()) {
                    compliance.setGranted(true);
                    PCSDK.getInstance().sendCB2Unity(url, Results.success(compliance));
                    return;
                }
                // When the SDK has already asked for this permission, it does not ask again and
                // reports success with a note.
                if (1 == result.getIsRequested()) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.success(compliance, "already requested from sdk"));
                    return;
                }
                // The rationale from the payload wins; otherwise a built-in text for the
                // permission is used, and none is shown when both are empty.
                Runnable showRationale = new Runnable() {
                    @Override
                    public void run() {
                        String rationale = compliance.getRationale();
                        if (TextUtils.isEmpty(rationale)) {
                            rationale = Rationale.getRationale(finalTransformedPermission);
                        }
                        if (!TextUtils.isEmpty(rationale)) {
                            Rationale.show(rationale);
                        }
                    }
                };
                // The runnable goes to PermissionProcessor, which decides when to show it during
                // the request.
                PermissionProcessor.requestPermission(compliance.getCloseTransformPolicy(), finalTransformedPermission, showRationale,
                        new IPermissionGrantCallback() {
                            @Override
                            public void result(int ret) {
                                // The rationale is dismissed before the reply, whatever the
                                // outcome.
                                Rationale.dismiss();
                                if (ret == 0) {
                                    compliance.setGranted(true);
                                }
                                // ret is 0 for both grant and denial; only granted tells them
                                // apart.
                                compliance.setRet(0);
                                PCSDK.getInstance().sendCB2Unity(url, compliance);
                            }
                        });
            }
        });
    }




    /**
     * Checks a permission without asking for it, after a 200 ms delay on the main thread, and
     * replies on url with the check result.
     */
    public static void checkPermission(String url, String json) {
        JSONObject jsonObj = JSON.parseObject(json);
        String perms = ParseTypeUtils.getString(jsonObj, "permission");
        int closeTransformPolicy = ParseTypeUtils.getInt(jsonObj, "closeTransformPolicy", true);
        String finalTransformedPermission = "notification".equals(perms)
                ? "android.permission.POST_NOTIFICATIONS"
                : perms;
        MainThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        PermissionProcessor.checkPermission(
                                closeTransformPolicy,
                                finalTransformedPermission,
                                new ICheckPermissionCallback() {
                                    @Override
                                    public void callback(CheckPermissionResult result) {
                                        // For POST_NOTIFICATIONS with ret -16, the result is
                                        // rewritten: ret 0, response from whether notifications
                                        // are enabled, and isRequested from the SDK's own record.
                                        if(-16 == result.getRet() && "android.permission.POST_NOTIFICATIONS".equals(finalTransformedPermission)){
                                            //android 12及以下 POST_NOTIFICATIONS android 13 才引入
                                            PGLog.d("checkPermission: POST_NOTIFICATIONS uses old way");
                                            boolean enabled = CompatUtil.isNotificationEnabled(PCSDK.getInstance().getApplication());
                                            result.setRet(0);
                                            result.setMsg("");
                                            result.setResponse(enabled ? 1 : 0);
                                            result.setIsRequested(PermissionUtils.hasRequested(finalTransformedPermission) ? 1 : 0);
                                        }
                                        PCSDK.getInstance().sendCB2Unity(url, result);
                                    }
                                }
                        );
                    }
                },
                200L
        );
    }


    /**
     * The permission name is used as given: "notification" is not translated here, unlike in the
     * check and request handlers.
     */
    public static void shouldShowRationale(String url, String json) {
        String permission = ParseTypeUtils.getString(JSON.parseObject(json), "permission");
        JSONObject result = new JSONObject();
        result.put("ret", 0);
        result.put("shouldShow", PermissionUtils.shouldShowRequestPermissionRationale(PCSDK.getInstance().getActivity(), permission));
        PCSDK.getInstance().sendCB2Unity(url, result.toJSONString());
    }

    public static void openSettings(String url, String json) {
        // An empty payload opens the general app settings page.
        if (TextUtils.isEmpty(json)) {
            PermissionUtils.jumpSettings(PCSDK.getInstance().getContext());
            PCSDK.getInstance().sendCB2Unity(url, Results.success());
            return;
        }

        String permission = ParseTypeUtils.getString(JSON.parseObject(json), "permission", true);
        // "notification" opens the notification settings; any other value, or none, opens the
        // general settings page. Success is reported in both cases.
        if ("notification".equals(permission)) {
            CompatUtil.openNotificationSettings(PCSDK.getInstance().getContext());
        } else {
            PermissionUtils.jumpSettings(PCSDK.getInstance().getContext());
        }
        PCSDK.getInstance().sendCB2Unity(url, Results.success());
    }

    public static void isNotificationEnable(String callbackId) {
        BaseEntity baseEntity = new BaseEntity<>();
        baseEntity.ret = 0;
        // The enabled flag is sent as 1 or 0 in the result field with ret 0.
        baseEntity.result = CompatUtil.isNotificationEnabled(PCSDK.getInstance().getContext()) ? 1 : 0;
        PCSDK.getInstance().sendCB2Unity(callbackId, JSON.toJSONString(baseEntity));
    }

    public static void openNotificationSetting() {
        // Opens the notification settings and reports success at once on a fixed route.
        CompatUtil.openNotificationSettings(PCSDK.getInstance().getContext());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/setting", Results.success());
    }

    /**
     * Hands an upload to the optional OSS module through reflection, passing the bucket name and
     * the raw payload.
     */
    public static void uploadOss(String bucketName, String json) {
        try {
            Class<?> routeClass = Class.forName("com.beltador.oss.OssRoute");
            try {
                // Failing to set debug mode is only printed and does not stop the upload.
                routeClass.getMethod("setDebug", boolean.class)
                        .invoke(null, PCSDK.getInstance().isDebugMode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            routeClass.getMethod("upload", String.class, String.class)
                    .invoke(null, bucketName, json);
        } catch (Exception e) {
            // Any failure to find or call the upload method, including a missing class, is
            // rethrown as RuntimeException instead of being reported on a route.
            throw new RuntimeException(e);
        }
    }


    public static void routerError(String url, String json) {
        // Reports -9 on the given url, turned into the text "null" when the url is null.
        BaseResult baseResult = new BaseResult();
        baseResult.setRet(-9);
        baseResult.setMsg("router error, please check");
        PCSDK.getInstance().sendCB2Unity(String.valueOf(url), baseResult);
    }


    /**
     * Single entry point: validates the url, gives an empty payload a default, lets interceptors
     * act, and then dispatches through RouterGen.
     */
    public static void router(String url, String json) {
        PGLog.d("url = " + url);
        // Without a url there is nothing to dispatch, so the error is reported and dispatch stops.
        if (url == null) {
            routerError(url, json);
            return;
        }
        if (TextUtils.isEmpty(json)) {
            //参数为空时默认 "{}"
            json = "{}";
        }
        try {
            // 预处理可直接拦截某些调用
            boolean hasIntercept = RouterHelper.interceptBeforeRoute(url, json);
            // When an interceptor has handled the call, RouterGen is skipped entirely.
            if (hasIntercept) {
                return;
            }

            // Any exception from dispatch becomes a -4 reply on the same url, with the exception's
            // message.
            RouterGen.router(url, json);
        } catch (Exception e) {
            PGLog.w(e);
            BaseResult baseResult = new BaseResult();
            baseResult.setRet(-4);
            baseResult.setMsg(e.getMessage());
            // For a fastjson parse error nested two levels deep, the innermost cause's message
            // replaces the outer one.
            if (e instanceof JSONException) {
                if (e.getCause() != null && e.getCause().getCause() != null) {
                    baseResult.setMsg(e.getCause().getCause().getMessage());
                }
            }
            PCSDK.getInstance().sendCB2Unity(url, baseResult);
        }
    }

    public static void router(String url, String json, RouterCallback callback) {
        // The callback is registered with CallbackInterceptor before dispatch, so it is in place
        // when the handler sends its result.
        CallbackInterceptor.asCallback(url, callback);
        router(url, json);
    }

    public static void GuestLogin() {
        // Reached from login when accountType is 3; PCUser runs the guest login and reports it.
        PCUser.getInstance().guestLogin();
    }

}
