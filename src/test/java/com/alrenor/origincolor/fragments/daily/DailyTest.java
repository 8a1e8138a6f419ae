/*
 * Exercises the daily tab of the main screen on its sample pictures: list order, day labels,
 * opening a picture into the choose-mode screen, the offline guard and the star bar. Started
 * screens are read from the shadow application's queue, so each opened() call consumes one intent
 * and an empty queue yields "". The click debounce is a static field, so it is cleared before each
 * test and put back afterwards. The day label is also tested in isolation by binding a single item
 * with a chosen timestamp to the adapter.
 */
package com.alrenor.origincolor.fragments.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.daily.adapter.DailyAdapter;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.color.by.number.art.R;
import com.elvador.bean.DailySortItem;
import com.elvador.bean.ItemInfo;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** J15 daily list, J56-J58 star bar of the daily tab; the "Today" label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyTest {
    private Application app;
    private ActivityController<OriginMainActivity> controller;
    /**
     * Root view of the DailyFragment that openDailyTab finds. It stays null if the tab never
     * attached one, and later lookups would then fail.
     */
    private View daily;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ItemClickHelper.clickInterval = 0; // taps in a row are not a double tap here
    }

    @After
    public void tearDown() {
        // Puts the static interval back to 500 so tests that run later in the same JVM see the
        // debounce again.
        ItemClickHelper.clickInterval = 500;
    }

    private void openDailyTab() {
        controller = Robolectric.buildActivity(OriginMainActivity.class, TestSupport.passSplash()).setup();
        controller.get().findViewById(R.id.daily_layout).performClick();
        // The condition is already true, so this call is made only for the work waitFor does
        // before checking it, between the tab click and the fragment lookup.
        TestSupport.waitFor(() -> true, 0);
        // If the manager lists several DailyFragments, the last one wins.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DailyFragment) {
                daily = f.getView();
            }
        }
    }

    private String opened() {
        // Consumes the next started intent. Returns "" when there is none, or else the screen's
        // simple class name plus the uuid of its choose_mode item, for example
        // ChooseGameModeActivity p1.
        Intent i = shadowOf(app).getNextStartedActivity();
        ItemInfo item = i == null ? null : i.getParcelableExtra("choose_mode");
        // The greedy regex removes everything up to the last dot, so a short name like
        // .x.ChooseGameModeActivity becomes ChooseGameModeActivity.
        return i == null ? "" : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + item.Uuid;
    }

    @Test
    public void dailyListShowsNewestFirstAndOpensTappedPicture() {
        openDailyTab();
        RecyclerView list = daily.findViewById(R.id.recycleView);
        assertEquals(3, list.getAdapter().getItemCount()); // today row, big p1 (Dec 14), small p4 (Dec 1)
        // View holders exist only after layout, so poll before reading position 1.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000);
        View big = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("14", ((TextView) big.findViewById(R.id.tv_day)).getText().toString());
        big.performClick();
        assertEquals("ChooseGameModeActivity p1", opened());
        // Position 2 may sit below the viewport. Scrolling brings it into layout before its holder
        // is read.
        list.scrollToPosition(2);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null, 5000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("ChooseGameModeActivity p4", opened());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network simulates being offline. The cell that opened p1 above now
        // shows the CheckNetwork toast and starts no screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        big.performClick();
        assertEquals(app.getString(R.string.CheckNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void starBarShowsBalanceAndBuyingGrantsNothingHere() {
        // Seeded before the activity is built, so the star bar reads 4 when it is created.
        PrefsUtils.putPref(app, "star_count_tag", 4);
        openDailyTab();
        assertEquals("4", ((TextView) daily.findViewById(R.id.star_count)).getText().toString());
        // Tapping the star bar shows no popup and leaves the balance at 4, so this tab grants no
        // stars here.
        daily.findViewById(R.id.ll_star).performClick();
        TestSupport.waitFor(() -> true, 0);
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(4, CoinRewarder.getStarCount(app));
        // VIP followed by pause and resume makes the tab refresh, and the star bar is then hidden.
        AppState.getInstance().setVip(true);
        controller.pause().resume();
        assertEquals(View.GONE, daily.findViewById(R.id.ll_star).getVisibility());
    }

    /** The pager may mark the page visible before its views exist. */
    @Test
    public void visibleBeforeViewsDoesNotCrash() {
        // The fragment is never attached, so its views do not exist when the visibility hint is
        // set.
        DailyFragment page = new DailyFragment();
        page.setUserVisibleHint(true);
        assertTrue(page.getUserVisibleHint());
    }

    /**
     * Timestamp is stored in seconds, so millis are divided by 1000. Position 1 is bound because,
     * in the daily list test, position 0 is the today row: three rows for two pictures.
     */
    private static String dayLabel(DailyAdapter adapter, FrameLayout parent, long millis) {
        ItemInfo info = new ItemInfo();
        info.Uuid = "p1";
        info.Timestamp = millis / 1000;
        adapter.setItems(Collections.singletonList(new DailySortItem(info)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, DailyAdapter.TYPE_BIG_ITEM);
        adapter.onBindViewHolder(holder, 1);
        return ((TextView) holder.itemView.findViewById(R.id.tv_day)).getText().toString();
    }

    @Test
    public void todayLabelOnlyForTodaysDate() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailyAdapter adapter = new DailyAdapter(host);
        FrameLayout parent = new FrameLayout(host);
        Calendar now = Calendar.getInstance();
        // The current time yields the localized Today string instead of a day number.
        assertEquals(host.getString(R.string.Today), dayLabel(adapter, parent, now.getTimeInMillis()));
        // the same day of an earlier month (one that has that day)
        Calendar other = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Each step goes back one month starting from day 1, so the day cannot overflow. The loop
        // stops at the first month long enough for today's day. Example: on March 31 it goes to
        // February 1, whose maximum is 28 or 29, and then to January 1, whose maximum is 31.
        do {
            other.set(Calendar.DAY_OF_MONTH, 1);
            other.add(Calendar.MONTH, -1);
        } while (other.getActualMaximum(Calendar.DAY_OF_MONTH) < day);
        other.set(Calendar.DAY_OF_MONTH, day);
        assertEquals(String.valueOf(day), dayLabel(adapter, parent, other.getTimeInMillis()));
        // Confirms the date really lies in another month, so the numeric label was not produced on
        // today's date.
        assertTrue(other.get(Calendar.MONTH) != now.get(Calendar.MONTH));
    }
}
