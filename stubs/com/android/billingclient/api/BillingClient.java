/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), whose store servers can not
 * be reached here. Written from the project's callers; see LocalStore for how it answers.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to LocalStore in place of the Play Store. Answers arrive on the main thread, as the
 * library's do. A purchase goes through only after a test's own LocalStore.setPayApproved(true).
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;

        private ConnectionState() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here, while the library's builder needs a non-null one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // This stub connects at once and never calls onBillingServiceDisconnected. The library
        // connects asynchronously and reports CONNECTING (1) until setup finishes.
        connectionState = ConnectionState.CONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
                }
            });
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = LocalStore.find(product.getProductId(), product.getProductType());
            if (details != null) {
                found.add(details);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /**
     * Starts the purchase of the first product of the flow; the outcome goes to the
     * PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        if (params.getProductDetailsParamsList().isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product in the billing flow");
        }
        ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
        final BillingResult outcome;
        final List<Purchase> purchases = new ArrayList<>();
        if (LocalStore.isOwned(details.getProductId())) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
        } else if (!LocalStore.isPayApproved()) {
            outcome = result(BillingResponseCode.USER_CANCELED, "the purchase was not paid");
        } else {
            purchases.add(LocalStore.buy(details.getProductId(), params.getObfuscatedAccountId(),
                    params.getObfuscatedProfileId()));
            outcome = result(BillingResponseCode.OK, "");
        }
        if (purchasesUpdatedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome,
                            purchases.isEmpty() ? null : purchases);
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
                }
            });
            return;
        }
        final List<Purchase> owned = LocalStore.ownedPurchases(params.getProductType());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult outcome;
        if (connectionState != ConnectionState.CONNECTED) {
            outcome = disconnected();
        } else if (LocalStore.consume(params.getPurchaseToken())) {
            outcome = result(BillingResponseCode.OK, "");
        } else {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(outcome, params.getPurchaseToken());
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "billing service not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds without a listener and without enablePendingPurchases. The library's
         * build throws IllegalArgumentException when the purchases-updated listener is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
