/*
 * Requests one AdMob native ad and hands it to AppState, using a static flag so that no new
 * request starts while one is still in flight.
 */
package app.ads.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import app.AppState;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAdLoader {
    /**
     * Set just before loadAds and cleared in both the loaded and the failed callback; while it is
     * true, loadNativeAd returns at once.
     */
    public static boolean isLoading = false;

    public static void loadNativeAd(Context context, String adUnitId) {
        if (isLoading) {
            return;
        }

        // The native options ask for a single image and for video that starts muted.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        AppState.getInstance().setNativeAd(nativeAd);
                        isLoading = false;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoading = false;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(false)
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .build();
        isLoading = true;
        // Asks for exactly one ad; the result arrives later through one of the two listeners
        // above.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
}
