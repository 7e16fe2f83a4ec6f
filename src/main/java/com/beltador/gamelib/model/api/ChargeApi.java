/*
 * Declares the Retrofit endpoints for payment flows: checking and reporting a charge, fetching an
 * order id, delivering a third-party order, and querying trade and charge state, each answered as
 * a Flowable of a decoded result.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.OrderStatus;
import com.beltador.gamelib.model.bean.QueryChargeResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChargeApi {

    @POST("/v1/youth/checkcharge")
    Flowable<ChargeResult> checkCharge(
            @QueryMap Map<String, String> queryMap);


    @POST("/v1/youth/reportcharge")
    Flowable<ChargeResult> reportCharge(@QueryMap Map<String, String> queryMap);

    @POST("/v1/3rdcharge/deliver")
    Flowable<BaseSvrResult> deliver(
            @QueryMap Map<String, String> queryMap);

    @POST("/v1/3rdcharge/getorderid")
    Flowable<GetOrderResult> getOrder(@QueryMap Map<String, String> queryMap);

    /**
     * Each of the three values goes out as a separate query parameter, and a null argument is
     * dropped from the URL rather than sent.
     */
    @GET("/v1/3rdcharge/querytrade")
    Flowable<OrderStatus> getTradeStatus(@Query("orderId") String orderId, @Query("nid") String nid, @Query("token") String token);

    @POST("/v1/3rdcharge/querycharge")
    Flowable<QueryChargeResult> queryCharge(@QueryMap Map<String, String> queryMap);
}
