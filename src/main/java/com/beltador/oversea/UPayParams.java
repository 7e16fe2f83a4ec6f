package com.beltador.oversea;

/**
 * One store purchase: the server order id, the store product id and the buying role.
 */
public class UPayParams {

    /**
     * All three stay null until set; nothing here checks that they are present.
     */
    private String orderId;
    private String productId;
    private String roleId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
