package com.beltador.compat;

import java.math.BigDecimal;

/**
 * @hide
 */
public class MoneyUtil {

    /**
     * 将 元 转换成 分
     *
     * @param money 元
     * @return 分
     */
    public static int convertToFen(String money) {
        // Throws NumberFormatException for non-numeric or null input.
        BigDecimal bd1 = new BigDecimal(money);//元
        BigDecimal bd2 = new BigDecimal("100");//1元
        BigDecimal result = bd1.multiply(bd2);
        // intValue drops the fraction and wraps on overflow, so 12.345 yuan gives 1234 fen.
        return result.intValue();
    }

    public static int multiply10(String money) {
        BigDecimal bd1 = new BigDecimal(money);//元
        BigDecimal bd2 = new BigDecimal("10");
        BigDecimal result = bd1.multiply(bd2);
        // Scales by 10 with the same truncation and overflow rules as convertToFen.
        return result.intValue();
    }
}
