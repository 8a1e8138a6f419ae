/*
 * Holds two Google callbacks for one rewarded ad. The load callback tells the optional load
 * listener and then the wrapper listener. The show callback forwards opening, reward, show failure
 * and closing to the wrapper listener. The owner passes b() to the load call and a() to the show
 * call, and sets the load listener through c() before loading. Both callbacks read the fields
 * through e.this when each event arrives.
 */
package com.unity3d.scar.adapter.v1920.b;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import lib.mediation.scar.wrapper.base.RewardedAdListener;
import lib.mediation.scar.wrapper.base.loading.AdLoadListener;

/**
 * Turns Google rewarded-ad events into calls on the wrapper listener, as c does for interstitials.
 * It keeps one callback for loading and one for showing.
 */
public class e {
    /**
     * May be null. Only a successful load reaches it, and a failed load does not tell it.
     */
    private AdLoadListener c;
    private RewardedAd a;
    private RewardedAdListener b;
    /**
     * Created once with the object, so every load of this wrapper shares this callback and reaches
     * whatever listeners are set at that moment.
     */
    private RewardedAdLoadCallback d = new RewardedAdLoadCallback() {
        @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
        public void onRewardedAdLoaded() {
            // The order is the reverse of the interstitial adapter: the optional load listener
            // first, then the wrapper listener.
            if (e.this.c != null) {
                e.this.c.onAdLoaded();
            }
            e.this.b.onAdLoaded();
        }

        @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
        public void onRewardedAdFailedToLoad(int errorCode) {
            // The error code is dropped. The wrapper listener learns only that loading failed.
            e.this.b.onAdFailedToLoad();
        }
    };
    /**
     * Inside these callbacks e.this names the enclosing e instance, not this field.
     */
    private RewardedAdCallback e = new RewardedAdCallback() {
        @Override // com.google.android.gms.ads.rewarded.RewardedAdCallback
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The RewardItem is dropped. Only the fact of a reward is forwarded, not its amount or
            // type.
            e.this.b.onUserEarnedReward();
        }

        @Override // com.google.android.gms.ads.rewarded.RewardedAdCallback
        public void onRewardedAdOpened() {
            e.this.b.onAdOpened();
        }

        @Override // com.google.android.gms.ads.rewarded.RewardedAdCallback
        public void onRewardedAdFailedToShow(int errorCode) {
            // The error code is dropped. Listeners learn only that showing failed.
            e.this.b.onAdFailedToShow();
        }

        @Override // com.google.android.gms.ads.rewarded.RewardedAdCallback
        public void onRewardedAdClosed() {
            e.this.b.onAdClosed();
        }
    };

    /**
     * The listener receives every event, so a null listener would make the first callback throw.
     */
    public e(RewardedAd rewardedAd, RewardedAdListener handler) {
        this.a = rewardedAd;
        this.b = handler;
    }

    /**
     * a() returns the show callback, while b() returns the load callback.
     */
    public RewardedAdCallback a() {
        return this.e;
    }

    public RewardedAdLoadCallback b() {
        return this.d;
    }

    /**
     * Replaces any earlier load listener and may be set to null.
     */
    public void c(AdLoadListener listener) {
        this.c = listener;
    }
}
