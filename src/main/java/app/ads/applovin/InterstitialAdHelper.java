/*
 * Keeps one AppLovin MAX interstitial preloaded. The constructor starts a load, hiding the ad or a
 * failed display reloads at once, and a failed load retries after three seconds. show stores the
 * caller's AdCallback, and the SDK listener forwards loaded, clicked, hidden and display-failed
 * events to it. A hidden ad is also reported to analytics as an ad_show event.
 */
package app.ads.applovin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.DebugLog;

import app.ads.AdCallback;
import app.ads.AdDisplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * One instance for the whole process, with the unit id from the first getInstance call. The
 * activity is held weakly; once it is destroyed, the next getInstance call's activity takes its place.
 */
public class InterstitialAdHelper implements AdDisplay {
    /**
     * Created by the first getInstance call and not replaced after that.
     */
    private static InterstitialAdHelper instance;
    MaxInterstitialAd interstitialAd;
    private WeakReference<Activity> activity;
    /**
     * Replaced on every show call. Events go to whichever callback was set last, or to none before
     * the first show.
     */
    private AdCallback listener;

    private InterstitialAdHelper(Activity activity, String adUnitId) {
        this.activity = new WeakReference<>(activity);
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                DebugLog.logInfo("luck", "Interstitial onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                DebugLog.logInfo("luck", "Interstitial onAdHidden");
                // Reloading before the callback runs means the next ad is already being fetched
                // when the caller resumes.
                loadAd();
                if (listener != null){
                    listener.onAdHidden();
                }
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("ad_type", "interstitial");
                    extraJson.put("action", "show");
                } catch (JSONException e) {
                }
                AnalyticsHelper.logEventWithUserInfo("ad_show", extraJson);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null){
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                // The Handler is bound to the looper of the thread that delivers this callback.
                // Each failure schedules another load 3000 ms later, so retries repeat for as long
                // as loads keep failing.
                Handler handler = new Handler();
                DebugLog.logInfo("luck", "Interstitial adUnitId : " + adUnitId);
                DebugLog.logInfo("luck", "Interstitial errorCode : " + error.getMessage());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 3000);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                loadAd();
                if (listener != null){
                    listener.onAdDisplayFailed();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                DebugLog.logInfo("luck", "Interstitial onAdLoaded ");
                if (listener != null){
                    listener.onAdLoaded();
                }
            }
        });
        loadAd();
    }

    /**
     * Later calls ignore unitId, and their activity is adopted only if the held one has been
     * collected or destroyed.
     */
    public static InterstitialAdHelper getInstance(Activity activity, String unitId) {
        if (instance == null) {
            instance = new InterstitialAdHelper(activity, unitId);
        }
        Activity held = instance.activity.get();
        if (held == null || held.isDestroyed()) {
            instance.activity = new WeakReference<>(activity);
        }
        return instance;
    }

    private void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    public boolean show(AdCallback listener) {
        // The callback is stored before the checks, so it still receives events when this call
        // returns false.
        this.listener = listener;

        if (activity.get() == null) {
            Log.e("luck", "加载InterstitialHelper失败。");
            return false;
        }

        // True means showAd was called; the outcome arrives later through onAdHidden or
        // onAdDisplayFailed.
        if (interstitialAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }
}
