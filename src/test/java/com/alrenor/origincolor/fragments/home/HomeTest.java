/*
 * Covers the home tab of the main screen and the rules that decide whether a tapped picture opens,
 * asks for an unlock or sends the user to the subscription screen. All checks run on the sample
 * catalogue: two categories, a six-entry banner and three pictures in the first category. Each
 * action is verified through the next started intent, read and removed by opened(), together with
 * toasts, the latest popup and the star balance held by CoinRewarder. AppState is a process-wide
 * singleton whose VIP, ads-removed and unlock state the tests change on purpose, so the order of
 * steps inside a test matters. The adapter test checks that a click reports the item at the cell's
 * current position.
 */
package com.alrenor.origincolor.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppState;
import app.artwork.adapter.HalfWidthItemAdapter;
import app.artwork.adapter.SquareItemAdapter;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.alrenor.origincolor.unlock.RewardDialog;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.PrefsUtils;
import com.elvador.view.MainTabView;
import com.youth.banner.Banner;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8 categories, J9 banner, J10 header, J55 unlock/open rules, J56-J58 star bar; item adapter clicks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private Application app;
    private ActivityController<OriginMainActivity> controller;
    private OriginMainActivity main;
    /**
     * Root view of the first fragment in the main activity's manager, read as the home page.
     */
    private View home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ItemClickHelper.clickInterval = 0; // taps in a row are not a double tap here
    }

    @After
    public void tearDown() {
        // Restores the static debounce so later tests in the same JVM keep their double-tap guard.
        ItemClickHelper.clickInterval = 500;
    }

    private void openMain() {
        controller = Robolectric.buildActivity(OriginMainActivity.class, TestSupport.passSplash()).setup();
        main = controller.get();
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // The category tabs may appear after setup returns, so wait up to 10 s for at least one
        // before a test reads them.
        TestSupport.waitFor(() -> ((RadioGroup) home.findViewById(R.id.radio_group)).getChildCount() > 0, 10000);
    }

    /** Class simple name + item uuid of the next started screen, or "" when none. */
    private String opened() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) {
            return "";
        }
        ItemInfo item = i.getParcelableExtra("choose_mode");
        ThemeBean theme = i.getParcelableExtra("theme");
        // Intents without a component, such as the banner's view link, fall back to their action.
        // Either way only the text after the last dot is kept.
        String name = i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        // Appends the choose_mode item's uuid and the theme's uuid when present, for example
        // ChooseGameModeActivity p1 or OriginThemeContentActivity t1.
        return name + (item != null ? " " + item.Uuid : "") + (theme != null ? " " + theme.ThemeUuid : "");
    }

    private ItemInfo item(int category, int index) {
        // Reads category, then the picture at that index, from AppState's picture data, so it must
        // be called after openMain.
        return AppState.getInstance().getPictureData().Category.get(category).getListItems().get(index);
    }

    private static RecyclerView gridOf(ViewPager pager, int itemCount) {
        // A ViewPager's children are only the pages it has created, in no fixed order. The grid is
        // therefore picked by its item count, and each page's first child is taken as its
        // RecyclerView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = (RecyclerView) ((MainTabView) pager.getChildAt(i)).getChildAt(0);
            if (rv.getAdapter().getItemCount() == itemCount) {
                return rv;
            }
        }
        throw new AssertionError("no grid with " + itemCount + " items");
    }

    @Test
    public void categoriesShowAsTabsAndACellOpensChooseMode() {
        openMain();
        RadioGroup tabs = home.findViewById(R.id.radio_group);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Animals", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Flowers", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = home.findViewById(R.id.viewPager);
        RecyclerView grid = gridOf(pager, 3);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        assertEquals("ChooseGameModeActivity p1", opened());
        // Opening the free p1 also leaves AppState's reward-granted flag set.
        assertTrue(AppState.getInstance().isRewardGranted());

        tabs.getChildAt(1).performClick();
        // Clicking the second tab radio moves the category pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        // offline, a picture without progress does not open
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The p1 cell opened above is tapped again offline. It toasts No Network and starts
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        assertEquals("", opened());
    }

    private void clickBanner(Banner banner, int index) {
        // Real banner entry i is shown at pager item i + 1 here. Scrolling is not smooth, so the
        // jump happens at once.
        banner.setCurrentItem(index + 1, false);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The clicked page is found by its banner position tag instead of child order, because the
        // inner RecyclerView can also hold neighbouring pages.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                if (Integer.valueOf(index).equals(page.getTag(com.youth.banner.R.id.banner_pos_key))) {
                    page.performClick();
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void bannerClicksOpenTheirTargets() {
        openMain();
        Banner banner = home.findViewById(R.id.banner);
        // Six entries, one per target checked below: picture, theme, category switch, external
        // view link, subscription and main-tab switch.
        assertEquals(6, banner.getRealCount());
        ViewPager mainPager = main.findViewById(R.id.viewPager);
        ViewPager categories = home.findViewById(R.id.viewPager);
        clickBanner(banner, 0);
        assertEquals("ChooseGameModeActivity p1", opened());
        clickBanner(banner, 1);
        assertEquals("OriginThemeContentActivity t1", opened());
        clickBanner(banner, 2);
        // Entry 2 only moves the category pager to its second page and starts nothing.
        assertEquals(1, categories.getCurrentItem());
        clickBanner(banner, 3);
        // Entry 3 starts a VIEW intent with no component, so it is read raw instead of through
        // opened().
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18765/color/img/b4.png", link.getDataString());
        clickBanner(banner, 4);
        assertEquals("OriginSubActivity", opened());
        clickBanner(banner, 5);
        // Entry 5 moves the main activity's own pager to page 2.
        assertEquals(2, mainPager.getCurrentItem());
        AppState.getInstance().setVip(true);
        // Once VIP, the subscription entry starts nothing and toasts the already-VIP message
        // instead.
        clickBanner(banner, 4);
        assertEquals("", opened());
        assertEquals(main.getString(R.string.you_are_already_a_vip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerButtonsAndStarBar() {
        // Seeded before the activity is built, so the star bar starts at 7.
        PrefsUtils.putPref(app, "star_count_tag", 7);
        openMain();
        home.findViewById(R.id.home_setting).performClick();
        assertEquals("OriginSettingActivity", opened());
        home.findViewById(R.id.home_shopping).performClick();
        assertEquals("OriginSubActivity", opened());

        assertEquals("7", ((TextView) home.findViewById(R.id.star_count)).getText().toString());
        // buying stars: billing never ready, no rewarded video fills: nothing is shown or granted
        home.findViewById(R.id.ll_star).performClick();
        TestSupport.waitFor(() -> true, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Either no popup was ever created or it is not showing. Both cases mean nothing was
        // offered.
        assertTrue(popup == null || !popup.isShowing());
        assertEquals(7, CoinRewarder.getStarCount(app));
        assertEquals("", opened());

        AppState.getInstance().setVip(true);
        // VIP followed by pause and resume hides both the star bar and the shopping button.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.ll_star).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_shopping).getVisibility());
    }

    /**
     * Progress holds done null entries, so only its length counts against total. For example, 2 of
     * 6 is a started picture and 6 of 6 a finished one.
     */
    private Record record(String uuid, int done, int total) {
        Record r = new Record();
        r.setUuid(uuid);
        r.setTotalCount(total);
        r.setProgress(new ArrayList<>(Arrays.asList(new Integer[done])));
        return r;
    }

    @Test
    public void itemRulesUnlockOrOpenPictures() {
        openMain();
        // The unlock rules are driven straight through onItemReady with an item and an optional
        // record, bypassing the grid.
        RewardDialog opener = new RewardDialog(main);
        opener.loadRewardedAd(main.getString(R.string.max_reward_unit));
        // As the assertions below show, the first category holds the free p1, the ad-locked p2 and
        // the purchase-locked p3.
        ItemInfo free = item(0, 0), ad = item(0, 1), iap = item(0, 2);

        // ad picture, no stars: the unlock popup, without a watch button (no ad fills); vip → subscription
        opener.onItemReady(ad, null);
        assertEquals("", opened());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.watch).getVisibility());
        popup.getContentView().findViewById(R.id.vip).performClick();
        assertEquals("OriginSubActivity", opened());
        // 15 stars: 10 are spent, the picture is unlocked (kept in unlock_info) and opens; then it stays open
        CoinRewarder.addStars(15);
        opener.onItemReady(ad, null);
        assertEquals("ChooseGameModeActivity p2", opened());
        assertEquals(5, CoinRewarder.getStarCount(app));
        assertTrue(AppState.getInstance().getSavedUnlockInfo().contains("p2"));
        opener.onItemReady(ad, null);
        assertEquals("ChooseGameModeActivity p2", opened());
        // The repeat open leaves the balance at 15 - 10 = 5, so the unlock list, not another star
        // payment, let it through.
        assertEquals(5, CoinRewarder.getStarCount(app));

        // iap picture: subscription unless an unlock remains
        opener.onItemReady(iap, null);
        assertEquals("OriginSubActivity", opened());
        // A remain of 1 allows one purchase-locked open, and that open uses it up.
        AppState.getInstance().getUnlockInfo().remain = 1;
        opener.onItemReady(iap, null);
        assertEquals("ChooseGameModeActivity p3", opened());
        assertFalse(AppState.getInstance().hasRemainingUnlocks());
        // Removing p3 from the unlock list locks it again, so the record cases below run on a
        // locked picture.
        AppState.getInstance().removeUnlocked("p3");
        // started or finished pictures open whatever their lock
        opener.onItemReady(iap, record("p3", 2, 6));
        assertEquals("ChooseGameModeActivity p3", opened());
        opener.onItemReady(iap, record("p3", 6, 6));
        assertEquals("ChooseGameModeActivity p3", opened());
        opener.onItemReady(free, null);
        assertEquals("ChooseGameModeActivity p1", opened());
        // ads removed opens ad pictures, VIP opens all
        AppState.getInstance().setAdsRemoved(true);
        // item(1, 1) is the ad-locked p5 in the second category. It opens on ads-removed alone,
        // since the balance of 5 is below the 10 an unlock costs and p5 is not in the unlock list.
        opener.onItemReady(item(1, 1), null);
        assertEquals("ChooseGameModeActivity p5", opened());
        AppState.getInstance().setVip(true);
        opener.onItemReady(iap, null);
        assertEquals("ChooseGameModeActivity p3", opened());
        // VIP opens the re-locked p3, and the balance stays 5 because no step after p2 spent
        // stars.
        assertEquals(5, CoinRewarder.getStarCount(app));
    }

    private static ItemInfo info(String uuid) {
        ItemInfo i = new ItemInfo();
        i.Uuid = uuid;
        // A uuid and a relative cover path are all the adapters need to bind a cell.
        i.Art_cover_preview_l = "img/" + uuid + ".png";
        return i;
    }

    @Test
    public void itemAdaptersHandTheItemAtTheClickTimePosition() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<ItemInfo> items = new ArrayList<>(Arrays.asList(info("p1"), info("p2")));
        HalfWidthItemAdapter half = new HalfWidthItemAdapter(host);
        half.setItems(items);
        SquareItemAdapter square = new SquareItemAdapter(host, items);
        List<String> clicked = new ArrayList<>();
        // Each click records position then uuid, for example 1p1.
        half.setOnItemClickListener((pos, item) -> clicked.add(pos + item.Uuid));
        square.setOnItemClickListener((pos, item) -> clicked.add(pos + item.Uuid));
        RecyclerView[] lists = new RecyclerView[2];
        RecyclerView.Adapter<?>[] adapters = {half, square};
        ViewGroup root = new android.widget.LinearLayout(host);
        host.setContentView(root);
        for (int i = 0; i < 2; i++) {
            lists[i] = new RecyclerView(host);
            lists[i].setLayoutManager(new LinearLayoutManager(host));
            lists[i].setAdapter(adapters[i]);
            // A 2000 px height lets both rows of each list be laid out as children before anything
            // is clicked.
            root.addView(lists[i], new ViewGroup.LayoutParams(300, 2000));
        }
        TestSupport.waitFor(() -> lists[0].getChildCount() == 2 && lists[1].getChildCount() == 2, 5000);
        // These cells were bound to p1 at adapter position 0.
        View[] p1Cells = {lists[0].getChildAt(0), lists[1].getChildAt(0)};
        // Inserting p9 at the front moves p1 to position 1 in the shared list, while the cells
        // still show their old binding.
        items.add(0, info("p9"));
        half.notifyItemInserted(0);
        square.notifyItemInserted(0); // clicked before the next layout rebinds the cells
        for (View cell : p1Cells) {
            cell.findViewById(R.id.image).performClick();
        }
        // Both adapters report 1p1, so they read the holder's position and the item at that
        // position when the click happens, not the position bound earlier.
        assertEquals(Arrays.asList("1p1", "1p1"), clicked);
    }
}
