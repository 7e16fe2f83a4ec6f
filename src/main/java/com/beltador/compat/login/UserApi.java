/*
 * Retrofit interface that posts refresh_token as a form field to the renewal path, returning a
 * Flowable.
 */
package com.beltador.compat.login;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    @FormUrlEncoded
    @POST("/v1/token/renewal")
    Flowable<RenewResult> renewal(@Field("refresh_token") String refreshToken);
}
