/*
 * Callbacks that BillingHelper fires when the billing client reports purchase updates.
 */
package app.billing;

public interface PurchaseListener {
    void onPurchased(String productId, double price, String title, String orderId);
    void onSuccess();
    void onCancel();
}
