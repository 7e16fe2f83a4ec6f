/*
 * Receives the Play Billing purchases found by GFApi.checkUnconsume.
 */
package com.beltador.oversea;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface ICheckUnconsumeListener {
    void onCheckUnconsumeResult(List<Purchase> purchases);

}
