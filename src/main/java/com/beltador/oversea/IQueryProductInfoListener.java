/*
 * Receives the BillingResult and the product details for the ids queried through
 * GFApi.queryProductInfo.
 */
package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface IQueryProductInfoListener {

    void onQueryProductInfoResult(BillingResult billingResult, List<ProductDetails> list);

}
