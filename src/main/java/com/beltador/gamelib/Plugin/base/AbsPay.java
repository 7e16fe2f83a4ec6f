package com.beltador.gamelib.Plugin.base;

import com.beltador.compat.PayHelper;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * Default pay plugin: the charge type comes from the developer config, and every operation a
 * channel does not provide answers -9 "not support" on its route.
 */
public abstract class AbsPay implements IPay {

    /**
     * pay, payUI and createOrderFailed all answer on this route, so the game sees one result
     * stream for purchases.
     */
    private static final String PAY = "papersdk://api/pay/buy";

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method reads as unsupported unless a subclass overrides this as well as the
        // operation.
        return false;
    }

    @Override
    public void pay(ChargeEntity entity) {
        PCSDK.getInstance().sendCB2Unity(PAY, new BaseResult(-9, "not support"));
    }

    @Override
    public void payUI(PayData payData) {
        PCSDK.getInstance().sendCB2Unity(PAY, new BaseResult(-9, "not support"));
    }

    @Override
    public String getChargeType(PayData payData) {
        return PayHelper.getChargeType();
    }

    @Override
    public void orderComplete(String json) {
        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/ordercomplete",
                new BaseResult(-9, "not support"));
    }

    @Override
    public void createOrderFailed(int ret, String msg) {
        // The code and message of the failure are passed through unchanged, not replaced by -9.
        PCSDK.getInstance().sendCB2Unity(PAY, new BaseResult(ret, msg));
    }

    @Override
    public void queryProducts(ProductData productData) {
        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo",
                new BaseResult(-9, "not support"));
    }
}
