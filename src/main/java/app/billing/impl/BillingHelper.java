/*
 * Wraps the Play Billing client for the app. A single client is built in the constructor with a
 * purchase-updates listener that decides, per product ID, whether to consume or acknowledge each
 * completed purchase. That listener also sets ads-removed or VIP state in AppState, reports a
 * price to analytics, and notifies the PurchaseListener. Every query and purchase call first
 * checks isReady and silently returns, or returns false, null or "", while the client is not
 * connected. disconnect must therefore have been called, and setup must have finished, before
 * purchases or ownership checks do anything. SKU details and purchase launches are asynchronous,
 * so outcomes arrive only through callbacks.
 */
package app.billing.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.elvador.utils.AnalyticsUtils;

import app.AppState;
import app.billing.ProductIds;
import app.billing.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

public final class BillingHelper implements IapService {

    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener defaultAcknowledgeListener = new AcknowledgeListener();
    /**
     * Null unless assigned elsewhere, in which case acknowledgePurchase falls back to
     * defaultAcknowledgeListener.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    private ConsumeResponseListener defaultConsumeListener = new ConsumeListener();
    private ConsumeResponseListener consumeListener;
    /**
     * Passed to startConnection; it only logs, so connection success is observed through isReady
     * rather than a callback here.
     */
    private BillingClientStateListener defaultBillingListener = new BillingSetupListener();
    /**
     * Optional receiver of purchase outcomes; every call site null-checks it, so purchases still
     * complete with no listener set.
     */
    protected PurchaseListener iapListener;

