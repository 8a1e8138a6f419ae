/*
 * Default acknowledgement callback that BillingHelper uses when no other listener is set. It only
 * logs the response code under the BillingHelper tag, so a failed acknowledgement is not retried
 * here.
 */
package app.billing.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        Log.d("BillingHelper", "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
    }
}
