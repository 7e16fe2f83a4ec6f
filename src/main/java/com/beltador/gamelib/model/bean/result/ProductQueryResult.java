package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.ProductDetail;

import java.util.List;

/**
 * Answer of pay/productinfo: ret and msg plus the products found.
 */
public class ProductQueryResult extends BaseResult {
    /**
     * Null when the answer has no data key, so check before iterating.
     */
    private List<ProductDetail> data;

    public List<ProductDetail> getData() {
        return data;
    }

    public void setData(List<ProductDetail> data) {
        this.data = data;
    }
}
