/*
 * Robolectric tests for the settings screen, each opening a fresh OriginSettingActivity with no
 * extras and clicking one control. Each test then reads what the click produced: a started intent,
 * a toast, a stored pref or a label. The VIP and ads-removed flags live in the AppState singleton,
 * so tests set the flags they need and the After method clears them.
 */
package com.alrenor.origincolor.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.color.by.number.art.R;
import com.elvador.utils.PrefsUtils;

import app.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings screen (J44-J49), opened as the home and gallery headers open it: no extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Clears the paid flags after every test, so a VIP set in one test does not change labels,
     * intents or the ad card in the next.
     */
    @After
    public void unpaid() {
        AppState.getInstance().setVip(false);
        AppState.getInstance().setAdsRemoved(false);
    }

    private static OriginSettingActivity open() {
        return TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OriginSettingActivity.class));
    }

    /**
     * Returns the intent started by the click, or null when none was started, as for a VIP
     * pressing go VIP.
     */
    private static Intent click(OriginSettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String label(OriginSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void musicAndVibrationTogglesStoreTheirPrefs() {
        OriginSettingActivity a = open();
        // Music is on by default before any click.
        assertTrue(a.findViewById(R.id.music).isSelected());
        click(a, R.id.music);
        click(a, R.id.shake);
        // Each pref is read with the default opposite to the expected value, so the check passes
        // only if the click really stored false.
        assertEquals(false, PrefsUtils.getPref(a, "music_switch", true));
        assertEquals(false, PrefsUtils.getPref(a, "shock_switch", true));
        // A second click turns music back on and stores true.
        click(a, R.id.music);
        assertEquals(true, PrefsUtils.getPref(a, "music_switch", false));
        // A newly opened screen reads the stored prefs, so vibration starts unselected.
        assertFalse(open().findViewById(R.id.shake).isSelected());
    }

    @Test
    public void goVipOpensSubscriptionUnlessVip() {
        OriginSettingActivity a = open();
        // For a non-VIP the label settles on GoVIP within 5 s, and a click opens the subscription
        // screen.
        TestSupport.waitFor(() -> label(a, R.id.go_vip).equals(a.getString(R.string.GoVIP)), 5000);
        assertEquals(OriginSubActivity.class.getName(), click(a, R.id.go_vip).getComponent().getClassName());

        AppState.getInstance().setVip(true);
        OriginSettingActivity vip = open();
        // billing is not ready, so no plan is known: the weekly label
        TestSupport.waitFor(() -> label(vip, R.id.go_vip).equals(vip.getString(R.string.WeeklyPurchased)), 5000);
        // For a VIP the click starts nothing and only shows the already-VIP toast.
        assertNull(click(vip, R.id.go_vip));
        assertEquals(vip.getString(R.string.you_are_already_a_vip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managePurchaseOpensStoreSubscriptions() {
        // Without VIP the link opens the store's general subscriptions page.
        Intent plain = click(open(), R.id.manage_purchase);
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", plain.getDataString());

        AppState.getInstance().setVip(true);
        // With VIP the link gains sku and package parameters; the sku value is empty here because
        // no plan is known.
        Intent vip = click(open(), R.id.manage_purchase);
        assertEquals("https://play.google.com/store/account/subscriptions?sku=&package=com.color.by.number.art",
                vip.getDataString());
    }

    @Test
    public void rateShareContactAndLegalLinksStartTheirIntents() {
        OriginSettingActivity a = open();
        // Rate us uses the market scheme with the package id. Share wraps an ACTION_SEND whose
        // text ends with the store details path for the same package.
        assertEquals("market://details?id=com.color.by.number.art", click(a, R.id.rate_us).getDataString());
        Intent chooser = click(a, R.id.share);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.color.by.number.art"));
        // Contact uses ACTION_SENDTO to a mailto address built from support_email; the three legal
        // links open their string resources unchanged.
        Intent mail = click(a, R.id.contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.support_email), mail.getDataString());
        assertEquals(a.getString(R.string.terms_of_use_link), click(a, R.id.terms_use).getDataString());
        assertEquals(a.getString(R.string.privacy_policy_link), click(a, R.id.policy).getDataString());
        assertEquals(a.getString(R.string.license_link), click(a, R.id.license).getDataString());
    }

    @Test
    public void earnHintOrBucketWithoutAdToastsAndKeepsCounts() {
        OriginSettingActivity a = open();
        // Non-VIP users see the ad card, and the bucket count starts at 2.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_ad).getVisibility());
        String hints = label(a, R.id.hint_count);
        String buckets = label(a, R.id.oil_count);
        assertEquals("2", buckets);
        // With no rewarded ad available, both earn buttons only toast NoAdsMsg and leave the
        // counts unchanged. The reset between them makes the second toast check independent of the
        // first.
        click(a, R.id.ad_hint);
        assertEquals(a.getString(R.string.NoAdsMsg), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(a, R.id.ad_oil);
        assertEquals(a.getString(R.string.NoAdsMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, label(a, R.id.hint_count));
        assertEquals(buckets, label(a, R.id.oil_count));

        AppState.getInstance().setVip(true);
        // For a VIP the whole ad card is gone.
        assertEquals(View.GONE, open().findViewById(R.id.cv_ad).getVisibility());
    }

    @Test
    public void versionShownAndDebugSectionHidden() {
        OriginSettingActivity a = open();
        assertEquals("1.0.0", label(a, R.id.version));
        assertEquals(View.GONE, a.findViewById(R.id.ll_debug).getVisibility());
    }
}
