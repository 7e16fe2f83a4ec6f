package com.beltador.compat;

/**
 * 统计时使用的键值, 包括：
 * 账号类型
 * 角色ID
 * 商品ID
 * 商品名称
 * 商品描述
 * 商品金额
 * 订单ID
 */
public class AnalyticsKeyConstants {
    /**
     * These strings are map keys read by analytics plugins, so renaming one silently drops that
     * field.
     */
    public static final String ACCOUNT_TYPE = "accountType";//账号类型
    public static final String ROLE_ID = "roleId";//角色ID
    public static final String PRODUCT_ID = "productId";//商品ID
    public static final String PRODUCT_NAME = "productName";//商品名称
    public static final String PRODUCT_DESC = "productDesc";//商品描述
    public static final String AMOUNT = "amount";//商品金额
    public static final String ORDER_ID = "orderId";//订单ID
}
