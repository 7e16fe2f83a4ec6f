/*
 * Sends tlog payloads to a caller-given URL: the two post overloads put it in a form-encoded body,
 * one also adding caller headers, while sendTlog puts it in the query string.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

@RiskCheckConfig
public interface TlogApi {
    @FormUrlEncoded
    @POST
    Flowable<BaseSvrResult> post(
            @Url String url, @Field("tlog") String tlog);

    @FormUrlEncoded
    @POST
    Flowable<BaseSvrResult> post(@HeaderMap Map<String, String> headers,
                                 @Url String url, @Field("tlog") String tlog);

    @GET
    Flowable<BaseSvrResult> sendTlog(@Url String url, @Query("tlog") String tlog);
}
