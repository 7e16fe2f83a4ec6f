/*
 * Receives the BillingResult and the list of purchases from a GFApi.pay call.
 */
package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPayListener {
    void onPayResult(BillingResult billingResult, List<Purchase> list);
}
