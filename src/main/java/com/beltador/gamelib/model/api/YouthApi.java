/*
 * Declares form-encoded POST endpoints for youth login checks and online-time reports. Three
 * methods share the checklogin path: two YouthResult overloads differ only by the region field,
 * and checkLoginRaw sends the same fields as the second but returns an untyped Object.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.result.YouthResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The marker sits on the interface itself rather than on single methods.
 */
@RiskCheckConfig
public interface YouthApi {

    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<YouthResult> checkLogin(
            @Field("nid") String nid, @Field("token") String token, @Field("platform") String platform, @Field("device") String deviceModel);
    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<YouthResult> checkLogin(
            @Field("nid") String nid, @Field("token") String token, @Field("platform") String platform, @Field("device") String deviceModel,@Field("region") String region);

    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<Object> checkLoginRaw(
            @Field("nid") String nid, @Field("token") String token, @Field("platform") String platform, @Field("device") String deviceModel,@Field("region") String region);

    /**
     * onlinedelta is a long and islogout an int, both written as decimal text; the deviceId
     * argument is sent under the same device field name that checkLogin fills with deviceModel.
     */
    @FormUrlEncoded
    @POST("/v1/youth/reportonline")
    Flowable<YouthResult> reportOnlineDuration(
            @Field("nid") String nid, @Field("token") String token, @Field("platform") String platform, @Field("zoneid") String zoneId, @Field("roleid") String roleId, @Field("onlinedelta") long duration, @Field("device") String deviceId, @Field("islogout") int isLogout, @Field("region") String region);
}
