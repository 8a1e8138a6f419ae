/*
 * Robolectric tests for the main screen, each launched through start, which takes the intent from
 * TestSupport.passSplash and builds OriginMainActivity with it. Tests then drive the screen by
 * clicks, by direct calls to dragBy and animateToHome, or by advancing main-looper time, and they
 * check the pager page, view visibility, started intents, toasts and AppState flags. The tab test
 * checks which icon or label each tab shows. The badge tests cover the super-VIP badge's drag
 * offset and its timed countdown, and the rating test walks one controller through several
 * resumes. Each test sets the AppState flags it relies on before acting.
 */
package com.alrenor.origincolor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.color.by.number.art.R;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J4 tabs, J5 badge drag, J6 super-VIP countdown badge, J7 rating dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the controller rather than the activity so that the rating test can pause and resume
     * the same screen; openMain is for tests that only need the activity.
     */
    private ActivityController<OriginMainActivity> start() {
        Intent next = TestSupport.passSplash();
        ActivityController<OriginMainActivity> c = Robolectric.buildActivity(OriginMainActivity.class, next).setup();
        TestSupport.waitFor(() -> true, 0);
        return c;
    }

    private OriginMainActivity openMain() {
        return start().get();
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden; an id missing from the
     * layout ends in a NullPointerException.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsSwitchPagesLabelsAndLoadTheirFragment() {
        OriginMainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The feature tab moves the pager to page 1. The selected tab shows its image and hides
        // its text, and the other tabs show text, which is why library shows its label here.
        main.findViewById(R.id.feature_layout).performClick();
        TestSupport.waitFor(() -> true, 0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown(main, R.id.feature_image) && !shown(main, R.id.feature_text));
        assertTrue(shown(main, R.id.lib_text) && !shown(main, R.id.lib_image));
        RecyclerView themes = main.findViewById(R.id.rv_featured);
        // The featured list holds exactly one theme from the test catalogue.
        assertEquals(1, themes.getAdapter().getItemCount());

        // Tab i must land on page (i + 2) % 4: daily gives 2, art gives 3, and library wraps to 0,
        // so the loop ends with library selected.
        int[] tabs = {R.id.daily_layout, R.id.art_layout, R.id.library_layout};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals((i + 2) % 4, pager.getCurrentItem());
        }
        assertTrue(shown(main, R.id.lib_image) && shown(main, R.id.art_text) && !shown(main, R.id.art_image));
        // Setting page 3 selects art, so art swaps to its image and library goes back to its text
        // label.
        pager.setCurrentItem(3); // a swipe lands in the same listener
        assertTrue(shown(main, R.id.art_image) && shown(main, R.id.lib_text));
    }

    @Test
    public void superVipBadgeFollowsDragsAndReturns() {
        OriginMainActivity main = openMain();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) main.superVipLayout.getLayoutParams();
        // dragBy shifts the badge left by the dragged distance: 30 gives a margin of -30, then -20
        // brings it back to -10.
        main.dragBy(30);
        assertEquals(-30, lp.leftMargin);
        main.dragBy(-20); // scrolling back brings it back
        assertEquals(-10, lp.leftMargin);
        // A very large drag is clamped at 80 dp to the left, converted to pixels at the test
        // density.
        main.dragBy(10000);
        assertEquals(-DisplayUtils.dpToPx(main, 80), lp.leftMargin);
        // animateToHome returns the badge by animation; 300 ms of main-looper time is enough here
        // for the margin to settle at 0.
        main.animateToHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, lp.leftMargin);
    }

    @Test
    public void superVipCountdownOpensSubscriptionAndEnds() {
        // The badge is shown while the tag is set and the timestamp is still inside the countdown;
        // a start ten minutes ago leaves it running at launch.
        PrefsUtils.putPref(app, "super_vip_tag", true);
        PrefsUtils.putPref(app, "super_vip_timestamp", System.currentTimeMillis() - 10 * 60 * 1000L);
        OriginMainActivity main = openMain();
        View badge = main.findViewById(R.id.ll_super_vip);
        assertTrue(shown(main, R.id.ll_super_vip));
        // A non-VIP tap on the badge opens the subscription screen.
        badge.performClick();
        assertEquals(OriginSubActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once VIP, the same tap starts nothing and only shows the already-VIP toast.
        AppState.getInstance().setVip(true);
        badge.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(main.getString(R.string.you_are_already_a_vip), ShadowToast.getTextOfLatestToast());

        // Advancing 21 minutes puts the start 31 minutes in the past, beyond the countdown, which
        // hides the badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertFalse(shown(main, R.id.ll_super_vip));
    }

    @Test
    public void ratingDialogSendsToStoreOrMailAndShakesWithoutStars() {
        // Every start or resume that expects the rating dialog sets the picture-loaded flag first.
        AppState.getInstance().setPicLoaded(true);
        ActivityController<OriginMainActivity> c = start();
        OriginMainActivity main = c.get();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Submitting before any star is chosen leaves the dialog open.
        rating.findViewById(R.id.tv_submit).performClick(); // no star: stays open
        assertTrue(rating.isShowing());
        // Two stars lead to a chooser around a support mail instead of the store, close the
        // dialog, and leave the app unrated, so the dialog can appear again.
        rating.findViewById(R.id.star_2).performClick();
        rating.findViewById(R.id.tv_submit).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.support_email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(rating.isShowing());
        assertFalse(AppState.getInstance().isAppRated());

        AppState.getInstance().setPicLoaded(true);
        c.pause().resume();
        rating = ShadowDialog.getLatestDialog();
        // Five stars open the store page for this package and mark the app rated.
        rating.findViewById(R.id.star_5).performClick();
        rating.findViewById(R.id.tv_submit).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                store.getDataString());
        assertTrue(AppState.getInstance().isAppRated());

        AppState.getInstance().setPicLoaded(true);
        // With the app rated, the resume shows no dialog, so the latest dialog is still the one
        // from the five-star round.
        c.pause().resume(); // rated: no new dialog
        assertTrue(rating == ShadowDialog.getLatestDialog());
    }
}
