/*
 * Default consume callback for BillingHelper. The switch has only a default branch, so every
 * response code, success or failure, is just logged along with the purchase token.
 */
package app.billing.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeListener implements ConsumeResponseListener {
    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
        switch (billingResult.getResponseCode()) {
            default:
                Log.d("BillingHelper", "onConsumeResponse: " + billingResult.getResponseCode() + " msg: " + s);
        }
    }
}
