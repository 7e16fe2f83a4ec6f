/*
 * Payment constants. PayMethod numbers the payment routes as ints from 0 to 9, and QrChargeType
 * holds string codes for QR-code charges.
 */
package com.beltador.gamelib.constant;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class PayConstant {

    /** 支付方式 */
    public @interface PayMethod {
        /**
         * DEFAULT and PAY_UI take 0 and 1, ahead of the specific WeChat, Alipay, MyCard and GASH
         * channels.
         */
        int DEFAULT = 0;
        int PAY_UI = 1;

        /** 微信代理 */
        int WX_PROXY = 2;
        /** 微信官方 */
        int WX_OFFICIAL = 3;
        /** 微信扫码 */
        int WX_QRCODE = 4;

        /** 支付宝普通 */
        int ALIPAY_NORMAL = 5;
        /** 支付宝花呗 */
        int ALIPAY_HUABEI = 6;
        /** 支付宝扫码 */
        int ALIPAY_QRCODE = 7;

        /** MYCARD */
        int MYCARD = 8;
        /** GASH */
        int GASH = 9;
    }

    // These codes are strings, not ints, so they must be compared with equals.
    public @interface QrChargeType {
        String ALI = "98";
        String WX = "100";
    }

}
