/*
 * Checks under Robolectric the exact order of callbacks and error messages that b, c and e produce
 * for a scripted series of calls. Every listener method, error lambda and load lambda appends a
 * name or a message to one list, so each assertion compares the whole sequence, including calls
 * that must not happen. Expected error texts come from AdErrors built with the same config, so
 * they match word for word. The list is cleared before each new case within a test.
 */
package com.unity3d.scar.adapter.v1920.b;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;

import lib.mediation.scar.wrapper.base.AdErrors;
import lib.mediation.scar.wrapper.base.InterstitialAdListener;
import lib.mediation.scar.wrapper.base.RewardedAdListener;
import lib.mediation.scar.wrapper.base.loading.AdRequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SCAR interstitial loader and the interstitial/rewarded callback bridges (J91, J92). */
@RunWith(RobolectricTestRunner.class)
public class ScarTest {
    /**
     * JUnit creates a new test-class instance for each test method, so this list starts empty in
     * every test.
     */
    private final List<String> events = new ArrayList<>();

    private final AdRequestConfig config = new AdRequestConfig() {
        @Override
        public String getAdUnitId() {
            return "unit1";
        }

        @Override
        public String getAdString() {
            return "ad-string";
        }
    };

    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad() { events.add("loadFailed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdClicked() { events.add("clicked"); }
    };

    @Test
    public void interstitialNeverFillsAndShowReportsNotLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() takes the Activity through create, start and resume, so show receives one that
        // is on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        b ad = new b(context, new QueryInfo(), config, error -> events.add(error.getMessage()), interstitialListener);
        ad.a(() -> events.add("load"));
        ad.show(activity);
        // Only the show error may appear here: a "load" entry or any listener call would fail the
        // assertion.
        assertEquals(Arrays.asList(AdErrors.adNotLoaded(config).getMessage()), events);

        events.clear();
        // With a null QueryInfo the test expects the queryInfoMissing message and no call to the
        // load lambda.
        new b(context, null, config, error -> events.add(error.getMessage()), interstitialListener)
                .a(() -> events.add("load"));
        assertEquals(Arrays.asList(AdErrors.queryInfoMissing(config).getMessage()), events);

        // the bridge hands the Google events on, a failed load too; a load also reaches the load listener
        events.clear();
        c bridge = new c(null, interstitialListener);
        bridge.d(() -> events.add("load"));
        bridge.c().onAdLoaded();
        bridge.c().onAdOpened();
        bridge.c().onAdClicked();
        bridge.c().onAdClosed();
        bridge.c().onAdFailedToLoad(new LoadAdError("no fill"));
        // The "load" entry must come right after "loaded", and nothing may follow "loadFailed".
        assertEquals(Arrays.asList("loaded", "load", "opened", "clicked", "closed", "loadFailed"), events);
    }

    @Test
    public void rewardedBridgeRoutesCallbacks() {
        e bridge = new e(null, new RewardedAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad() { events.add("loadFailed"); }
            public void onUserEarnedReward() { events.add("reward"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdFailedToShow() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
        });
        // This onRewardedAdLoaded comes before the call to c, and the expected list has only
        // "loaded" for it, with no "load".
        bridge.b().onRewardedAdLoaded();
        bridge.c(() -> events.add("load"));
        bridge.b().onRewardedAdLoaded();
        bridge.a().onRewardedAdOpened();
        bridge.a().onUserEarnedReward(null);
        bridge.a().onRewardedAdClosed();
        bridge.a().onRewardedAdFailedToShow(3);
        bridge.b().onRewardedAdFailedToLoad(3);
        // The list ends with "loadFailed" and no "load", so a failed load must not reach the load
        // lambda.
        assertEquals(Arrays.asList("loaded", "load", "loaded", "opened", "reward", "closed", "failed", "loadFailed"), events);
    }
}
