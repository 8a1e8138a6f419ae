/*
 * Builds an AdMob anchored adaptive banner sized to the screen width and places it at the bottom
 * centre of a FrameLayout the caller supplies. getAdaptiveSize turns the display width into dp.
 * showAdaptiveBanner creates a new AdView on every call, attaches a listener that mostly logs, and
 * starts the load. The container is only made visible from onAdLoaded.
 */
package app.ads.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerHelper {

    /**
     * Width in dp is pixels divided by density, truncated; for example, 1080 px at density 2.75
     * gives 392 dp. The SDK chooses the banner height for the current orientation.
     */
    private static AdSize getAdaptiveSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static void showAdaptiveBanner(final Activity activity, final FrameLayout bannerContainer, String adUnitId) {
        // A null activity or container is logged and ignored, while the ad unit id is passed on
        // without a check.
        if (activity == null || bannerContainer == null) {
            Log.d("AdMobBnnerHelper", "showAdaptiveBanner failed: params is null.");
            return;
        }

        AdView bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adUnitId);
        // The LinearLayout WRAP_CONTENT constant has the same value as FrameLayout's, so the ad
        // wraps its content in both directions.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdSize(getAdaptiveSize(activity));
        // The listener captures bannerContainer, bannerParams and bannerAdView, so all three must
        // stay effectively final.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("AdMobBnnerHelper", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.d("AdMobBnnerHelper", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AdMobBnnerHelper", "onAdFailedToLoad:" + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                Log.d("AdMobBnnerHelper", "onAdLoaded");
                Log.d("AdMobBnnerHelper", "bannerContainer.getChildCount() : " + bannerContainer.getChildCount());
                // The container is shown only once an ad has loaded. Earlier children are not
                // removed here; a refresh of this view keeps it where it already is.
                if (bannerAdView.getParent() == null) {
                    bannerContainer.addView(bannerAdView, bannerParams);
                }
                bannerContainer.setVisibility(View.VISIBLE);
                Log.d("AdMobBnnerHelper", "bannerContainer.getChildCount() 00000: " + bannerContainer.getChildCount());
            }

            @Override
            public void onAdOpened() {
                Log.d("AdMobBnnerHelper", "onAdOpened");
            }
        });
        // Loading is asynchronous, and the view is attached only in onAdLoaded, so a failed load
        // leaves the container as it was.
        bannerAdView.loadAd(adRequest);
    }
}
