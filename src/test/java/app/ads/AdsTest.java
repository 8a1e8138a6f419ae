/*
 * Robolectric tests of the ad layer where no network ad ever loads. Each test starts from reset
 * singletons and flags. The tests check the purchase getters, that screens request ads yet show
 * none, and that a reward grant shows one ready interstitial on the next resume. They also check
 * how raw SDK listener events turn into the caller's AdCallback hooks, which are recorded in order
 * in hooks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.AppState;
import app.ads.admob.BannerHelper;
import app.ads.admob.NativeAdLoader;
import app.ads.applovin.InterstitialAdHelper;
import app.ads.applovin.RewardedAdHelper;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.factory.AdViewFactory;
import com.alrenor.origincolor.ui.game.OriginSvgActivity;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.svg.SvgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Ads never fill (J65-J70), reward routing, and the VIP / ads-removed getters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    /**
     * Shared by every test. The recorder appends to it, and assertions compare it with the exact
     * sequence expected.
     */
    private final List<String> hooks = new ArrayList<>();

    /** Records every screen hook an ad event reaches. */
    private final AdCallback recorder = new AdCallback() {
        public void onAdLoaded() { hooks.add("loaded"); }
        public void onAdClosed() { hooks.add("closed"); }
        public void onAdFinished() { hooks.add("finished"); }
        public void onClosed() { hooks.add("onClosed"); }
        public void onAdFailed() { hooks.add("failed"); }
        public void onAdShowFailed() { hooks.add("showFailed"); }
        public void onRewardGranted() { hooks.add("granted"); }
        public void onRewardEarned() { hooks.add("earned"); }
        public void onRewarded() { hooks.add("rewarded"); }
        public void onAdDismissed() { hooks.add("dismissed"); }
    };

    /**
     * Reads a private field declared on type, which may be a superclass of the target's class. The
     * tests use it to reach the listener held by the SDK ad object.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void resetState() throws Exception {
        // the helpers are process singletons bound to the first activity: start each test afresh
        for (Class<?> type : new Class<?>[]{InterstitialAdHelper.class, RewardedAdHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clears the other shared flags the tests change, so a granted reward or a stored native
        // ad cannot leak into the next test.
        NativeAdLoader.isLoading = false;
        AppState.getInstance().setVip(false);
        AppState.getInstance().setAdsRemoved(false);
        AppState.getInstance().setRewardGranted(false);
        AppState.getInstance().setNativeAd(null);
    }

    @Before
    public void setUp() throws Exception {
        resetState();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again after each test also leaves clean state for other test classes in the
        // same process.
        resetState();
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper by the given time and runs the posted and delayed tasks
        // that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launcher → splash → main screen, with its delayed ad requests done. */
    private static ActivityController<OriginMainActivity> startMain() {
        // setup() drives the main activity through create, start and resume with the intent that
        // follows the splash.
        Intent next = TestSupport.passSplash();
        ActivityController<OriginMainActivity> main = Robolectric.buildActivity(OriginMainActivity.class, next).setup();
        // 1.5 s lets the delayed ad requests of the main screen run.
        idleFor(1500);
        return main;
    }

    @Test
    public void runsBeginUnpaidAndGettersFollowPurchaseFlags() {
        AppState state = AppState.getInstance();
        state.updateVip();
        state.updateAdsRemoved();
        assertFalse(state.isAdsSupported());
        assertFalse(state.isAdsRemovable());
        // isAdsSupported follows the VIP flag alone, and isAdsRemovable turns true only once
        // ads-removed is set.
        state.setVip(true);
        assertTrue(state.isAdsSupported());
        assertFalse(state.isAdsRemovable());
        state.setAdsRemoved(true);
        assertTrue(state.isAdsRemovable());
        state.setVip(false);
        assertFalse(state.isAdsSupported());
    }

    @Test
    public void mainScreenAsksForAdsAndNoneFill() {
        ActivityController<OriginMainActivity> controller = startMain();
        OriginMainActivity main = controller.get();

        AdDisplay rewarded = main.getRewardedAd();
        assertTrue(rewarded instanceof RewardedAdHelper);
        AdDisplay interstitial = AdManager.getInstance().getInterstitial(main, "another-unit");
        assertTrue(interstitial instanceof InterstitialAdHelper);
        // The unit id does not matter once the interstitial helper exists: another unit returns
        // the same object.
        assertSame(interstitial, AdManager.getInstance().getInterstitial(main, "third-unit"));
        assertFalse(interstitial.isReady());
        assertFalse(rewarded.isReady());
        // show returns false when nothing is loaded and calls no hook, as the empty hooks at the
        // end confirm.
        assertFalse(interstitial.show(recorder));
        assertFalse(rewarded.show(recorder));
        assertNull(AppState.getInstance().getNativeAd());

        FrameLayout container = new FrameLayout(main);
        container.setVisibility(View.GONE);
        // Both a hidden container and a null container must come through without a crash. After 5
        // s the container is still empty and gone.
        BannerHelper.showAdaptiveBanner(main, container, main.getString(R.string.banner_unit_high));
        BannerHelper.showAdaptiveBanner(main, null, "unit");
        idleFor(5000);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        // after an unlock flow the next resumed screen consumes the flag; no ad is ready, none shows
        AppState.getInstance().setRewardGranted(true);
        controller.pause().resume();
        idleFor(5000);
        // The flag is cleared even though no interstitial was ready to show.
        assertFalse(AppState.getInstance().isRewardGranted());
        assertEquals(Collections.emptyList(), hooks);
    }

    @Test
    public void aRewardGrantShowsOneReadyInterstitialOnTheNextResume() {
        // A one-element array lets the anonymous AdDisplay count shows from inside its method.
        int[] shown = {0};
        AdDisplay ready = new AdDisplay() {
            public boolean show(AdCallback callback) {
                shown[0]++;
                return true;
            }

            public boolean isReady() {
                return true;
            }
        };
        // The provider is swapped for this test only. finally puts AdViewFactory back so later
        // tests get the usual helpers.
        AdManager.getInstance().setProvider(new AdProvider() {
            public AdDisplay createInterstitial(Activity activity, String unitId) {
                return ready;
            }

            public AdDisplay createRewarded(Activity activity, String unitId) {
                return ready;
            }
        });
        try {
            ActivityController<OriginMainActivity> controller = startMain();
            controller.pause().resume();
            // A resume without the flag shows nothing.
            assertEquals(0, shown[0]);
            AppState.getInstance().setRewardGranted(true);
            controller.pause().resume();
            controller.pause().resume();
            // Two resumes after one grant give one show: the first consumes the flag and the
            // second finds it cleared.
            assertEquals(1, shown[0]);
            assertFalse(AppState.getInstance().isRewardGranted());
        } finally {
            AdManager.getInstance().setProvider(new AdViewFactory());
        }
    }

    @Test
    public void adEventsReachCallerHooksAndAnEarlyCloseGrantsNothing() throws Exception {
        // A bare Activity is enough, because the helpers are driven through their SDK listeners.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedAdHelper rewarded = (RewardedAdHelper) AdManager.getInstance().getRewarded(activity, "r-unit");
        // The listener is read from the SDK ad object inside the helper, so the test can fire SDK
        // events by hand.
        MaxRewardedAdListener rewardedSdk = (MaxRewardedAdListener) field(field(rewarded, RewardedAdHelper.class,
                "rewardedAd"), com.applovin.mediation.ads.MaxRewardedAd.class, "listener");
        // An anonymous MaxReward; the hooks asserted below do not depend on its values.
        MaxReward reward = new MaxReward() {
        };

        assertFalse(rewarded.show(recorder));
        // Hiding before any reward calls no hook at all, not even the close hooks.
        rewardedSdk.onAdHidden(null);
        assertEquals(Collections.emptyList(), hooks);

        rewarded.show(recorder);
        rewardedSdk.onUserRewarded(null, reward);
        // The reward fires granted and earned at once, before any close.
        assertEquals(Arrays.asList("granted", "earned"), hooks);
        rewardedSdk.onAdHidden(null);
        // The close after a reward fires the rest in this order: rewarded and dismissed, then
        // closed, finished and onClosed.
        assertEquals(Arrays.asList("granted", "earned", "rewarded", "dismissed", "closed", "finished", "onClosed"), hooks);

        // a reward of an earlier showing does not carry over to the next close
        hooks.clear();
        rewarded.show(recorder);
        rewardedSdk.onAdHidden(null);
        // A display failure after that hide calls no hook either, not even showFailed.
        rewardedSdk.onAdDisplayFailed(null, null);
        assertEquals(Collections.emptyList(), hooks);

        InterstitialAdHelper interstitial = (InterstitialAdHelper) AdManager.getInstance().getInterstitial(activity, "i-unit");
        MaxAdListener interstitialSdk = (MaxAdListener) field(field(interstitial, InterstitialAdHelper.class,
                "interstitialAd"), com.applovin.mediation.ads.MaxInterstitialAd.class, "listener");
        assertFalse(interstitial.show(recorder));
        // The interstitial passes events through with no reward gate. It fires loaded, then the
        // three close hooks on hide, then failed and showFailed on a display failure.
        interstitialSdk.onAdLoaded(null);
        interstitialSdk.onAdHidden(null);
        interstitialSdk.onAdDisplayFailed(null, null);
        assertEquals(Arrays.asList("loaded", "closed", "finished", "onClosed", "failed", "showFailed"), hooks);
    }

    @Test
    public void aClosedFirstScreenGivesWayToTheNextOne() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        RewardedAdHelper rewarded = (RewardedAdHelper) AdManager.getInstance().getRewarded(first.get(), "r-unit");
        // The first activity is finished and destroyed before the second asks for the helper.
        first.get().finish();
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton outlives the first screen, so the same helper serves the second.
        assertSame(rewarded, AdManager.getInstance().getRewarded(second, "r-unit"));
        MaxRewardedAdListener rewardedSdk = (MaxRewardedAdListener) field(field(rewarded, RewardedAdHelper.class,
                "rewardedAd"), com.applovin.mediation.ads.MaxRewardedAd.class, "listener");
        // the second screen's show takes its hooks
        assertFalse(rewarded.show(recorder));
        // The reward after a failed show still reaches the recorder, so show registered the hooks
        // even though it returned false.
        rewardedSdk.onUserRewarded(null, new MaxReward() {
        });
        assertEquals(Arrays.asList("granted", "earned"), hooks);
    }

    @Test
    public void gameScreenAsksForAdsShowsNoneAndDoesNotHang() throws Exception {
        OriginMainActivity main = startMain().get();
        // Takes the first item of the first category from the picture data the main screen loaded,
        // and expects its id to be p1.
        ItemInfo item = AppState.getInstance().getPictureData().Category.get(0).getListItems().get(0);
        assertEquals("p1", item.Uuid);
        // Copies the local p1.bin into the path SvgManager gives for p1, replacing any earlier
        // copy, so the picture file is present when the game screen opens.
        Files.copy(new File("stubs/cdn/color/data/p1.bin").toPath(), SvgManager.getSvgFile("p1").toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        OriginSvgActivity.startSvg(main, item);
        // The game activity comes from the intent that startSvg started, within 5 s.
        OriginSvgActivity game = TestSupport.open(TestSupport.nextStarted(5000));
        View loadLayout = game.findViewById(R.id.load_layout);
        // Polls in 250 ms looper steps for up to 20 s until the loading layout is gone, which
        // shows the screen does not wait forever for an ad.
        TestSupport.waitFor(() -> {
            idleFor(250);
            return loadLayout.getVisibility() == View.GONE;
        }, 20000);
        assertFalse(game.isFinishing());
        // With no ad filled, the native template stays hidden and the ad container gets no child
        // view.
        assertEquals(View.GONE, game.findViewById(R.id.ads_template).getVisibility());
        assertEquals(0, ((FrameLayout) game.findViewById(R.id.ad_container)).getChildCount());
        // Opening a picture leaves the reward flag unset and stores no native ad.
        assertFalse(AppState.getInstance().isRewardGranted());
        assertNull(AppState.getInstance().getNativeAd());
    }
}