    public BillingHelper(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Only an OK result with a non-null list is processed; other codes carry
                        // no purchases to grant.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Pending purchases are allowed by enablePendingPurchases below,
                                // so anything not yet PURCHASED is skipped here and is neither
                                // granted nor acknowledged.
                                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                    continue;
                                }
                                // Only the first SKU of a purchase is examined, so a multi-SKU
                                // purchase is routed by its first product alone.
                                String sku = (String) purchase.getSkus().get(0);
                                String orderId = purchase.getOrderId();
                                // picturesSku is consumed after granting so it can be bought
                                // again; the listener gets onSuccess instead of onPurchased.
                                if (ProductIds.picturesSku.equalsIgnoreCase(sku)) {
                                    logInAppPrice(sku, orderId);
                                    if (iapListener != null) {
                                        iapListener.onSuccess();
                                    }
                                    consumePurchase(purchase);
                                } else if (ProductIds.noAdsSku.equalsIgnoreCase(sku)) {
                                    // Ads are marked removed before the listener is told, so a
                                    // listener reading AppState already sees the new state.
                                    AppState.getInstance().setAdsRemoved(true);
                                    logInAppPrice(sku, orderId);
                                    if (iapListener != null) {
                                        // Price, title and order ID are passed as placeholders
                                        // here; the real price goes only to analytics through
                                        // logInAppPrice.
                                        iapListener.onPurchased(sku, 0, "", "");
                                    }
                                    // Acknowledging keeps noAdsSku owned, so it shows up again in
                                    // later INAPP ownership queries.
                                    acknowledgePurchase(purchase);
                                } else if (ProductIds.starsSku.equalsIgnoreCase(sku)) {
                                    logInAppPrice(sku, orderId);
                                    if (iapListener != null) {
                                        iapListener.onPurchased(sku, 0, "", "");
                                    }
                                    // Consumed like picturesSku, so repeated purchases of starsSku
                                    // are possible.
                                    consumePurchase(purchase);
                                } else if (ProductIds.weekSku.equalsIgnoreCase(sku) ||
                                        ProductIds.monthSku.equalsIgnoreCase(sku) ||
                                        ProductIds.yearSku.equalsIgnoreCase(sku) ||
                                        ProductIds.yearSuperSku.equalsIgnoreCase(sku)) {
                                    // Subscriptions are acknowledged and VIP is set at once; the
                                    // listener is notified later, from logSubPrice, once the price
                                    // is known.
                                    acknowledgePurchase(purchase);
                                    AppState.getInstance().setVip(true);
                                    logSubPrice(sku, orderId);
                                } else {
                                    // Any unrecognised product is still logged and acknowledged,
                                    // so it is kept as owned rather than consumed.
                                    logInAppPrice(sku, orderId);
                                    acknowledgePurchase(purchase);
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            if (iapListener != null) {
                                // A cancel from the purchase screen reaches the listener; all
                                // other failures are only logged.
                                iapListener.onCancel();
                            }
                        } else {
                            Log.d("BillingHelper", "onPurchasesUpdated TransactionDetails is null");
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Looks up the INAPP details for one SKU and reports its title, unit price and order ID to
     * analytics. The lookup is asynchronous, so tracking happens after onPurchasesUpdated returns,
     * and nothing is tracked when the client is not ready or the SKU is unknown.
     */
    private void logInAppPrice(@NonNull String sku, String orderId) {
        if (!isReady()) return;
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        queryInAppDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    String title = skuDetails.getTitle();
                    // Converts micro-units to the currency amount, for example 2990000 micros
                    // becomes 2.99.
                    double price = skuDetails.getPriceAmountMicros() / 1000000.0;
                    AnalyticsUtils.trackPurchase(sku, title, price, orderId);
                }
            }
        });
    }

    /**
     * Same lookup as logInAppPrice but for SUBS. It is also the only path that calls onPurchased
     * with the real price and title for a subscription. If the details query returns nothing, the
     * listener never hears about the subscription even though VIP is already set.
     */
    private void logSubPrice(String sku, String orderId) {
        if (!isReady()) return;
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        querySubDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    String title = skuDetails.getTitle();
                    double price = skuDetails.getPriceAmountMicros() / 1000000.0;
                    AnalyticsUtils.trackSubscribe(sku, title, price, orderId);
                    if (iapListener != null) {
                        iapListener.onPurchased(sku, price, title, orderId);
                    }
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Despite its name, this starts the billing connection; isReady stays false until that
        // setup completes.
        billingClient.startConnection(defaultBillingListener);
    }

    /**
     * If get item details failed, purchase flow callback won't be
     * triggered.
     */
    @Override
    public void purchaseInApp(Activity activity, String sku) {
        if (!isReady()) {
            Log.e("BillingHelper", "buy: Billing client is disconnected");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        queryInAppDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    // The response code of launchBillingFlow is discarded; the result of the
                    // purchase arrives in onPurchasesUpdated.
                    billingClient.launchBillingFlow(activity, params).getResponseCode();
                }
            }
        });
    }

    @Override
    public boolean isSubscribed(@NonNull List<String> subList) {
        if (!isReady()) {
            Log.e("BillingHelper", "isSubscribed: Billing client is disconnected");
            return false;
        }

        String skuType = BillingClient.SkuType.SUBS;
        // queryPurchases returns a cached list synchronously, so this method blocks only on the
        // local query and needs no callback.
        Purchase.PurchasesResult queryResult = queryPurchases(skuType);

        if (queryResult != null && queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingResult billingResult = queryResult.getBillingResult();
            List<Purchase> purchaseList = queryResult.getPurchasesList();

            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && subList.contains(purchase.getSkus().get(0))) {
                        return true;
                    }
                }
            }
        }

        // Reached when no matching subscription was found or the SUBS query failed; a failed INAPP
        // query then falls through to false.
        skuType = BillingClient.SkuType.INAPP;
        queryResult = queryPurchases(skuType);

        if (queryResult != null && queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingResult billingResult = queryResult.getBillingResult();
            List<Purchase> purchaseList = queryResult.getPurchasesList();

            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && subList.contains(purchase.getSkus().get(0))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void purchaseSub(Activity activity, String sku) {
        if (!isReady()) {
            Log.e("BillingHelper", "buy: Billing client is disconnected");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        // Same flow as purchaseInApp but looks up SUBS details; with no details returned, no
        // purchase screen opens and no callback fires.
        querySubDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    billingClient.launchBillingFlow(activity, params).getResponseCode();
                }
            }
        });

    }

    @Override
    public String getSubscribedSku() {
        if (!isReady()) {
            return "";
        }
        List<String> subList = new ArrayList<>();
        subList.add(ProductIds.weekSku);
        subList.add(ProductIds.monthSku);
        subList.add(ProductIds.yearSku);
        subList.add(ProductIds.yearSuperSku);
        String skuType = BillingClient.SkuType.SUBS;
        Purchase.PurchasesResult queryResult = queryPurchases(skuType);

        if (queryResult != null && queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingResult billingResult = queryResult.getBillingResult();
            List<Purchase> purchaseList = queryResult.getPurchasesList();

            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    // Acknowledgement state is not checked, so a subscription still awaiting
                    // acknowledgement counts as subscribed.
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && subList.contains(purchase.getSkus().get(0))) {
                        return (String) purchase.getSkus().get(0);
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void querySubDetails(@NonNull List<String> skuList, @NonNull SkuDetailsResponseListener listener) {
        if (!isReady()) {
            Log.e("BillingHelper", "querySubDetails: Billing client is disconnected");
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }

    @Override
    public boolean isReady() {
        // Both conditions are required: the field could be null, and a built client reports false
        // until setup finishes or after the service disconnects.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Consumes without checking readiness or state; it is called only from the update listener,
     * after the PURCHASED check.
     */
    public void consumePurchase(Purchase purchase) {
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Uses consumeListener when one has been assigned, otherwise the logging default.
        billingClient.consumeAsync(consumeParams, consumeListener == null ? defaultConsumeListener : consumeListener);
    }

    public void acknowledgePurchase(Purchase purchase) {
        // Acknowledging a pending or already acknowledged purchase is skipped, so repeated updates
        // for the same purchase cause no extra calls.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener == null ? defaultAcknowledgeListener : acknowledgeListener);
            }
        }
    }

    /**
     * Asynchronous counterpart of querySubDetails for one-time products; when not ready the
     * listener is never called.
     */
    public void queryInAppDetails(@NonNull List<String> skuList, @NonNull SkuDetailsResponseListener listener) {
        if (!isReady()) {
            Log.e("BillingHelper", "queryInAppDetails: Billing client is disconnected");
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }

    @Nullable
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            Log.e("BillingHelper", "queryPurchases: Billing client is disconnected");
            return null;
        }
        // Returns null only when not ready; callers treat null and a non-OK response code alike,
        // as "nothing owned".
        return billingClient.queryPurchases(skuType);
    }

    @Override
    public void setOnIapListener(PurchaseListener listener) {
        // Replaces any earlier listener; passing null turns notifications off.
        this.iapListener = listener;
    }
}
