/*
 * Declares the Retrofit endpoints for account handling: logins by phone, password, third party or
 * one-click token, registration, guest accounts and their binding, password reset, verification
 * codes, real-name info, takeover codes, captcha and risk reporting, and token refresh. Most calls
 * are GETs whose arguments travel in the query string; the captcha, risk and renewal calls are
 * form-encoded POSTs. Results arrive as Flowable, except the captcha calls, which return
 * Observable, and riskInfo2, which returns a Call.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.CheckTPResult;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.QueryAgeResult;
import com.beltador.gamelib.model.bean.RegisterResult;
import com.beltador.gamelib.model.bean.RenewResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.BindResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {
    @GET("/v1/regloginphone")
    Flowable<AuthLoginResult> phoneRegLogin(@Query("phone") String phone, @Query("code") String code);

    @GET("/v1/login")
    Flowable<AuthLoginResult> accountLogin(@Query("account") String account, @Query("password") String password);

    @RiskCheckConfig
    @GET("/v1/login")
    Flowable<AuthLoginResult> guestLogin(@Query("account") String account, @Query("password") String password);

    /**
     * 一键登录/注册
     */
    @GET("/v1/oneclickreglogin")
    Flowable<AuthLoginResult> phoneAutoLogin(@Query("thirdtoken") String thirdToken);

    /**
     * Map-based calls send each entry as a query parameter; Retrofit rejects a null key or value
     * in the map with an exception.
     */
    @GET("/v1/regemailbycode")
    Flowable<RegisterResult> registerEmailAccount(@QueryMap Map<String, String> map);

    @GET("/v1/regphone")
    Flowable<RegisterResult> registerPhoneAccount(@QueryMap Map<String, String> map);

    /**
     * The path already carries ignorePhonePass=true and Retrofit appends the account parameter
     * after it, e.g. /v1/accountexists?ignorePhonePass=true&account=abc.
     */
    @GET("/v1/accountexists?ignorePhonePass=true")
    Flowable<AccountDetectResult> detectAccount(@Query("account") String account);

    @GET("/v1/getrealinfo")
    Flowable<QueryRNResult> getRealInfo(@Query("nid") String nid, @Query("token") String token);

    /**
     * Takes a map and hits gamebindemail; the four-argument guestBindEmail overload further down
     * targets bindguestaccount instead.
     */
    @GET("/v1/gamebindemail")
    Flowable<BindResult> guestBindEmail(@QueryMap Map<String, String> map);

    @GET("/v1/gamebindphone")
    Flowable<BindResult> guestBindPhone(@QueryMap Map<String, String> map);

    @GET("/v1/gamebind3rd")
    Flowable<GuestBindResult> guestBindTp(@QueryMap Map<String, String> map);

    @GET("/v1/ungamebind3rd")
    Flowable<GuestBindResult> guestUnbindTp(@QueryMap Map<String, String> map);

    @GET("/v1/isguest")
    Flowable<GuestCheckResult> checkGuest(@Query("nid") String nid, @Query("token") String token);

    @GET("/v1/resetpassemailraw")
    Flowable<BaseSvrResult> resetEmailPassword(@Query("account") String account, @Query("password") String password, @Query("code") String code);

    @GET("/v1/resetpassphone")
    Flowable<BaseSvrResult> resetPhonePassword(@Query("phone") String phone, @Query("password") String password, @Query("code") String code);

    /**
     * bindThirdParty and authLogin share the 3rdlogin prefix and both take maps; only authLogin
     * yields login data as an AuthLoginResult.
     */
    @GET("/v1/3rdlogin/bind")
    Flowable<BaseSvrResult> bindThirdParty(@QueryMap Map<String, String> map);

    @GET("/v1/3rdlogin/login")
    Flowable<AuthLoginResult> authLogin(@QueryMap Map<String, String> map);

    @GET("/v1/3rdlogin/name")
    Flowable<BindInfoResult> getBindInfo(@Query("nid") String nid);

    /**
     * The int accounttype is written as its decimal text, so 2 goes out as accounttype=2, as in
     * sendCodeById and verifyCodeById below.
     */
    @GET("/v1/resetpasscode")
    Flowable<BaseSvrResult> resetPassById(@Query("nid") String nid,@Query("token") String token,@Query("accounttype") int type,@Query("password") String password,@Query("code") String code);

    /**
     * Two guest generators: this v2 path sends the id as deviceid, while the v1 call below sends
     * it under the name device.
     */
    @GET("/v2/genguest")
    Flowable<GuestResult> getGuestAccount(@Query("deviceid") String deviceId);

    @GET("/v1/genguest")
    Flowable<GuestResult> getUnbindGuestAccount(@Query("device") String deviceIdKey);

    @GET("/v1/codebyid")
    Flowable<BaseSvrResult> sendCodeById(@Query("nid") String nid,@Query("token") String token,@Query("accounttype") int type);

    @GET("/v1/verifycodebyid")
    Flowable<BaseSvrResult> verifyCodeById(@Query("nid") String nid,@Query("token") String token,@Query("accounttype") int type,@Query("code") String code);

    @GET("/v1/emailcoderaw")
    Flowable<BaseSvrResult> sendEmailCode(@Query("Email") String email);

    @GET("/v1/emailcoderawcheck")
    Flowable<BaseSvrResult> checkEmailCode(@Query("account") String account,@Query("code") String code);

    @GET("/v1/phonecode")
    Flowable<BaseSvrResult> sendPhoneCode(@Query("phone") String phone);

    @GET("/v1/phonecodecheck")
    Flowable<BaseSvrResult> checkPhoneCode(@Query("phone") String phone,@Query("code") String code);

    /**
     * addRealInfo here and addRealInfo3rd below differ in path, the latter under /v1/youth, and
     * both take free-form maps.
     */
    @GET("/v1/addrealinfo")
    Flowable<BaseSvrResult> addRealInfo(@QueryMap Map<String, String> map);

    @GET("/v1/3rdlogin/bindemail")
    Flowable<BaseSvrResult> thirdPartyBindEmail(@Query("nid") String nid, @Query("token") String token,@Query("email") String email,@Query("password") String password);

    /**
     * Overloads the map-based guestBindEmail by signature only; it sends the guest credentials as
     * gaccount and gpassword alongside the target account and password.
     */
    @GET("/v1/bindguestaccount")
    Flowable<BaseSvrResult> guestBindEmail(@Query("gaccount") String gAccount, @Query("gpassword") String gPassword,@Query("account") String account ,@Query("password") String password);

    /**
     * Only nid and token are sent, and the reply is a plain BaseSvrResult with no dedicated
     * payload type.
     */
    @GET("/v2/verify")
    Flowable<BaseSvrResult> verifyToken(@Query("nid") String nid, @Query("token") String token);

    @GET("/v1/youth/addrealinfo3rd")
    Flowable<BaseSvrResult> addRealInfo3rd(@QueryMap Map<String, String> map);

    @GET("/v1/queryrealinfo3rd")
    Flowable<QueryAgeResult> tpQueryAge(@QueryMap Map<String, String> map);

    /**
     * Takeover codes: the 3rd variants take maps, while create, index and takeover take fixed
     * parameters; both takeover calls decode into TakeOverCodeUseResult.
     */
    @GET("/v1/takeovercode/check3rd")
    Flowable<CheckTPResult> TpTakeoverCheck(@QueryMap Map<String, String> map);

    @GET("/v1/takeovercode/takeover3rd")
    Flowable<TakeOverCodeUseResult> Tptakeover(@QueryMap Map<String, String> map);

    @GET("/v1/takeovercode/create")
    Flowable<TakeOverCodeResult> createTakeoverCode(@Query("nid") String nid,@Query("token") String token,@Query("password") String password);

    @GET("/v1/takeovercode/index")
    Flowable<TakeOverCodeResult> getTakeOverCode(@Query("nid") String nid,@Query("token") String token);

    @GET("/v1/takeovercode/takeover")
    Flowable<TakeOverCodeUseResult> useTakeoverCode(@Query("code") String code,@Query("password") String password);

    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchainit")
    Observable<String> captchaInit(@Field("channel") String channel,
                                   @Field("nid") String nid,
                                   @Field("account") String account,
                                   @Field("phone") String phone,
                                   @Field("extra") String extra,
                                   @Field("isriskhandle") int isriskhandle);

    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchaverify")
    Observable<BaseSvrResult> captchaVerify(@Field("channel") String channel,
                                            @Field("nid") String nid,
                                            @Field("account") String account,
                                            @Field("phone") String phone,
                                            @FieldMap Map<String, String> params,
                                            @Field("isriskhandle") int isriskhandle);

    /**
     * Same request as riskInfo but returned as a Call, which can be run synchronously with
     * execute() or queued, instead of a Flowable.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Call<RiskResult> riskInfo2(@Field("type") int type,
                               @Field("devicetoken") String deviceToken,
                               @Field("account") String account,
                               @Field("phone") String phone,
                               @Field("extra") String extra);

    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Flowable<RiskResult> riskInfo(@Field("type") int type,
                                  @Field("devicetoken") String deviceToken,
                                  @Field("account") String account,
                                  @Field("phone") String phone,
                                  @Field("extra") String extra);

    /**
     * Two refresh routes: refreshToken sends the token as a query parameter on a GET, while
     * renewal posts it as the form field refresh_token.
     */
    @GET("/v1/token")
    Flowable<RefreshTokenResult> refreshToken(@Query("refreshtoken") String refreshToken);

    @FormUrlEncoded
    @POST("/v1/token/renewal")
    Flowable<RenewResult> renewal(@Field("refresh_token") String refreshToken);
}
