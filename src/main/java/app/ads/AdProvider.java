/*
 * Builds interstitial and rewarded ad displays for an activity and an ad unit id.
 */
package app.ads;

import android.app.Activity;

public interface AdProvider {
    AdDisplay createInterstitial(Activity activity, String adUnitId);
    AdDisplay createRewarded(Activity activity, String adUnitId);
}
