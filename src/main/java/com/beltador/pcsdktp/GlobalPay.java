/*
 * Payment adapter that hands each AbsPay operation (charge type lookup, payment and product query)
 * straight to the matching static GlobalSDK method without changes.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

public class GlobalPay extends AbsPay {

    @Override
    public boolean isSupportMethod(String method) {
        // Reports support for any method name, whatever its value.
        return true;
    }

    @Override
    public String getChargeType(PayData data) {
        return GlobalSDK.getChargeType(data);
    }

    @Override
    public void pay(ChargeEntity data) {
        GlobalSDK.pay(data);
    }

    @Override
    public void queryProducts(ProductData data) {
        GlobalSDK.queryProductInfo(data);
    }
}
