/*
 * Receives the BillingResult of a GFApi.consumeProduct call.
 */
package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;

public interface IConsumeProductListener {
    void onConsumeProductFinished(BillingResult billingResult);
}
