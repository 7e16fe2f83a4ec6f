/*
 * Runs the account features of the SDK: sign-up, login, guest accounts, binding, password reset,
 * verification codes, real-name data, takeover codes and safety accounts. Most public methods
 * either forward to the IUser plugin set in init, or build a Retrofit request, submit it through
 * SimpleRequestPoster and send the reply as JSON through PCSDK.sendCB2Unity under a fixed callback
 * key per operation, often with a PCAnalyse event as well. The shared state is the mAuthLoginData
 * session: logins fill it, logout clears it, and most authenticated requests read it through
 * getNid and getToken. Guest credentials and guest bind info persist in PCPrefer across runs.
 * Replies arrive later in Consumer callbacks, so request methods return before their answer is
 * sent, and most transport errors reach the callback as code -1 with the throwable's message.
 */
package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IUser;
import com.beltador.gamelib.model.api.SafeAccountApi;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestBindEntity;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.RegisterResult;
import com.beltador.gamelib.model.bean.SafeAccountInfoResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.BindResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.youth.online.OnlineTiming;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements PluginHolder through init, which binds the user plugin that the forwarding methods
 * below depend on.
 */
public class PCUser implements PluginHolder {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PCUser mInstance;
    /**
     * User plugin that PluginFactory returns for id 1 in init. It stays null until init runs, or
     * if the factory returns null. While it is null, every method guarded by checkNotNull only
     * logs and skips the plugin call.
     */
    private IUser mUser;
    /**
     * Current login session: a null value means not logged in. Its nid and token go into most
     * authenticated requests. It is volatile, so a value written by a response callback is visible
     * to any thread that reads the field after that write.
     */
    private volatile AuthLoginResult mAuthLoginData;

    /**
     * Private callback, used only by guestAccountLogin. onSuccess receives every parsed server
     * reply, including replies whose ret reports a failure, so each listener must check isSuccess
     * or ret itself. onFailed receives only the message of a request error.
     */
    private interface AccountLoginListener{
        void onSuccess(AuthLoginResult data);
        void onFailed(String message);
    }

    /**
     * Returns the shared instance and creates it on the first call. init still has to be called on
     * it before the plugin-backed methods do anything.
     */
    public static PCUser getInstance() {
        if (mInstance == null) {
            mInstance = new PCUser();
        }
        return mInstance;
    }

    /**
     * Takes the user plugin with id 1 from PluginFactory and casts it to IUser. Call this before
     * login, logout, bind or any other plugin-forwarding method; until then those methods only log
     * through checkNotNull.
     */
    @Override
    public void init() {
        mUser = (IUser) PluginFactory.getInstance().getPlugin(1);
    }

    /**
     * Returns whether the plugin is set and logs a debug line when it is not. Every mUser call in
     * this class is guarded by this check except the one in innerAppReview, which does its own
     * null test.
     */
    private boolean checkNotNull() {
        if (mUser == null) {
            PGLog.d("user plugin is null");
        }
        return mUser != null;
    }

    /**
     * Unlike the other forwarding methods, a missing plugin is not skipped silently here. The
     * callback key supplied by the caller receives a default error, so the caller still gets an
     * answer when the plugin is absent.
     */
    public void innerAppReview(String callback, String innerIntent) {
        if (mUser == null) {
            PCSDK.getInstance().sendCB2Unity(callback, Results.defaultError("user plugin is null"));
        } else {
            mUser.innerAppReview(callback, innerIntent);
        }
    }

    /**
     * 查询指定方法的支持情况
     *
     * @param method api方法名
     * @return 支持情况
     */
    public boolean isSupport(String method) {
        // Returns false when the plugin is missing, so before init every method name reports as
        // unsupported.
        if (checkNotNull()) {
            return mUser.isSupportMethod(method);
        }
        return false;
    }

    /**
     * 展示登录页
     */
    public void login() {
        // Without a plugin this returns without doing anything and sends no callback, so the
        // caller gets no login result at all.
        if (checkNotNull()) {
            mUser.login();
        }
    }

