/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), whose store servers can not
 * be reached here. Written from the project's callers; see LocalStore for how it answers.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's store, kept in memory (not part of the real library). It starts with no
 * products and with payment not approved: every billing flow then ends unpaid (USER_CANCELED).
 * Only a test's own calls add products (addProduct) and let payments go through
 * (setPayApproved(true)). A paid product stays owned until its purchase is consumed.
 */
public final class LocalStore {

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payApproved;

    private LocalStore() {
    }

    public static synchronized void addProduct(String productId, String title, String description,
                                               long priceAmountMicros, String priceCurrencyCode) {
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP,
                title, description, priceAmountMicros, priceCurrencyCode));
    }

    public static synchronized void setPayApproved(boolean approved) {
        payApproved = approved;
    }

    /** Empties the store and withdraws the approval. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payApproved = false;
    }

    static synchronized boolean isPayApproved() {
        return payApproved;
    }

    static synchronized ProductDetails find(String productId, String productType) {
        ProductDetails details = products.get(productId);
        if (details == null || !details.getProductType().equals(productType)) {
            return null;
        }
        return details;
    }

    static synchronized boolean isOwned(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized Purchase buy(String productId, String accountId, String profileId) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(),
                System.currentTimeMillis(), accountId, profileId);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            ProductDetails details = products.get(purchase.getSkus().get(0));
            if (details == null || details.getProductType().equals(productType)) {
                list.add(purchase);
            }
        }
        return list;
    }

    static synchronized boolean consume(String purchaseToken) {
        return purchaseToken != null && owned.remove(purchaseToken) != null;
    }
}
