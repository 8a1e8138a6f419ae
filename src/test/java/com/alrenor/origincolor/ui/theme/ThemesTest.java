/*
 * Exercises the theme list on the main screen and the per-theme picture grid: which pictures are
 * locked, what a tap opens, and how stars are spent. Every test first opens the main screen past
 * the splash. themeScreen then builds OriginThemeContentActivity for the first theme and waits
 * until its grid shows two cells. opened takes the next started intent and names it by short class
 * name plus the chosen item's Uuid, so each assertion also consumes one launch. Unlock state is
 * spread across AppState, the greenDAO record store and CoinRewarder's star count. Pausing and
 * resuming the screen makes it read that state again.
 */
package com.alrenor.origincolor.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.data.DataHelper;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** J11 theme list, J12 theme grid, J13 open, J14 unlock, J56-J58 star bar of the theme screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private OriginMainActivity openMain() {
        // Every theme test calls this first, before themeScreen reads the first theme from
        // AppState's picture data.
        return TestSupport.open(TestSupport.passSplash());
    }

    /** The theme screen for t1 (each instance takes one tap: taps within 2 s are dropped). */
    private ActivityController<OriginThemeContentActivity> themeScreen() {
        // Theme 0 is t1, whose pictures are p3 then p5, as themeListOpensTheTappedTheme checks.
        ThemeBean theme = AppState.getInstance().getPictureData().Theme.get(0);
        Intent intent = new Intent(app, OriginThemeContentActivity.class).putExtra("theme", theme);
        // setup runs the lifecycle through resume and makes the activity visible, so the grid is
        // attached and can lay out its cells.
        ActivityController<OriginThemeContentActivity> c =
                Robolectric.buildActivity(OriginThemeContentActivity.class, intent).setup();
        // Waits up to 5 s for both cells. The controller is returned so tests can pause and resume
        // the screen.
        TestSupport.waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.rv_content)).getChildCount() == 2, 5000);
        return c;
    }

    private static View cell(ActivityController<OriginThemeContentActivity> c, int position) {
        RecyclerView grid = c.get().findViewById(R.id.rv_content);
        // A view holder exists only after the grid binds that position, so it is polled for before
        // use.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 5000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive launches.
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) {
            return "";
        }
        ItemInfo item = i.getParcelableExtra("choose_mode");
        String name = i.getComponent().getShortClassName();
        // For example, ChooseGameModeActivity with choose_mode item p5 gives
        // "ChooseGameModeActivity p5". A launch without that extra gives only the class name.
        return name.substring(name.lastIndexOf('.') + 1) + (item != null ? " " + item.Uuid : "");
    }

    @Test
    public void themeListOpensTheTappedTheme() {
        OriginMainActivity main = openMain();
        // Tapping the feature tab fills rv_featured, which here holds a single theme row.
        main.findViewById(R.id.feature_layout).performClick();
        RecyclerView list = main.findViewById(R.id.rv_featured);
        TestSupport.waitFor(() -> list.getChildCount() == 1, 5000);
        View row = list.getChildAt(0);
        assertEquals("Sea", ((TextView) row.findViewById(R.id.feature_title)).getText().toString());
        assertEquals("Sea life", ((TextView) row.findViewById(R.id.feature_desc)).getText().toString());
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OriginThemeContentActivity.class.getName(), next.getComponent().getClassName());
        // The row's intent carries the whole ThemeBean, with its pictures in catalogue order.
        ThemeBean theme = next.getParcelableExtra("theme");
        assertEquals("t1", theme.ThemeUuid);
        assertEquals("p3", theme.getListItems().get(0).Uuid);
        assertEquals("p5", theme.getListItems().get(1).Uuid);
        // For an unpaid user rewards count as granted; the star-bar test shows VIP turns this off.
        assertTrue(AppState.getInstance().isRewardGranted());
    }

    @Test
    public void themeScreenWithoutThemeCloses() {
        OriginThemeContentActivity screen = Robolectric.buildActivity(OriginThemeContentActivity.class,
                new Intent(app, OriginThemeContentActivity.class)).create().get();
        // With no theme extra, the screen finishes during create.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gridShowsLocksAndOpensUnlockedOrStartedPictures() {
        openMain();
        ActivityController<OriginThemeContentActivity> c = themeScreen();
        assertEquals(View.VISIBLE, cell(c, 0).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, cell(c, 1).findViewById(R.id.iv_lock).getVisibility());

        // p5 is unlocked directly, while p3 gets a saved record with progress. This covers both
        // ways a cell can lose its lock.
        AppState.getInstance().addUnlocked("p5");
        Record started = new Record();
        started.setUuid("p3");
        started.setTotalCount(6);
        started.setModifiedTime(System.currentTimeMillis());
        started.setProgress(new ArrayList<>(Arrays.asList(1, 2)));
        DataHelper.getGreenDaoManager().addOrUpdateRecord(started);
        // Pause then resume makes the screen reread unlocks and records, so the locks disappear.
        c.pause().resume();
        assertEquals(View.GONE, cell(c, 0).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.GONE, cell(c, 1).findViewById(R.id.iv_lock).getVisibility());
        cell(c, 1).performClick();
        assertEquals("ChooseGameModeActivity p5", opened());
        // A fresh screen is needed because one instance accepts only one tap within 2 s.
        c = themeScreen();
        cell(c, 0).performClick();
        assertEquals("ChooseGameModeActivity p3", opened());
        assertTrue(AppState.getInstance().isRewardGranted());
    }

    @Test
    public void lockedPictureTakesTwentyStarsOrOffersThePopup() {
        openMain();
        ActivityController<OriginThemeContentActivity> c = themeScreen();
        // 19 stars is one short of the 20 a locked picture costs, so the tap opens nothing and
        // shows the unlock popup.
        CoinRewarder.addStars(19);
        cell(c, 0).performClick();
        assertEquals("", opened());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The watch option is hidden in this run; the VIP option leads to the subscription screen.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.watch).getVisibility());
        popup.getContentView().findViewById(R.id.vip).performClick();
        assertEquals("OriginSubActivity", opened());

        // 19 + 6 = 25 stars. The unlock below spends 20 and leaves 5.
        CoinRewarder.addStars(6);
        c = themeScreen();
        cell(c, 0).performClick();
        assertEquals("ChooseGameModeActivity p3", opened());
        assertEquals(5, CoinRewarder.getStarCount(app));
        // The unlock is kept both in memory and in the saved unlock info.
        assertTrue(AppState.getInstance().isUnlocked("p3"));
        assertTrue(AppState.getInstance().getSavedUnlockInfo().contains("p3"));
    }

    @Test
    public void starBarShowsBalanceAndBuyingGrantsNothingHere() {
        openMain();
        // Stars are added before the screen is built, so the bar shows 12 from creation.
        CoinRewarder.addStars(12);
        ActivityController<OriginThemeContentActivity> c = themeScreen();
        OriginThemeContentActivity screen = c.get();
        assertEquals("12", ((TextView) screen.findViewById(R.id.star_count)).getText().toString());
        screen.findViewById(R.id.ll_star).performClick();
        TestSupport.waitFor(() -> true, 0);
        // Tapping the star bar shows no popup, leaves the balance unchanged and starts nothing.
        assertTrue(shadowOf(app).getLatestPopupWindow() == null);
        assertEquals(12, CoinRewarder.getStarCount(app));
        assertEquals("", opened());

        // With VIP on, resuming hides the star bar, and the still-locked p3 opens directly without
        // granting a reward.
        AppState.getInstance().setVip(true);
        c.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_star).getVisibility());
        cell(c, 0).performClick();
        assertEquals("ChooseGameModeActivity p3", opened());
        assertFalse(AppState.getInstance().isRewardGranted());
    }
}
