/*
 * Billing operations the app calls, implemented by BillingHelper: starting the connection,
 * launching one-time or subscription purchases, checking owned products and querying subscription
 * details. Purchase results arrive through the PurchaseListener set with setOnIapListener, not
 * from the purchase methods.
 */
package app.billing.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetailsResponseListener;

import app.billing.PurchaseListener;

import java.util.List;

public interface IapService {

    /**
     * Implemented as starting the billing connection, which isReady depends on.
     */
    void disconnect();

    /**
     * Purchase one-time product
     */
    void purchaseInApp(Activity activity, String sku);

    /**
     * 若订阅中烟，返回true；若未订阅烟，返回false。
     */
    boolean isSubscribed(@NonNull List<String> subList);

    /**
     * Purchase subscription product
     */
    void purchaseSub(Activity activity, String sku);

    /**
     * Returns the owned subscription's product ID, or an empty string when there is none or
     * billing is not ready.
     */
    String getSubscribedSku();

    void querySubDetails(@NonNull List<String> skuList, @NonNull SkuDetailsResponseListener listener);

    /**
     * Check billing service
     *
     * @return true billing service is setup; false disconnected
     */
    boolean isReady();

    void setOnIapListener(PurchaseListener listener);
}
