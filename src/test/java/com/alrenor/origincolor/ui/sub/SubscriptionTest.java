/*
 * Drives the subscription screen in a Robolectric run where the billing client never becomes
 * ready, so every purchase path is expected to do nothing. Before each test, freshScreen resets
 * the static back-press counter and registers the video source with the shadow media player. After
 * each test, unpaid clears VIP on the shared AppState singleton. Each test opens its own
 * OriginSubActivity. The tests cover the price texts and video looping, row taps that start
 * nothing, the second exit that offers a super-yearly plan with a 30-minute countdown row,
 * restore, and the billing helper's not-ready answers.
 */
package com.alrenor.origincolor.ui.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.dialog.SuperVipDialog;
import com.color.by.number.art.R;
import com.elvador.ui.sub.SubActivity;
import com.elvador.utils.PrefsUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

import app.AppState;
import app.billing.ProductIds;
import app.billing.impl.IapService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Subscription screen and billing (J50-J54), unpaid: the billing client never gets ready here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionTest {

    @Before
    public void freshScreen() {
        // cancelCount is static, so it outlives activity instances and tests. Zeroing it makes the
        // first back press in each test count as the first exit, which the super-yearly test
        // depends on.
        ReflectionHelpers.setStaticField(SubActivity.class, "cancelCount", 0);
        // Registers the raw video's resource URI as a 3000 ms clip with no preparation delay.
        // Without this entry the shadow player knows nothing about the source and playback never
        // starts, which is the case opensWithoutAPlayableVideo sets up on purpose.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.color.by.number.art/"
                + R.raw.sub_video), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void unpaid() {
        // AppState is one process-wide instance, and the billing-helper test switches VIP on, so
        // the flag is cleared after every test to keep later tests unpaid.
        AppState.getInstance().setVip(false);
    }

    private static OriginSubActivity open() {
        return TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OriginSubActivity.class));
    }

    /**
     * Assumes the id names a TextView; any other view type fails the cast.
     */
    private static String text(OriginSubActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlaceholderPricesAndLoopsTheVideo() {
        OriginSubActivity a = open();
        // No product details ever arrive, so the rows must show the screen's built-in price
        // strings.
        assertEquals("$3.99 /Week", text(a, R.id.week_title));
        assertEquals("$9.99 /Month", text(a, R.id.month_title));
        assertEquals("3-Day Free Trial", text(a, R.id.year_title));
        assertEquals("$39.99 /Year, then auto-renews, cancel anytime", text(a, R.id.year_desc));
        assertTrue(text(a, R.id.rule_text).contains("$39.99 per year"));
        // On a first visit the super-yearly row is hidden; it appears only after the offer dialog
        // is declined.
        assertEquals(View.GONE, a.findViewById(R.id.year_super).getVisibility());
        ScalableVideoView video = a.findViewById(R.id.videoView);
        assertTrue(video.isPlaying());
        // Running 7 s of main-looper time passes the end of the 3 s clip twice. The video still
        // playing shows the view restarts it on completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(video.isPlaying());
    }

    @Test
    public void opensWithoutAPlayableVideo() {
        // Clears the media info that freshScreen just added, so the source is unknown. The screen
        // must still open and show prices while the video cannot play.
        ShadowMediaPlayer.resetStaticState();
        OriginSubActivity a = open();
        assertFalse(((ScalableVideoView) a.findViewById(R.id.videoView)).isPlaying());
        assertEquals("$3.99 /Week", text(a, R.id.week_title));
    }

    @Test
    public void subscribeRowsDoNothingWhileBillingIsNotReady() {
        OriginSubActivity a = open();
        // All three rows are tapped before idling, so queued work from any of them would surface
        // in the checks below.
        for (int id : new int[]{R.id.week, R.id.month, R.id.year}) {
            a.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Ads support stays off because nothing was bought.
        assertFalse(AppState.getInstance().isAdsSupported());
    }

    @Test
    public void secondBackOffersSuperYearlyThenItsCountdownRow() {
        OriginSubActivity first = open();
        // The first exit simply finishes the screen. It also advances the static counter, so the
        // next instance treats its close as a second exit.
        first.onBackPressed();
        assertTrue(first.isFinishing());

        OriginSubActivity a = open();
        // On the second instance, close shows SuperVipDialog instead of finishing and stores
        // super_vip_tag as true.
        a.findViewById(R.id.close).performClick();
        SuperVipDialog dialog = (SuperVipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(true, PrefsUtils.getPref(a, "super_vip_tag", false));
        // Declining the dialog swaps the normal yearly row for the super-yearly row and starts its
        // countdown.
        dialog.findViewById(R.id.not_buy).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.year_super).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.year).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s the countdown reads 00:29:xx, counting down a 30-minute window. The full text
        // is passed as the failure message.
        assertTrue(text(a, R.id.remain_time), text(a, R.id.remain_time).startsWith("00:29:"));
        // Tapping the offer row while billing is not ready starts no purchase screen.
        a.findViewById(R.id.year_super).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // within the 30 minutes the offer row comes back; after them the normal row and a fresh offer
        assertEquals(View.VISIBLE, open().findViewById(R.id.year_super).getVisibility());
        // Backdates the offer by 31 minutes, just past the 30-minute window. The next instance
        // then shows the normal row and writes super_vip_tag back to false, so the offer can be
        // made again.
        PrefsUtils.putPref(a, "super_vip_timestamp", System.currentTimeMillis() - 31 * 60 * 1000L);
        OriginSubActivity late = open();
        assertEquals(View.GONE, late.findViewById(R.id.year_super).getVisibility());
        assertEquals(View.VISIBLE, late.findViewById(R.id.year).getVisibility());
        assertEquals(false, PrefsUtils.getPref(a, "super_vip_tag", true));
    }

    @Test
    public void restoreLeavesUnpaidUser() {
        OriginSubActivity a = open();
        a.findViewById(R.id.restore).performClick();
        assertFalse(AppState.getInstance().isAdsSupported());
        assertFalse(a.isFinishing());
    }

    /** Issue 3 and J54: the billing helper while not ready answers unpaid. */
    @Test
    public void billingHelperWhileNotReadyAnswersUnpaid() {
        OriginSubActivity a = open();
        IapService billing = AppState.getInstance().getBillingHelper();
        // Every call below goes through the helper's not-ready path.
        assertFalse(billing.isReady());
        List<String> all = Arrays.asList(ProductIds.weekSku, ProductIds.monthSku, ProductIds.yearSku,
                ProductIds.yearSuperSku, ProductIds.noAdsSku);
        assertFalse(billing.isSubscribed(all));
        // With no subscription known, the subscribed SKU is the empty string rather than null.
        assertEquals("", billing.getSubscribedSku());
        // A one-element array lets the lambda record whether the details callback ever ran.
        boolean[] answered = {false};
        billing.querySubDetails(all, (result, list) -> answered[0] = true);
        billing.purchaseSub(a, ProductIds.yearSku);
        billing.purchaseInApp(a, ProductIds.starsSku);
        shadowOf(Looper.getMainLooper()).idle();
        // The details callback never fires, and neither purchase call starts an activity.
        assertFalse(answered[0]);
        assertNull(shadowOf(a).getNextStartedActivity());

        AppState state = AppState.getInstance();
        // Recomputing VIP and ads-removed from the not-ready helper leaves both flags false.
        state.updateVip();
        state.updateAdsRemoved();
        assertFalse(state.isAdsSupported());
        assertFalse(state.isAdsRemovable());
        assertFalse(state.isProductPurchased(ProductIds.noAdsSku));
        // Even with VIP forced on, the product id stays empty because no SKU is subscribed. The
        // @After hook turns VIP back off.
        state.setVip(true);
        assertEquals("", state.getProductId());
    }
}
