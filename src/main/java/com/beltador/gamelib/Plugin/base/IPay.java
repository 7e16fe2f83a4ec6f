package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

/**
 * Pay plugin (id 2).
 */
public interface IPay extends IPlugin {
    void pay(ChargeEntity entity);

    void payUI(PayData payData);

    /**
     * A numeric charge type; a non-numeric value is an error message, an empty one stops the order.
     */
    String getChargeType(PayData payData);

    void orderComplete(String json);

    /**
     * AbsPay forwards ret and msg unchanged to the game on the buy route.
     */
    void createOrderFailed(int ret, String msg);

    void queryProducts(ProductData productData);
}
