/*
 * Implements AdProvider by returning interstitial and rewarded ad objects from the helpers'
 * getInstance methods. OriginApp registers an instance of this class with AdManager at startup.
 */
package com.alrenor.origincolor.factory;

import android.app.Activity;

import app.ads.AdDisplay;
import app.ads.AdProvider;
import app.ads.applovin.InterstitialAdHelper;
import app.ads.applovin.RewardedAdHelper;

public class AdViewFactory implements AdProvider {

    @Override
    public AdDisplay createInterstitial(Activity activity, String unitId) {
        return InterstitialAdHelper.getInstance(activity, unitId);
    }

    @Override
    public AdDisplay createRewarded(Activity activity, String unitId) {
        return RewardedAdHelper.getInstance(activity, unitId);
    }
}
