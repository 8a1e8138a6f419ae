/*
 * Holds one AdListener, created with the object, that forwards each Google interstitial event to
 * the wrapper listener b. On a successful load it also tells the load listener c. The owner
 * attaches the listener returned by c() to the ad and sets the load listener through d() before
 * each load.
 */
package com.unity3d.scar.adapter.v1920.b;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import lib.mediation.scar.wrapper.base.InterstitialAdListener;
import lib.mediation.scar.wrapper.base.loading.AdLoadListener;

/**
 * Turns Google interstitial events into calls on the wrapper listener, plus an optional load
 * listener.
 */
public class c {
    private AdLoadListener c;
    private InterstitialAd a;
    private InterstitialAdListener b;
    /**
     * The anonymous class reads b and c through c.this when each event arrives, so a later d()
     * call affects the next callback.
     */
    private AdListener d = new AdListener() {
        @Override // com.google.android.gms.ads.AdListener
        public void onAdClosed() {
            c.this.b.onAdClosed();
        }

        @Override // com.google.android.gms.ads.AdListener
        public void onAdOpened() {
            c.this.b.onAdOpened();
        }

        @Override // com.google.android.gms.ads.AdListener
        public void onAdClicked() {
            c.this.b.onAdClicked();
        }

        @Override // com.google.android.gms.ads.AdListener
        public void onAdLoaded() {
            // The wrapper listener hears first. The load listener may be unset, so it is
            // null-checked. Other events go only to the wrapper listener, which is never checked.
            c.this.b.onAdLoaded();
            if (c.this.c != null) {
                c.this.c.onAdLoaded();
            }
        }

        @Override // com.google.android.gms.ads.AdListener
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // The error is dropped. The wrapper listener learns only that loading failed.
            c.this.b.onAdFailedToLoad();
        }
    };

    public c(InterstitialAd interstitialAd, InterstitialAdListener callback) {
        this.a = interstitialAd;
        this.b = callback;
    }

    /**
     * Returns the same listener instance every time, so attaching it again adds no second
     * forwarder.
     */
    public AdListener c() {
        return this.d;
    }

    /**
     * Replaces any earlier load listener, so only the latest one is told of the next load.
     */
    public void d(AdLoadListener loadListener) {
        this.c = loadListener;
    }
}
