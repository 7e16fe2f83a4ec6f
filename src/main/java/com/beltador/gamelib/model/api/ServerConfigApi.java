/*
 * Fetches the client configuration from one endpoint, either decoded into a ConfigResult or kept
 * as the raw body string.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.ConfigResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface ServerConfigApi {

    @RiskCheckConfig
    @GET("/v1/conf/sdkclient")
    Flowable<ConfigResult> getConfig();

    @RiskCheckConfig
    @GET("/v1/conf/sdkclient")
    Flowable<String> getOriginConfig();
}
