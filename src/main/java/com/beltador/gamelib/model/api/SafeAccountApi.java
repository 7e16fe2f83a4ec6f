/*
 * Declares Retrofit GET endpoints for a secondary safe account: reading its info, binding it,
 * sending and checking phone or mail codes, and resetting its password, each taking a free-form
 * map.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.SafeAccountInfoResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SafeAccountApi {
    @GET("/v1/getusersafe")
    Flowable<SafeAccountInfoResult> getSafeAccount(
            @QueryMap Map<String, String> queryMap);

    @GET("/v1/bindsafe")
    Flowable<BaseSvrResult> bindSafeAccount(
            @QueryMap Map<String, String> queryMap);

    /**
     * The send and check calls share one pattern: each map becomes query parameters and the reply
     * is a plain BaseSvrResult, so callers decide which keys go out.
     */
    @GET("/v1/safephonecodebymain")
    Flowable<BaseSvrResult> sendPhoneCode(
            @QueryMap Map<String, String> queryMap);

    @GET("/v1/safephonecodecheckbymain")
    Flowable<BaseSvrResult> checkPhoneCode(
            @QueryMap Map<String, String> queryMap);

    @GET("/v1/safeemailcodebymain")
    Flowable<BaseSvrResult> sendMailCode(
            @QueryMap Map<String, String> queryMap);

    @GET("/v1/safeemailcodecheckbymain")
    Flowable<BaseSvrResult> checkMailCode(
            @QueryMap Map<String, String> queryMap);

    /**
     * Hits a separate path from bindSafeAccount with the same map-to-query form and the same plain
     * result type.
     */
    @GET("/v1/bindsafebycurr")
    Flowable<BaseSvrResult> bindSafeAccountByCurrent(
            @QueryMap Map<String, String> queryMap);

    @GET("/v1/resetpasssafe")
    Flowable<BaseSvrResult> resetPass(
            @QueryMap Map<String, String> queryMap);
}
