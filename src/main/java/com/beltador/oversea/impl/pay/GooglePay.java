/*
 * Wraps Google Play Billing for one-time in-app products behind a lazily created singleton.
 * initPay must be called first: it builds the billing client with this object as purchase
 * listener, opens the connection and reports setup to the init listener. A purchase goes through
 * payWithCheckState and pay, which look up the product details and launch the billing flow. The
 * outcome reaches the caller later through onPurchasesUpdated, using the listener saved in
 * mPayListener. Product lookup goes through queryWithCheckState and queryProductInfo, while
 * checkUnconsume and consumeProduct list owned purchases and consume them so they can be bought
 * again.
 */
package com.beltador.oversea.impl.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.beltador.eki_library.log.PGLog;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.UPayParams;

import java.util.ArrayList;
import java.util.List;

public class GooglePay implements com.android.billingclient.api.PurchasesUpdatedListener {

    private static GooglePay instance;

    public static GooglePay getInstance() {
        if (instance == null) {
            instance = new GooglePay();
        }
        return instance;
    }

    /**
     * Created in initPay; every other method here dereferences it, so calling any of them before
     * initPay throws NullPointerException.
     */
    private BillingClient mBillingClient;
    /**
     * Listener of the most recent pay call; onPurchasesUpdated reports to it, so a second pay
     * before the first completes sends the first purchase's result to the second listener.
     */
    private IPayListener mPayListener;

    private GooglePay() {

    }

    public void initPay(Context context, final IInitListener listener) {
        // The billing library requires enablePendingPurchases before build, and this object
        // receives every purchase update through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Start the setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                // Only an OK code counts as success; otherwise the message carries both the
                // numeric code and the library's debug text.
                if (code == BillingClient.BillingResponseCode.OK) {
                    listener.onInitSuccess();
                } else {
                    String msg = "ERROR:Billing Service Setup Failed :code = " + code + "  msg = " + billingResult.getDebugMessage();
                    Log.d("pcsdk3", msg);
                    listener.onInitFail(msg);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.

            }
        });
    }

    public void payWithCheckState(final Activity context, final UPayParams params, final IPayListener listener) {
        // Reconnects on demand when the client has dropped; pay runs whatever the setup result is,
        // so the caller still gets an answer through its pay listener.
        if (mBillingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            // Start the setup. This is asynchronous and the specified listener will be called
            // once setup completes.
            // It also starts to report all the new purchases through onPurchasesUpdated() callback.

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    pay(context, params, listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    PGLog.d("BillingServiceDisconnected");
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                }
            });
        } else {
            pay(context, params, listener);
        }
    }

    private void pay(final Activity context, final UPayParams params, final IPayListener listener) {
        // Stored before the query because the purchase result arrives later in onPurchasesUpdated
        // rather than in this call chain.
        mPayListener = listener;

        // Exactly one INAPP product is looked up: the one named by the pay parameters.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(params.getProductId())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // A failed lookup is forwarded with a null purchase list, so listeners
                            // must accept null.
                            mPayListener.onPayResult(billingResult, null);
                        } else {
                            // An OK response with no details means the store does not know this
                            // product ID; it is reported with code -4 and a debug message instead
                            // of launching the flow.
                            if (productDetailsList.isEmpty()) {
                                mPayListener.onPayResult(
                                        BillingResult.newBuilder()
                                                .setResponseCode(-4)
                                                .setDebugMessage("invalid channelproductid")
                                                .build(), null);
                                return;
                            }

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    new ArrayList<>();
                            // Only the first returned details entry is used, matching the single
                            // product requested above.
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetailsList.get(0))
                                            .build()
                            );

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(params.getRoleId())
                                    .setObfuscatedProfileId(params.getOrderId())
                                    .build();

                            // The returned result is not checked; the purchase outcome, including
                            // cancellation, comes only through onPurchasesUpdated.
                            mBillingClient.launchBillingFlow(context, billingFlowParams);
                        }
                    }
                }
        );
    }

    public void checkUnconsume(final ICheckUnconsumeListener listener)
    {
        // The logged interval covers only issuing the asynchronous query, because its callback
        // runs after this method returns.
        long startTime = System.currentTimeMillis();
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // The list is passed on whatever the response code is, and no connection
                        // check is made before querying.
                        listener.onCheckUnconsumeResult(list);
                    }
                }
        );
        long endTime = System.currentTimeMillis();
        Log.d("PCSDK", "GooglePay checkUnconsume cost: " + (endTime - startTime) + "ms");
    }

    public void queryWithCheckState(final List<String> moreItemSkus, final List<String> moreSubsSkus, final IQueryProductInfoListener listener) {
        if (mBillingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            // Start the setup. This is asynchronous and the specified listener will be called
            // once setup completes.
            // It also starts to report all the new purchases through onPurchasesUpdated() callback.

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    queryProductInfo(moreItemSkus, moreSubsSkus, listener);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    PGLog.d("BillingServiceDisconnected");

                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                }
            });
        } else {
            queryProductInfo(moreItemSkus, moreSubsSkus, listener);
        }
    }

    public void queryProductInfo(final List<String> moreItemSkus, final List<String> moreSubsSkus, final IQueryProductInfoListener listener) {

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // A null or empty SKU list leaves the product list empty; each SKU is queried as an INAPP
        // product.
        if (moreItemSkus != null && moreItemSkus.size() > 0) {
            for (String sku : moreItemSkus) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Logs the code and result count, then hands both to the listener
                        // unchanged.
                        PGLog.d("query back  ret = " + billingResult.getResponseCode() + " size = " + productDetailsList.size());
                        listener.onQueryProductInfoResult(billingResult, productDetailsList);
                    }
                }
        );
    }

    public void consumeProduct(final Purchase purchase, final IConsumeProductListener listener) {
        // Consuming by purchase token marks the one-time product as used up so the same product
        // can be purchased again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Only the result reaches the listener; the token echoed back by the library is
                // dropped.
                listener.onConsumeProductFinished(billingResult);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Every purchase update goes to the last pay listener, including updates not started by
        // pay; updates arriving before any pay call are dropped.
        if (mPayListener != null)
            mPayListener.onPayResult(billingResult, list);
    }
}
