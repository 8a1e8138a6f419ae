/*
 * Connection-state callback that BillingHelper passes to startConnection. It only logs the setup
 * result and disconnections, so callers must check isReady before any billing call.
 */
package app.billing.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingSetupListener implements BillingClientStateListener {
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Code 0 is the billing library's OK response; any other code is logged as a warning
        // together with the library's debug message.
        if (billingResult.getResponseCode() == 0) {
            Log.d("BillingHelper", "onBillingSetupFinished: success");
        } else {
            Log.w("BillingHelper", "onBillingSetupFinished code: " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing reconnects here; another startConnection call is needed, which BillingHelper
        // makes only in disconnect.
        Log.e("BillingHelper", "onBillingServiceDisconnected: please retry in future");
    }
}
