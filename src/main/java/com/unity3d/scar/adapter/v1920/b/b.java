/*
 * Wraps one Google interstitial for the mediation layer. The constructor sets the ad unit and
 * builds c around the ad and the wrapper listener. b attaches c's listener and the caller's load
 * listener, then starts the load. show displays the ad only once it reports loaded.
 */
package com.unity3d.scar.adapter.v1920.b;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.safedk.android.internal.special.SpecialsBridge;

import lib.mediation.scar.wrapper.base.AdErrorHandler;
import lib.mediation.scar.wrapper.base.AdErrors;
import lib.mediation.scar.wrapper.base.InterstitialAdListener;
import lib.mediation.scar.wrapper.base.loading.AdLoadListener;
import lib.mediation.scar.wrapper.base.loading.AdRequestConfig;

public class b extends a {
    private c f;
    /**
     * This field initializer runs after the super constructor, so this.a already holds the context
     * when the interstitial is created.
     */
    private InterstitialAd e = new InterstitialAd(this.a);

    public b(Context context, QueryInfo queryInfo, AdRequestConfig config, AdErrorHandler errorHandler, InterstitialAdListener adListener) {
        super(context, config, queryInfo, errorHandler);
        this.e.setAdUnitId(config.getAdUnitId());
        // This c holds the same InterstitialAd, and one c serves every load of this instance.
        this.f = new c(this.e, adListener);
    }

    @Override
    public void b(AdLoadListener adLoadCallback, AdRequest request) {
        // Both listeners are attached before loadAd, so they are in place when the load completes.
        this.e.setAdListener(this.f.c());
        // Each load replaces the previous load listener in c, so the listener from an earlier load
        // hears nothing of this one.
        this.f.d(adLoadCallback);
        this.e.loadAd(request);
    }

    @Override
    public void show(Activity activity) {
        // Shows only a loaded ad. Otherwise it reports adNotLoaded through the error handler
        // instead of throwing.
        if (this.e.isLoaded()) {
            SpecialsBridge.interstitialAdShow(this.e);
        } else {
            this.d.handleError(AdErrors.adNotLoaded(this.b));
        }
    }
}
