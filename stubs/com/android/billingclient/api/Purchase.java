/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), whose store servers can not
 * be reached here. Written from the project's callers; see LocalStore for how it answers.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String purchaseToken, long purchaseTime,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(productId));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Never null here, even when both ids are null; Play Billing gives null when neither id was
     * set.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** The local store holds no signing key, so nothing is signed. */
    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseTime", purchaseTime);
            json.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId());
            json.put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }
}
