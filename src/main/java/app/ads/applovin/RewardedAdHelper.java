/*
 * Keeps one AppLovin MAX rewarded ad preloaded and reports its events to the AdCallback passed to
 * show. The constructor starts a load, hiding the ad or a failed display reloads at once, and a
 * failed load retries after three seconds. onUserRewarded records the reward and logs an analytics
 * event. onAdHidden tells the caller the ad closed only if a reward was granted during that show.
 */
package app.ads.applovin;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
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
public class RewardedAdHelper implements AdDisplay {
    private static RewardedAdHelper instance;
    private MaxRewardedAd rewardedAd;
    private WeakReference<Activity> activity;
    /**
     * Holds the reward from the current show. show clears it, so a reward from an earlier view
     * cannot trigger onRewardedHidden.
     */
    private MaxReward reward;
    private AdCallback listener;

    private RewardedAdHelper(Activity activity, String adUnitId) {
        this.activity = new WeakReference<>(activity);
        // Obtained through the SDK's getInstance, keyed by the unit id from the first getInstance
        // call of this class.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                DebugLog.logInfo("luck", "reward adUnitId success");
                if (listener != null){
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                loadAd();
                if (listener != null){
                    // With no reward, for example when the user closes the ad early, the caller
                    // gets no notification on hide.
                    if (reward != null){
                        listener.onRewardedHidden();
                    }
                }
            }
            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null){
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                // Each failed load schedules another load 3000 ms later on the looper of the
                // thread that delivers this callback.
                Handler handler = new Handler();
                DebugLog.logInfo("luck", "reward adUnitId : " + adUnitId);
                DebugLog.logInfo("luck", "reward errorCode : " + error);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 3000);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display does not notify the callback; it only starts a new load.
                loadAd();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Qualified so that it assigns the field, which the parameter of the same name
                // hides; onAdHidden then reads that field.
                RewardedAdHelper.this.reward = reward;
                if (listener != null){
                    listener.onUserRewarded();
                }
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("ad_type", "reward");
                    extraJson.put("action", "reward");
                } catch (JSONException e) {
                }
                AnalyticsHelper.logEventWithUserInfo("ad_show", extraJson);
            }
        });
        loadAd();
    }

    /**
     * Later calls ignore adUnitId, and their activity is adopted only if the held one has been
     * collected or destroyed.
     */
    public static RewardedAdHelper getInstance(Activity activity, String adUnitId) {
        if (instance == null) {
            instance = new RewardedAdHelper(activity, adUnitId);
        }
        Activity held = instance.activity.get();
        if (held == null || held.isDestroyed()) {
            instance.activity = new WeakReference<>(activity);
        }
        return instance;
    }

    private void loadAd() {
        rewardedAd.loadAd();
    }

    @Override
    public boolean show(AdCallback listener){
        // The callback and reward are reset only after the activity is present and not finishing,
        // so a refused call keeps the previous callback.
        Activity activity = this.activity.get();
        if (activity == null) {
            DebugLog.logError("加载RewardHelper失败。");
            return false;
        }

        if (activity.isFinishing()) {
            DebugLog.logError("加载RewardHelper失败。");
            return false;
        }

        this.listener = listener;
        this.reward = null;

        if (isReady()){
            rewardedAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (rewardedAd == null) {
            return false;
        }
        return rewardedAd.isReady();
    }
}