    /**
     * 直接登录
     *
     * @param loginWay 登陆方式
     */
    public void login(int loginWay) {
        if (checkNotNull()) {
            mUser.loginCustom(loginWay);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Marks the logout state in GameUtil and notifies OnlineTiming before the plugin is asked
        // to log out.
        GameUtil.setOnThePointOfLogout(true);
        OnlineTiming.onLogout();
        if (checkNotNull())
            mUser.logout();
        // The session and the LOCAL_ACCOUNT_INFO flag are cleared even when the plugin is missing.
        // From then on getNid and getToken return empty strings, and the methods that test
        // mAuthLoginData answer "not login".
        mAuthLoginData = null;
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
    }

    /**
     * 退出
     */
    public void exit() {
        if (checkNotNull())
            mUser.exit();
    }

    /**
     * True when PCPrefer holds a non-empty guest account name. guestLogin, guestBindPaper and
     * guestBindPhone test the same key, and the bind, unbind and takeover flows below write to it.
     */
    public boolean hasLocalGuest(){
        return !TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""));
    }

    /**
     * Picks phone or email registration from the account string and the allowed accountType: 0
     * accepts either form, 1 only phone and 2 only email. The phone check runs first, so with type
     * 0 a string that passes it takes the phone path. Example: an account that passes only the
     * email check, sent with accountType 1, fails both branches and gets -4 without any request.
     */
    public void registerAccount(String account, String pwd, String vcode, String realName,
                                String realId, int accountType) {
        Flowable<RegisterResult> response;
        if (StringUtils.isChinaPhoneLegal(account) && (accountType == 0 || accountType == 1)) {
            Map<String, String> registerPhoneParams = UserHelper
                    .getRegisterPhoneParams(account, pwd, vcode, realName, realId);
            response = RetrofitClient.create(UserApi.class).registerPhoneAccount(registerPhoneParams);
        }else if (StringUtils.isEmail(account) && (accountType == 0 || accountType == 2)){
            Map<String, String> registerEmailParams = UserHelper
                    .getRegisterEmailParams(account, pwd, vcode, realName, realId);
            response = RetrofitClient.create(UserApi.class).registerEmailAccount(registerEmailParams);
        } else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/register",
                    new BaseResult(-4, "account type error"));
            return;
        }
        // A server reply goes to the callback unchanged, and then a register event is logged. The
        // event carries accountType exactly as passed in, so 0 is reported even when the phone or
        // email path was taken. The error field is empty on success and holds ret otherwise.
        SimpleRequestPoster.commit(response, new Consumer<RegisterResult>() {
            @Override
            public void accept(RegisterResult result) throws Exception {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/register",JSON.toJSONString(result));
                PCAnalyse.getInstance().registerReport(null,
                        result.isSuccess() ? "success" : "fail",
                        result.isSuccess() ? "" : String.valueOf(result.getRet()),
                        accountType,
                        2,
                        result.getNid());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A request error reports -1 with the throwable's message and is logged through
                // routerReport, not registerReport, so no nid is recorded for it.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/register",
                        new BaseResult(-1, throwable.getMessage()));
                PCAnalyse.getInstance().routerReport("Regitser", "fail",
                        throwable.getMessage(), accountType, 2);
            }
        });

    }

    /**
     * 注册游戏帕帕账号
     *
     * @param email 邮箱
     * @param vcode 验证码
     * @param pwd 密码
     * @param realName 真实姓名
     * @param realId 身份证号
     */
    public void registerEmail(String email, String vcode, String pwd, String realName,
                              String realId) {

        // Email-only registration with no format check on the address. UserHelper receives the
        // password before the code, which is the reverse of this method's own parameter order. Its
        // analytics report account type 2 and its callback key differs from registerAccount's.
        Map<String, String> registerParams = UserHelper
                .getRegisterEmailParams(email, pwd, vcode, realName, realId);

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .registerEmailAccount(registerParams),
                new Consumer<RegisterResult>() {
                    @Override
                    public void accept(RegisterResult result) throws Exception {
                        PGLog.d("register email ret" + result.getRet() + result.getMsg());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regemail", JSON.toJSONString(result));
                        PCAnalyse.getInstance().registerReport(null,
                                result.isSuccess() ? "success" : "fail",
                                result.isSuccess() ? "" : String.valueOf(result.getRet()),
                                2,
                                2,
                                result.getNid());
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regemail",
                                new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Regitser", "fail",
                                throwable.getMessage(), 2,
                                2);
                    }
                });
    }

    /**
     * 注册手机
     *
     * @param number 手机号
     * @param pwd 账号密码
     * @param vcode 验证码
     * @param realName 真实姓名
     * @param realId 身份证号
     */
    public void registerPhone(String number, String pwd, String vcode, String realName,
                              String realId) {
        // Phone-only registration with no format check on the number. Its analytics report account
        // type 1 and its results use their own callback key.
        Map<String, String> registerParams = UserHelper
                .getRegisterPhoneParams(number, pwd, vcode, realName, realId);

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .registerPhoneAccount(registerParams),
                new Consumer<RegisterResult>() {
                    @Override
                    public void accept(RegisterResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regphone", JSON.toJSONString(result));
                        PCAnalyse.getInstance().registerReport(null,
                                result.isSuccess() ? "success" : "fail",
                                result.isSuccess() ? "" : String.valueOf(result.getRet()),
                                1,
                                2,
                                result.getNid());
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regphone",
                                new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Regitser", "fail",
                                throwable.getMessage(), 1,
                                2);
                    }
                });
    }

    /**
     * 检测账号是否存在
     *
     * @param account String
     */
    public void accountExit(String account) {
        // Sends the account to detectAccount and passes the reply through unchanged. It needs no
        // session and changes no state.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).detectAccount(account),
                new Consumer<AccountDetectResult>() {
                    @Override
                    public void accept(AccountDetectResult result) throws Exception {
                        PGLog.d("account detect" + result.getRet() + result.getMsg());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/exists",
                                JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/exists",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 账号密码登录
     */
    public void passwordLogin(String account, String password) {
        // Stores the reply as the session only on success, so a failed login leaves any earlier
        // session in place. The session is assigned directly, not through setAuthLoginData, so
        // push binding and LOCAL_ACCOUNT_INFO are not updated here.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).accountLogin(account, password),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult result) throws Exception {
                        PGLog.d("account login ret" + result.getRet() + result.getMsg());
                        if (result.isSuccess()) {
                            mAuthLoginData = result;
                        }
                        // The analytics account type is 1 when the account passes the phone check
                        // and 2 otherwise, so any account that is not a phone number is counted as
                        // 2.
                        PCAnalyse.getInstance().routerReport(
                                "Login",
                                result.isSuccess() ? "success" : "fail",
                                result.isSuccess() ? "" : String.valueOf(result.getRet()),
                                StringUtils.isChinaPhoneLegal(account) ? 1 : 2,
                                2);
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/passwordlogin", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/passwordlogin",
                                new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Login", "fail",
                                throwable.getMessage(), StringUtils.isChinaPhoneLegal(account) ? 1 : 2,
                                2);
                    }
                });
    }

    /**
     * 手机号验证码注册登录
     *
     * @param number String
     * @param code String
     */
    public void phoneRegLogin(final String number, final String code) {
        // Registers and logs in with one phone-code call. A reply with isnew 1 is logged as a
        // registration event, any other value as a login event. Both use account type 1, and 1 is
        // also passed as the last routerReport argument.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).phoneRegLogin(number, code),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult result) throws Exception {
                        PGLog.d("account login ret" + result.getRet() + result.getMsg());
                        if (result.isSuccess()) {
                            mAuthLoginData = result;
                        }
                        // The event name is taken from isnew even when the reply failed, so a
                        // failed reply that still carries isnew 1 is logged as a failed
                        // registration.
                        PCAnalyse.getInstance().routerReport(result.getIsnew() == 1
                                        ? "Regitser" : "Login",
                                result.isSuccess() ? "success" : "fail",
                                result.isSuccess() ? "" : String.valueOf(result.getRet()),
                                1,
                                1);
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regloginphone", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/regloginphone",
                                new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Login", "fail",
                                throwable.getMessage(), 1,
                                1);
                    }
                });
    }

    /**
     * Takes the nid as an argument instead of reading the session, so bind info can be queried for
     * an account other than the logged-in one.
     */
    public void queryBindInfo( String nid) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getBindInfo(nid),
                new Consumer<BindInfoResult>() {
                    @Override
                    public void accept(BindInfoResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/info", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/info",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Returns an empty string when no session exists. Request builders below pass this result
     * straight on, so a missing session sends an empty token instead of failing locally.
     */
    public String getToken() {
        if (mAuthLoginData != null)
            return mAuthLoginData.getToken();
        return "";
    }

    /**
     * Returns an empty string when no session exists. getCode, checkCode and resetPassword treat
     * an empty nid as "not logged in" when they pick the id-based path.
     */
    public String getNid() {
        if (mAuthLoginData != null)
            return mAuthLoginData.getNid();
        return "";
    }

    /**
     * Returns the session object itself, so changes a caller makes to it also change what later
     * requests send.
     */
    public AuthLoginResult getAuth() {
        return mAuthLoginData;
    }

    /**
     * The only session setter that also binds the push device id with the new nid and token and
     * sets LOCAL_ACCOUNT_INFO to true. Passing null binds with two empty strings, because getNid
     * and getToken fall back to them.
     */
    public void setAuthLoginData(AuthLoginResult authLoginData) {
        mAuthLoginData = authLoginData;
        PCPush.getInstance().bindDeviceId(getNid(), getToken());
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, true);
    }

    /**
     * Sends the whole current session object as the login result. tpAddRN uses it to finish a
     * third-party login after the real-name step.
     */
    public void loginSuccessCB() {
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                JSON.toJSONString(mAuthLoginData));
    }

    /**
     * 通知用户插件准备就绪
     */
    public void prepared() {
        // Forwards the ready signal to the plugin and does nothing if the plugin is missing.
        if (checkNotNull())
            mUser.prepared();
    }

    /**
     * 上传游戏数据
     *
     * @param gameData 游戏数据
     */
    public void submitExtraData(GameData gameData) {
        // Stores the game data in GameUtil before checking the plugin. createDurationReport can
        // then find the role and zone even when no plugin is set.
        GameUtil.getInstance().setGameData(gameData);
        if (checkNotNull())
            mUser.submitExtraData(gameData);
    }

    /**
     * 构建在线时长上报请求
     *
     * @param duration 在线时长
     */
    public Flowable<YouthResult> createDurationReport(long duration) {
        // Builds the online-duration report but does not start it. A missing session or missing
        // game data becomes a Flowable that fails at once, not a thrown exception, so the caller's
        // error consumer handles both cases. The request sends nid, token, the assembled region,
        // zone, role, duration, Android id, the GameUtil logout flag and the plain region.
        AuthLoginResult auth = getAuth();
        if (auth == null) {
            return Flowable.error(new RuntimeException("account already logout, auth is null"));
        }
        if (!GameUtil.hasGameData()) {
            return Flowable.error(new RuntimeException("\u8fdb\u5165\u533a\u670d\u672a\u8c03\u7528'papersdk://api/account/submitdata'\u6216\u8005\u5df2\u7ecf\u9000\u51fa\u6e38\u620f\u533a\u670d"));
        }
        String roleId = GameUtil.getInstance().getRoleId();
        String zoneId = GameUtil.getInstance().getZoneId();
        return RetrofitClient.create(YouthApi.class)
                .reportOnlineDuration(auth.getNid(), auth.getToken(), PCSDK.getInstance().getAssembledRegion(), zoneId,
                        roleId, duration, DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getContext()), GameUtil.isLogout(),
                        PCSDK.getInstance().getRegion());
    }

    /**
     * 上报在线时长
     *
     * @param duration 在线时长
     */
    public void reportOnlineDuration(long duration) {
        // On success this sends result.asResult(), not the raw reply. Transport errors and the two
        // precondition failures from createDurationReport all go out through Results.defaultError.
        SimpleRequestPoster.commit(createDurationReport(duration),
                new Consumer<YouthResult>() {
                    @Override
                    public void accept(YouthResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction",
                                JSON.toJSONString(result.asResult()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction",
                                Results.defaultError(throwable));
                    }
                });
    }

    /**
     * 设置登录信息后绑定第三方帐号
     *
     * @param type 平台类型
     */
    public void bindThirdPartyAccount(String nid, String accessToken, int type) {
        // Replaces the session with a new object that holds only nid and token, which drops any
        // refresh token or guest flag from an earlier session. The replacement happens even when
        // the plugin is missing and bind is skipped.
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(accessToken);
        if (checkNotNull()) mUser.bind(type);
    }

    /**
     * 第三方帐号绑定
     *
     * @param type 平台类型
     */
    public void bind(int type) {
        // Starts a plugin-side bind of the given platform type under the current session.
        if (checkNotNull()) mUser.bind(type);
    }

    /**
     * 游客绑定操作
     *
     * @param type 平台类型
     */
    public void guestBindThirdParty(int type) {
        // Forwards exactly as bind does; nothing in this class separates the guest case from the
        // regular one.
        if (checkNotNull()) mUser.bind(type);
    }

    /**
     * 游客绑定操作
     */
    public void guestBindUi(String data) {
        // Passes the caller's data string to the plugin's guest-bind screen unchanged.
        if (checkNotNull()) mUser.guestBindUi(data);
    }

    /**
     * 第三方帐号解绑
     *
     * @param type 平台类型
     */
    public void unbind(int type) {
        // Forwards the unbind request to the plugin; the session and stored guest data are not
        // touched here.
        if (checkNotNull()) mUser.unbind(type);
    }

    /**
     * 第三方帐号建立绑定
     *
     * @param entity 登录返回实体类
     */
    public void bindthirdParty(LoginEntity entity) {
        // A non-zero ret from the third-party step is passed on unchanged under the bind key, and
        // no server call is made. Otherwise the bind parameters combine the entity with the
        // current nid and token, so without a session the request carries empty strings.
        if (entity.getRet() != 0) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(entity));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                        .bindThirdParty(UserHelper.getBindParams(entity, getNid(), getToken())),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 第三方帐号登录鉴权
     *
     * @param bean 登录返回实体类
     */
    public void thirdPartyLoginAuth(LoginEntity bean) {
        // A failed third-party step is passed on as the login result and nothing is sent to the
        // server. On a successful auth reply the session is set, and when the plugin is present
        // the method stops after mUser.reportAge without sending any callback from here.
        if (bean.getRet() != 0) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(bean));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).authLogin(UserHelper.getAuthParams(bean)),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult result) throws Exception {
                        if (result.isSuccess()) {
                            mAuthLoginData = result;
                            PCAnalyse.getInstance().routerReport(result.getIsnew() == 1 ?
                                            "Regitser" : "Login",
                                    "success",
                                    "",
                                    bean.getAccountType(),
                                    4);
                            if (checkNotNull()) {
                                mUser.reportAge();
                                return;
                            }
                        }
                        // Reached when the server reply failed, or when it succeeded but the
                        // plugin is missing. In both cases the reply goes to the login callback
                        // and logout runs, which clears any session set just above. Example: a
                        // successful reply with no plugin sends the success JSON and then clears
                        // the session.
                        if (!result.isSuccess()) {
                            PCAnalyse.getInstance().routerReport("Login",
                                    "fail",
                                    String.valueOf(result.getRet()),
                                    bean.getAccountType(),
                                    4);
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                                JSON.toJSONString(result));
                        logout();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport error only reports and logs. The session is left unchanged
                        // and logout does not run.
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                                new BaseResult(-1, throwable.getMessage()));
                        PCAnalyse.getInstance().routerReport("Login", "fail",
                                throwable.getMessage(),
                                bean.getAccountType(),
                                4);
                    }
                });
    }

    /**
     * 第三方帐号补充实名信息
     *
     * @param type 平台类型
     */
    public void tpAddRN(int type) {
        // Adds real-name data for a third-party account using the session's nid and token. The
        // server's answer is only logged. Success and transport error both end by sending the
        // current session as the login result through loginSuccessCB.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).addRealInfo3rd(UserHelper
                        .getTPAddInfoParams(type, getNid(), getToken())),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PGLog.d("add 3rd info ret = " + result.getRet());
                        loginSuccessCB();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PGLog.d("add 3rd info ret = ");
                        loginSuccessCB();
                    }
                });
    }

    /**
     * 游客绑定帕帕帐号（手机或邮箱）
     *
     * @param number String
     * @param vcode String
     * @param accountType int
     */
    public void guestBindPaper(String number, String vcode, int accountType){
        // Needs a stored guest name and answers -5 without a request when there is none. It then
        // picks phone or email binding with the same type rule as registerAccount: 0 either form,
        // 1 phone, 2 email. Both paths send the session's nid and token with the number and code.
        if(TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""))){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guest",
                    new BaseResult(-5, "no local guest account"));
            return;
        }
        Flowable<BindResult> response;
        if (StringUtils.isChinaPhoneLegal(number) && (accountType == 0 || accountType==1)){
            response =RetrofitClient.create(UserApi.class).guestBindPhone(UserHelper.getGuestBindParams(getNid(), getToken(), number, vcode));
        }else if(StringUtils.isEmail(number) && (accountType==0 || accountType==2)){
            response =RetrofitClient.create(UserApi.class).guestBindEmail(UserHelper.getGuestBindParams(getNid(), getToken(), number, vcode));
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guest",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BindResult>() {
                    @Override
                    public void accept(BindResult result) throws Exception {
                        // On success the account stops being a guest. The session gets the new
                        // refresh token and isguest 0, a GuestBindEntity with the bound account,
                        // its type, the old guest name and the session is saved as
                        // GUEST_BIND_INFO, and then the guest name and password are cleared. The
                        // guest name has to be read before those clears, or the entity would store
                        // an empty name.
                        if (result.isSuccess()) {
                            mAuthLoginData.setRefresh_token(result.getRefreshToken());
                            mAuthLoginData.setIsguest(0);
                            GuestBindEntity guestBindEntity = new GuestBindEntity();
                            guestBindEntity.setAccount(number);
                            // The type is worked out again from the number, not taken from
                            // accountType: 1 when the number passes the phone check, 2 otherwise.
                            guestBindEntity.setAccountType(StringUtils.isChinaPhoneLegal(number) ? 1 : 2);
                            guestBindEntity.setGuestAccount(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""));
                            guestBindEntity.setAuthLoginResult(getAuth());
                            PCPrefer.setString(PCPrefer.GUEST_BIND_INFO,JSON.toJSONString(guestBindEntity));
                            // With the name cleared, hasLocalGuest returns false and the next
                            // guestLogin generates a new guest instead of reusing this one.
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,"");
                            PCPrefer.setString(PCPrefer.GUEST_PWD,"");
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guest", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guest",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 游客绑定邮箱
     *
     * @param number String
     * @param vcode String
     */
    @Deprecated
    public void bindEmailAccount(String number, String vcode, String inviteCode, String country){
        // Passes its four arguments straight to UserApi and only passes the reply on. No session
        // data is added here and no local guest data changes.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).guestBindEmail(number, vcode, inviteCode, country),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guesttoemail", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guesttoemail",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 游客绑定手机
     *
     * @param number String
     * @param vcode String
     */
    public void guestBindPhone(String number, String vcode){
        // Phone-only form of guestBindPaper with no format check on the number. When no guest is
        // stored it answers -1, not the -5 that guestBindPaper uses, and on success it stores
        // account type 1 without checking.
        if(TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""))){
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guesttophone",
                new BaseResult(-1, "no local guest account"));
        return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).guestBindPhone(UserHelper.getGuestBindParams(getNid(), getToken(), number, vcode)),
                new Consumer<BindResult>() {
                    @Override
                    public void accept(BindResult result) throws Exception {
                        if (result.isSuccess()) {
                            mAuthLoginData.setRefresh_token(result.getRefreshToken());
                            mAuthLoginData.setIsguest(0);
                            GuestBindEntity guestBindEntity = new GuestBindEntity();
                            guestBindEntity.setAccount(number);
                            guestBindEntity.setAccountType(1);
                            guestBindEntity.setGuestAccount(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""));
                            guestBindEntity.setAuthLoginResult(getAuth());
                            PCPrefer.setString(PCPrefer.GUEST_BIND_INFO,JSON.toJSONString(guestBindEntity));
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,"");
                            PCPrefer.setString(PCPrefer.GUEST_PWD,"");
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guesttophone", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/guesttophone",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 游客绑定第三方帐号
     *
     * @param accessToken String
     */
    public void guestBindTp(String accessToken) {
        // On success only the stored guest name is cleared. The guest password, the session and
        // GUEST_BIND_INFO stay as they are. The reply uses the same callback key as
        // bindthirdParty.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).guestBindTp(UserHelper.getGuestTpParams(accessToken)),
                new Consumer<GuestBindResult>() {
                    @Override
                    public void accept(GuestBindResult result) throws Exception {
                        if(result.isSuccess()){
                                PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,"");
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp",
                                JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 第三方帐号绑定邮箱
     *
     * @param email String
     * @param vcode String
     * @param password String
     */
    public void thirdPartyBindEmail(String email, String vcode, String password, String inviteCode){
        // Passes the four values to UserApi unchanged and sends the reply on; no local state is
        // read or written.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).thirdPartyBindEmail(email, vcode, password, inviteCode),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/tptoemail", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/tptoemail",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 游客解绑第三方帐号
     *
     * @param accessToken String
     */
    public void guestUnbindTp(String accessToken) {
        // After a successful unbind, the account returned by the server is stored as the guest
        // name again, so hasLocalGuest becomes true. An empty account leaves storage unchanged,
        // and the guest password key is never written here.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).guestUnbindTp(UserHelper.getGuestTpParams(accessToken)),
                new Consumer<GuestBindResult>() {
                    @Override
                    public void accept(GuestBindResult result) throws Exception {
                        if (result.isSuccess() && !TextUtils.isEmpty(result.getAccount())){
                            String account = result.getAccount();

                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,account);
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp",
                                JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 切换登录区服
     *
     */
    public void migrate(String region, String platform, int id) {
        // Forwards the region switch to the plugin. This class's session and stored guest data are
        // left unchanged.
        if (checkNotNull())
            mUser.migrate(region, platform, id);
    }

    /**
     * Passes the agreement choice to the plugin, or drops it silently if the plugin is missing.
     */
    public void onUserAgreement(boolean agreed) {
        if (checkNotNull())
            mUser.onUserAgreementAgreed(agreed);
    }

    /**
     * Forwards the phone authentication type to the plugin; without a plugin nothing happens and
     * no callback is sent.
     */
    public void phoneAuth(int type) {
        if (checkNotNull())
            mUser.phoneAuth(type);
    }

    /**
     * Hands the caller's data string to the plugin's real-name screen unchanged.
     */
    public void realNameUi(String data) {
        if (checkNotNull())
            mUser.realNameUi(data);
    }

    /**
     * Starts the plugin-side takeover for the given type. The server-side takeover code flow is in
     * useTakeoverCode further down.
     */
    public void takeover(int type) {
        if (checkNotNull())
            mUser.takeover(type);
    }

    /**
     * 帕帕游戏帕帕帐号密码重置
     *
     * @param email String
     * @param vcode String
     * @param password String
     */
    public void resetEmailPwd(String email, String vcode, String password){
        // Upper-cases the verification code before sending, unlike resetPhonePwd, which sends its
        // code as given. A null vcode throws a NullPointerException before any request is made.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).resetEmailPassword(email, password, vcode.toUpperCase()),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PGLog.d("reset email"+result.getRet()+result.getMsg());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass/email", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass/email",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 帕帕游戏帕帕帐号密码重置（验证码）
     *
     * @param account String
     * @param passwd String
     * @param Vcode String
     * @param type int
     */
    public void resetPassword(String account, String passwd, String Vcode, int type){
        // type must be 0, 1 or 2; anything else gets -4 "type error". The branches are tried in
        // order. An empty account with type 1 or 2 and a non-empty session nid resets by id.
        // Otherwise an email or phone account is checked against the same type rule as
        // registerAccount. If an empty account still fails every check, it gets -1 "not login",
        // and any other account gets -4.
        if(type!=0 && type!=2 && type!=1){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass",
                    new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> response;
        if(TextUtils.isEmpty(account) && type!=0 && !TextUtils.isEmpty(getNid())){
            // The id path proves ownership through the session's nid and token, so the caller
            // needs no account string. Its code is upper-cased just as on the email path.
            response = RetrofitClient.create(UserApi.class).resetPassById(getNid(), getToken(),type, passwd, Vcode.toUpperCase());
        }else if (StringUtils.isEmail(account) && (type==0 || type == 2)) {
            response = RetrofitClient.create(UserApi.class).resetEmailPassword(account, passwd, Vcode.toUpperCase());
        }else if (StringUtils.isChinaPhoneLegal(account) && (type==0 || type==1)){
            // Only the phone path sends the code without upper-casing it.
            response = RetrofitClient.create(UserApi.class).resetPhonePassword(account, passwd, Vcode);
        }else if (TextUtils.isEmpty(account) && type!=0){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass",
                    new BaseResult(-1, "not login"));
            return;
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 帕帕游戏帕帕帐号密码重置
     *
     * @param phone String
     * @param vcode String
     * @param password String
     */
    public void resetPhonePwd(String phone, String vcode, String password){
        // Phone-only reset with no format check; unlike resetEmailPwd, the code is sent exactly as
        // given.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).resetPhonePassword(phone, password, vcode),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PGLog.d("reset phone"+result.getRet()+result.getMsg());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass/phone", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/resetpass/phone",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 游客帐号登录
     */
    public void guestLogin(){
        // With a stored guest name, logs in with the stored name and password. Without one, asks
        // the server for a guest account, stores the returned credentials and then logs in with
        // them. Every outcome ends at the login callback key, except the retry case below.
        if(!TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""))){
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD,""), new AccountLoginListener() {
                @Override
                public void onSuccess(AuthLoginResult data) {
                    if(data.isSuccess()){
                        mAuthLoginData = data;
                    }
                    PCAnalyse.getInstance().routerReport("Login",
                            data.isSuccess()?"success":"fail",
                            data.isSuccess()?"":String.valueOf(data.getRet()),
                            3,2);
                    // When the reply has ret 1009 or 1020, the stored name is cleared and
                    // guestLogin runs again. The nested call therefore takes the generate path,
                    // and only its result reaches the callback. It cannot repeat this step,
                    // because the generate path does not test these codes. The stale login was
                    // already logged to analytics as a failure.
                    if(data.getRet()==1009 || data.getRet()==1020){// 本地游客账号已失效，重新生成游客账号
                        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,"");
                        guestLogin();
                    }else{
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(data));
                    }
                }

                @Override
                public void onFailed(String message) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                            new BaseResult(-1, message));
                    PCAnalyse.getInstance().routerReport("Login", "fail",
                            message, 3, 2);
                }
            });
        }else{
            // The device key is the Android id and the serial joined by an underscore, both read
            // from the current activity.
            SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                            .getGuestAccount(DeviceInfoUtils
                                    .getAndroidId(PCSDK.getInstance().getActivity()) + "_"
                                    + DeviceInfoUtils.getSerial(PCSDK.getInstance().getActivity())),
                    new Consumer<GuestResult>() {
                        @Override
                        public void accept(GuestResult guestResult) throws Exception {
                            PGLog.d("generate guest ret" + guestResult.getRet() + guestResult
                                    .getMsg());
                            // The credentials are saved before the login attempt, so a later
                            // guestLogin reuses them even if this login fails.
                            if (guestResult.isSuccess()){
                                PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,guestResult.getAccount());
                                PCPrefer.setString(PCPrefer.GUEST_PWD,guestResult.getPassword());
                                guestAccountLogin(guestResult.getAccount(),
                                        guestResult.getPassword(), new AccountLoginListener() {
                                    @Override
                                    public void onSuccess(AuthLoginResult data) {
                                        if(data.isSuccess()){
                                            // isnew from the generate reply is copied into the
                                            // session, so the login JSON shows whether a new guest
                                            // was made. The analytics event name is chosen from
                                            // the same flag, but only a successful login stores
                                            // the session.
                                            data.setIsnew(guestResult.getIsnew());
                                            mAuthLoginData = data;
                                        }
                                        PCAnalyse.getInstance()
                                                .routerReport(guestResult.getIsnew() == 1 ?
                                                        "Regitser" : "Login",
                                                        data.isSuccess()?"success":"fail",
                                                        data.isSuccess()?"":String.valueOf(data.getRet()),
                                                        3, 2);
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(data));
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                                                new BaseResult(-1, message));
                                        PCAnalyse.getInstance().routerReport("Login",
                                                "fail",
                                                message,
                                                3, 2);
                                    }
                                });
                            } else {
                                // A failed generation is logged as a failed registration, and the
                                // raw generate reply is sent as the login result.
                                PCAnalyse.getInstance().routerReport("Regitser",
                                        "fail",
                                        String.valueOf(guestResult.getRet()),
                                        3, 2);
                                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                                        JSON.toJSONString(guestResult));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login",
                                    new BaseResult(-1, throwable.getMessage()));
                            PCAnalyse.getInstance().routerReport("Login",
                                    "fail",
                                    throwable.getMessage(),
                                    3, 2);
                        }
                    });
        }
    }

    /**
     * Guest login for the takeover flow, answering under its own callback key. A stored guest is
     * reused only when needLogin is false. Otherwise the guest account is fetched again, through
     * getGuestAccount when newGuest is true and getUnbindGuestAccount when it is false, both keyed
     * by the same device string as guestLogin.
     */
    public void TakeoverGuestLogin(final boolean newGuest, boolean needLogin){
        if(!TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""))&&!needLogin){
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD,""), new AccountLoginListener() {
                        @Override
                        public void onSuccess(AuthLoginResult data) {
                            // Unlike guestLogin, codes 1009 and 1020 are not retried: the callback
                            // gets -8 and the stored guest is kept. Any other reply, including
                            // other failures, becomes the session and is sent on.
                            if(data.getRet()==1009 || data.getRet()==1020){// 账号已被接管
                                PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                        new BaseResult(-8, "account has been token over"));
                            }else{
                                mAuthLoginData = data;
                                PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                        JSON.toJSONString(data));
                            }
                            PCAnalyse.getInstance().routerReport("Login",
                                    data.isSuccess()?"success":"fail",
                                    data.isSuccess()?"":String.valueOf(data.getRet()),
                                    3, 2);
                        }

                        @Override
                        public void onFailed(String message) {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                    new BaseResult(-1, message));
                            PCAnalyse.getInstance().routerReport("Login", "fail",
                                    message, 3, 2);
                        }
                    });
        }else{

            SimpleRequestPoster.commit(newGuest?RetrofitClient.create(UserApi.class)
                                    .getGuestAccount(DeviceInfoUtils
                                            .getAndroidId(PCSDK.getInstance().getActivity()) + "_"
                                            + DeviceInfoUtils
                                            .getSerial(PCSDK.getInstance().getActivity()))
                                    :RetrofitClient.create(UserApi.class)
                                    .getUnbindGuestAccount(DeviceInfoUtils
                                            .getAndroidId(PCSDK.getInstance().getActivity()) + "_"
                                            + DeviceInfoUtils
                                            .getSerial(PCSDK.getInstance().getActivity()))
                            ,
                            new Consumer<GuestResult>() {
                                @Override
                                public void accept(GuestResult guestResult) throws Exception {
                                    if (guestResult.isSuccess()){
                                        // The fetched credentials overwrite any stored guest, then
                                        // are read back from PCPrefer for the login, so the login
                                        // uses exactly what was stored.
                                        PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,guestResult.getAccount());
                                        PCPrefer.setString(PCPrefer.GUEST_PWD,guestResult.getPassword());
                                        guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT,""),
                                                PCPrefer.getString(PCPrefer.GUEST_PWD,""), new AccountLoginListener() {
                                                    @Override
                                                    public void onSuccess(AuthLoginResult data) {
                                                        // isnew is copied and the reply becomes the session
                                                        // even when this login failed, the same as on the
                                                        // reuse path above.
                                                        data.setIsnew(guestResult.getIsnew());
                                                        mAuthLoginData = data;
                                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                                                JSON.toJSONString(data));
                                                        PCAnalyse.getInstance().routerReport(
                                                                guestResult.getIsnew() == 1 ?
                                                                        "Regitser" : "Login",
                                                                data.isSuccess()?"success":"fail",
                                                                data.isSuccess()?"":String.valueOf(data.getRet()),
                                                                3, 2);
                                                    }

                                                    @Override
                                                    public void onFailed(String message) {
                                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                                                new BaseResult(-1, message));
                                                        PCAnalyse.getInstance().routerReport("Login", "fail",
                                                                message, 3, 2);
                                                    }
                                                });
                                    }else{
                                        // A failed fetch is passed on unchanged. No analytics
                                        // event is logged for it here, unlike guestLogin's
                                        // generate failure.
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                                JSON.toJSONString(guestResult));
                                    }

                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/guestlogin",
                                            new BaseResult(-1, throwable.getMessage()));
                                    PCAnalyse.getInstance().routerReport("Login",
                                            "fail",
                                            throwable.getMessage(),
                                            3, 2);
                                }
                            });
        }
    }

    /**
     * Posts the guest login and passes every parsed reply to onSuccess, whatever its ret, so
     * success checks belong to the listener. Only transport errors reach onFailed. This method
     * never writes the session itself.
     */
    private void guestAccountLogin(final String account, String pwd, final AccountLoginListener successCB){
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class)
                .guestLogin(account, pwd), new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult authLoginResult) throws Exception {
                        PGLog.d("account login ret" + authLoginResult.getRet() +
                                authLoginResult.getMsg());
                        successCB.onSuccess(authLoginResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        successCB.onFailed(throwable.getMessage());
                    }
                });
    }

    /**
     * 刷新token
     *
     * @param refreshToken String
     */
    public void refreshToken(String refreshToken){
        // On success, only the access token of the existing session is replaced. With no session
        // the reply is still sent on, but nothing is stored. The refresh token passed in is not
        // kept by this class.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).refreshToken(refreshToken),
                new Consumer<RefreshTokenResult>() {
                    @Override
                    public void accept(RefreshTokenResult result) throws Exception {
                        if(result.isSuccess() && mAuthLoginData!=null){
                            mAuthLoginData.setToken(result.getAccess_token());
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/refreshtoken", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/refreshtoken",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param account String
     * @param type int
     */
    public void getCode(String account, int type){
        // Routes with the same type rule and branch order as resetPassword, sending a code by
        // session id, to an email address or to a phone. Example: an account that passes only the
        // email check, sent with type 1, skips the id path because it is not empty, is refused on
        // the email path by type, fails the phone check, and gets -4 "account type error".
        if(type!=0 && type!=2 && type!=1){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/code",
                    new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> response;
        if(TextUtils.isEmpty(account) && type!=0 && !TextUtils.isEmpty(getNid())){
            response = RetrofitClient.create(UserApi.class).sendCodeById(getNid(), getToken(), type);
        }else if (StringUtils.isEmail(account) && (type==0 || type == 2)) {
            response = RetrofitClient.create(UserApi.class).sendEmailCode(account);
        }else if (StringUtils.isChinaPhoneLegal(account) && (type==0 || type==1)){
            response = RetrofitClient.create(UserApi.class).sendPhoneCode(account);
        }else if (TextUtils.isEmpty(account) && type!=0){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/code",
                    new BaseResult(-1, "not login"));
            return;
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/code",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/code", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/code",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 校验验证码
     *
     * @param account String
     * @param code String
     * @param type int
     */
    public void checkCode(String account, String code, int type){
        // Same routing as getCode. Only the email path upper-cases the code here; the id and phone
        // paths send it as given, whereas resetPassword also upper-cases on its id path.
        if(type!=0 && type!=2 && type!=1){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifycode",
                    new BaseResult(-4, "type error"));
            return;
        }
        Flowable<BaseSvrResult> response;
        if(TextUtils.isEmpty(account) && type!=0 && !TextUtils.isEmpty(getNid())){
            response = RetrofitClient.create(UserApi.class).verifyCodeById(getNid(), getToken(), type, code);
        }else if (StringUtils.isEmail(account) && (type==0 || type == 2)) {
            response = RetrofitClient.create(UserApi.class).checkEmailCode(account, code.toUpperCase());
        }else if (StringUtils.isChinaPhoneLegal(account) && (type==0 || type==1)){
            response = RetrofitClient.create(UserApi.class).checkPhoneCode(account, code);
        }else if (TextUtils.isEmpty(account) && type!=0){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifycode",
                    new BaseResult(-1, "not login"));
            return;
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifycode",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifycode", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifycode",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 获取邮箱验证码
     *
     * @param email String
     */
    public void getEmailCode(String email){
        // Requests an email code with no format check and no session. getCode is the variant that
        // checks the input and picks the route.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).sendEmailCode(email),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/emailcode", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/emailcode",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 获取短信验证码
     *
     * @param phone String
     */
    public void getPhoneCode(String phone){
        // Requests an SMS code with no format check and no session; the reply is passed on
        // unchanged under its own key.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).sendPhoneCode(phone),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/phonecode", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/phonecode",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 二次实名
     * @param name String
     * @param idcard String
     */
    public void addRealInfo(String name, String idcard){
            // The request parameters come from UserHelper using only the name and the id card
            // number. This method reads no session and stores nothing.
            SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).addRealInfo(UserHelper.getAddRealInfoParams(name, idcard)),
                    new Consumer<BaseSvrResult>() {
                        @Override
                        public void accept(BaseSvrResult result) throws Exception {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/realname", JSON.toJSONString(result));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/realname",
                                    new BaseResult(-1, throwable.getMessage()));
                        }
                    });
    }

    /**
     * 实名用户信息查询
     */
    public void getRNInfo(){
        // Tests the session object rather than the nid, so a session holding an empty nid still
        // sends the request.
        if(mAuthLoginData==null){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/realnameinfo",
                    new BaseResult(-1, "not login"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getRealInfo(getNid(), getToken()),
                new Consumer<QueryRNResult>() {
                    @Override
                    public void accept(QueryRNResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/realnameinfo", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/realnameinfo",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 创建接管码
     */
    public void createTakeoverCode(String password){
        // Needs a session. The password goes with the session's nid and token, and the reply,
        // including any code it carries, is sent on unchanged.
        if(mAuthLoginData==null){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/create",
                    new BaseResult(-1, "not login"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).createTakeoverCode(getNid(), getToken(), password),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/create", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/create",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 获取接管码
     */
    public void getTakeoverCode(){
        // Needs a session and reads the current account's takeover code. useTakeoverCode uses the
        // same request for its "already logged in" check.
        if(mAuthLoginData==null){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/index",
                    new BaseResult(-1, "not login"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getTakeOverCode(getNid(), getToken()),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/index", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/index",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * With no session, goes straight to redeeming the code. With a session, it first fetches the
     * current account's own code. A successful fetch whose code equals the entered one answers -6,
     * because the code belongs to the account already logged in. Any other reply, including a
     * failed fetch, goes on to redeem, and only a transport error stops the flow with -1.
     */
    public void useTakeoverCode(String code, String password){
        if(mAuthLoginData==null){
            useTakeoverCodeStep2(code, password);
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getTakeOverCode(getNid(), getToken()),
                new Consumer<TakeOverCodeResult>() {
                    @Override
                    public void accept(TakeOverCodeResult result) throws Exception {
                        if(result.isSuccess() && result.getCode().equals(code)){
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover",
                                    new BaseResult(-6, "has loged in"));
                        }else{
                            useTakeoverCodeStep2(code, password);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 使用接管码
     * @param code String
     * @param password String
     */
    private void useTakeoverCodeStep2(String code, String password){
        // On success, the account and password returned by the takeover are stored as the guest
        // credentials. The next guestLogin, or TakeoverGuestLogin with needLogin false, then logs
        // in as the taken-over account. The session itself is not changed here.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).useTakeoverCode(code, password),
                new Consumer<TakeOverCodeUseResult>() {
                    @Override
                    public void accept(TakeOverCodeUseResult result) throws Exception {
                        if(result.isSuccess()){
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT,result.getAccount());
                            PCPrefer.setString(PCPrefer.GUEST_PWD,result.getPassword());
                        }
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 通过保密方式重置密码
     */
    public void resetSafePass(String account, String password, String inviteCode, int accountType,
                              String verifyCode, int safeType){
        // The safetype sent is 3 minus safeType, so 1 becomes 2 and 2 becomes 1. Other values go
        // through the same arithmetic without a check, for example 0 becomes 3. The safe code is
        // upper-cased, and a null verifyCode throws before any request.
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("safecode", verifyCode.toUpperCase());
        params.put("safetype", String.valueOf(3-safeType));
        // inviteCode fills the country field and is left out when empty; the safety methods below
        // follow the same rule.
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        // The email check runs before the phone check here, the reverse of registerAccount, so
        // with type 0 a string accepted by both checks is sent as email.
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/resetpass",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).resetPass(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/resetpass", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/resetpass",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 验证保密方式
     */
    public void verifySafeCode(String account, String verifyCode, String inviteCode,
                               int accountType, int safeType){
        // The account is checked before safeType, so a bad account answers "account type error"
        // even when safeType is also invalid. safeType 2 checks a mail code and 1 a phone code,
        // and it is used directly, without the 3-minus mapping of resetSafePass.
        Map<String, String> params = new HashMap<>();
        params.put("safecode", verifyCode.toUpperCase());
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/verify",
                    new BaseResult(-4, "account type error"));
            return;
        }
        Flowable<BaseSvrResult> response;
        if(safeType==2){
            response =RetrofitClient.create(SafeAccountApi.class).checkMailCode(params);
        }else if(safeType==1){
            response =RetrofitClient.create(SafeAccountApi.class).checkPhoneCode(params);
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/verify",
                    new BaseResult(-4, "safe type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/verify", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/verify",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 保密方式获取
     */
    public void getSafeAccount(String account, String inviteCode, int accountType){
        // Sends only the account and the optional country and passes the reply on unchanged; no
        // session is used.
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/get",
                    new BaseResult(-4, "account type error"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).getSafeAccount(params),
                new Consumer<SafeAccountInfoResult>() {
                    @Override
                    public void accept(SafeAccountInfoResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/get", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/get",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 发送保密方式验证码
     */
    public void sendSafeCode(String account, String inviteCode, int accountType, int safeType){
        // Checks the account with the same rule as verifySafeCode and reads safeType the same way:
        // 2 sends a mail code, 1 a phone code, and any other value answers -4 without a request.
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/send",
                    new BaseResult(-4, "account type error"));
            return;
        }
        Flowable<BaseSvrResult> response;
        if(safeType==2){
            response =RetrofitClient.create(SafeAccountApi.class).sendMailCode(params);
        }else if(safeType==1){
            response =RetrofitClient.create(SafeAccountApi.class).sendPhoneCode(params);
        }else{
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/send",
                    new BaseResult(-4, "safe type error"));
            return;
        }
        SimpleRequestPoster.commit(response,
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/send", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/code/send",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }


    /**
     * 绑定保密账号
     */
    public void bindSafeAccount(String account, String userVerifyCode, String inviteCode, int accountType,
                                String safeAccount, String safeCode, int safeAccountType){
        // Checks two accounts with the same 0/1/2 rule. The main account fills email or phone, and
        // the safe account fills safeemail or safephone. Only the safe code is upper-cased; the
        // user's code is sent as given. Example: a phone main account with an email safe account
        // sends phone and safeemail in one request.
        Map<String, String> params = new HashMap<>();
        params.put("code", userVerifyCode);
        params.put("safecode", safeCode.toUpperCase());
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/account",
                    new BaseResult(-4, "account type error"));
            return;
        }
        if(StringUtils.isEmail(safeAccount)  && (safeAccountType == 0 || safeAccountType == 2)){
            params.put("safeemail", safeAccount);
        }else if(StringUtils.isChinaPhoneLegal(safeAccount)  && (safeAccountType == 0 || safeAccountType == 1)){
            params.put("safephone", safeAccount);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/account",
                    new BaseResult(-4, "safe account type error"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).bindSafeAccount(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/account", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/account",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 通过当前保密方式更换保密账号
     */
    public void bindSafeAccountByCurrent(String account, int accountType, String inviteCode, int curSafeType,
                                         String curCode, String safeAccount, String safeCode, int safeAccountType){
        // Proves the current safety method with currsafecode and currsafetype and the new one with
        // safecode. currsafetype is 3 minus curSafeType, so 1 and 2 swap as in resetSafePass. Both
        // codes are upper-cased, so a null code throws before any request. The callback key
        // differs from bindSafeAccount's.
        Map<String, String> params = new HashMap<>();
        params.put("currsafecode", curCode.toUpperCase());
        params.put("safecode", safeCode.toUpperCase());
        params.put("currsafetype", String.valueOf(3-curSafeType));
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("country", inviteCode);
        }
        if(StringUtils.isEmail(account)  && (accountType == 0 || accountType == 2)){
            params.put("email", account);
        }else if(StringUtils.isChinaPhoneLegal(account)  && (accountType == 0 || accountType == 1)){
            params.put("phone", account);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/secuity",
                    new BaseResult(-4, "account type error"));
            return;
        }
        if(StringUtils.isEmail(safeAccount)  && (safeAccountType == 0 || safeAccountType == 2)){
            params.put("safeemail", safeAccount);
        }else if(StringUtils.isChinaPhoneLegal(safeAccount)  && (safeAccountType == 0 || safeAccountType == 1)){
            params.put("safephone", safeAccount);
        }else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/secuity",
                    new BaseResult(-4, "safe account type error"));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(SafeAccountApi.class).bindSafeAccountByCurrent(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/secuity", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/security/bind/secuity",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * 校验token
     */
    public void verifyToken(String nid, String token){
        // Replaces the session with the given nid and token before the server answers, and the
        // replacement stays even when verification fails. It is assigned directly, not through
        // setAuthLoginData, so push binding and LOCAL_ACCOUNT_INFO are not updated.
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(token);

        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).verifyToken(nid, token),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifytoken", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/verifytoken",
                                new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }
}
