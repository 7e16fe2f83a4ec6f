/*
 * Declares a Retrofit GET to /v1/regemailbycode that sends each map entry as a query parameter and
 * emits a ServerResult.
 */
package com.beltador.login;

import com.beltador.compat.entities.ServerResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RegisterApi {
    @GET("/v1/regemailbycode")
    Flowable<ServerResult> registerEmailAccount(@QueryMap Map<String, String> params);
}
