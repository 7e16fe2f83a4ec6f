/*
 * Declares one Retrofit GET that binds a device id, sending every map entry as a query parameter.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PushApi {

    @GET("/v1/device/bind")
    Flowable<BaseSvrResult> bindDeviceId(@QueryMap Map<String, String> queryMap);

}
