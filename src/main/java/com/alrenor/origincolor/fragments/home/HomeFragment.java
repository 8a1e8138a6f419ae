/*
 * Customises the shared category home screen for this app. Depending on AppState's edit flag, it
 * either shows the app title, the banner and every category as a tab, or moves the items of one
 * fixed category into a horizontal top-ten list and makes the rest into tabs. It adds a star badge
 * with the same purchase-and-reward fallback as the daily screen, buttons for subscription and
 * settings, and styled category tabs, and it passes scroll offsets and scroll stops to the host
 * activity. Items tapped in the top list go to the item opener from createItemOpener, a
 * RewardDialog preloaded with the reward ad unit.
 */
package com.alrenor.origincolor.fragments.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.billing.PurchaseListener;
import app.billing.impl.IapService;
import app.data.DataHelper;
import app.artwork.adapter.SquareItemAdapter;

import com.color.by.number.art.R;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.ui.main.MainActivity;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.ToastUtils;
import com.elvador.view.TabRadioButton;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.ui.setting.OriginSettingActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.alrenor.origincolor.ui.theme.OriginThemeContentActivity;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.alrenor.origincolor.unlock.RewardDialog;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends app.home.category.HomeFragment {

    private LinearLayout starLayout;
    private TextView starCount;

    private TextView titleView;
    private ImageView shoppingButton;

    private RecyclerView topRecycler;
    /**
     * Stays null until showCategories runs with editing off, which is why onResume and
     * setUserVisibleHint check it before refreshing.
     */
    SquareItemAdapter topAdapter;

    /**
     * Starts the stars purchase only when billing exists and is ready. The listener is installed
     * before purchaseInApp so the result comes back here.
     */
    private void purchaseStars() {
        IapService iapService = AppState.getInstance().getBillingHelper();
        if (iapService != null && iapService.isReady()) {
            iapService.setOnIapListener(new PurchaseListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onCancel() {
                    // When the host is missing or of another type, the cast or the call throws,
                    // and the user sees an error toast instead.
                    AnalyticsUtils.trackStarsCanceled();
                    try {
                        OriginMainActivity analyticsActivity = (OriginMainActivity) getActivity();
                        analyticsActivity.showConsentAndReward();
                    } catch (Exception exception) {
                        ToastUtils.showToast(getContext(), getString(R.string.totast_google_service_error));
                    }
                }

                @Override
                public void onPurchased(String productId, double price, String currency, String purchaseToken) {
                    // Credits 100 stars only for the stars product id, then redraws the badge.
                    if ("com.color.by.number.art.stars".equals(productId)) {
                        CoinRewarder.addStars(100);
                        refreshStarCount();
                    }
                }
            });
            iapService.purchaseInApp(getActivity(), "com.color.by.number.art.stars");
        } else {
            // Unavailable billing takes the same path as a cancelled purchase.
            AnalyticsUtils.trackStarsCanceled();
            OriginMainActivity analyticsActivity = null;
            try {
                analyticsActivity = (OriginMainActivity) getActivity();
                analyticsActivity.showConsentAndReward();
            } catch (Exception exception) {
                ToastUtils.showToast(getContext(), getString(R.string.totast_google_service_error));
            }
        }
    }

    /**
     * Throws rather than returning null, so onScrollStopped can call straight through.
     */
    private OriginMainActivity requireMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            return (OriginMainActivity) activity;
        }
        throw new RuntimeException("Can not find host activity");
    }

    private void onShoppingClick(View view) {
        Intent subIntent = new Intent(getContext(), OriginSubActivity.class);
        safeStartActivity(this, subIntent);
    }

    private void onSettingClick(View view) {
        safeStartActivity(this, new Intent(getContext(), OriginSettingActivity.class));
    }

    private void refreshStarCount() {
        int star = CoinRewarder.getStarCount(getContext());
        starCount.setText(String.valueOf(star));
    }

    private void onTopClick(View view) {
        AnalyticsUtils.trackStarsBuying();
        purchaseStars();
    }

    @Override
    public void onScrollPositionChanged(int offset) {
        // Ignores hosts other than OriginMainActivity, while onScrollStopped throws for them.
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            ((OriginMainActivity) activity).dragBy(offset);
        }
    }

    @Override
    protected void onScrollStopped() {
        requireMainActivity().animateToHome();
    }

    @Override
    protected void addTabButton(int idx, TabRadioButton tab) {
        // The 24dp horizontal padding and the 8dp margin are turned into pixels through
        // DisplayUtils for the current context.
        int hPadding = DisplayUtils.dpToPx(getContext(), 24);
        int vPadding = 0;

        int margin = DisplayUtils.dpToPx(getContext(), 8);

        tab.setPadding(hPadding, vPadding, hPadding, 0);
        // Clearing the button drawable removes the radio indicator, so only the background
        // selector marks the tab.
        tab.setButtonDrawable(null);
        tab.setTextSize(12);
        tab.setTextColor(Color.WHITE);
        // the tab background cycles through four selectors
        switch (idx % 4) {
            // For example, idx 5 gives 5 % 4 = 1 and the tab_1 selector. A negative idx gives a
            // negative remainder, matches no case and keeps the default background.
            case 0:
                tab.setBackgroundResource(R.drawable.selector_category_tab_0);
                break;
            case 1:
                tab.setBackgroundResource(R.drawable.selector_category_tab_1);
                break;
            case 2:
                tab.setBackgroundResource(R.drawable.selector_category_tab_2);
                break;
            case 3:
                tab.setBackgroundResource(R.drawable.selector_category_tab_3);
                break;
        }
        // Checked tabs switch to a fixed accent color and unchecked ones return to white, which
        // matches the initial white text set above.
        tab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.setTextColor(isChecked ? Color.parseColor("#4A32F4") : Color.WHITE);
        });

        // Each tab wraps its text width, is 30dp tall and has the 8dp margin on both sides.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(getContext(), 30));
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        tabGroup.addView(tab, lp);
    }

    @Override
    public void showCategories(List<CategoryBean> categoryBeans) {
        // With editing enabled, every category becomes a tab and the top list is left alone. A
        // null or empty list adds no tabs.
        if (AppState.getInstance().isEditEnabled()) {
            this.categories = categoryBeans;
            if (categories != null && categories.size() > 0) {
                populateTabs(categories);
            }
        } else {
            // the top10 category goes to the horizontal list, the others become tabs
            List<CategoryBean> normalTabs = new ArrayList<>();
            List<ItemInfo> topCates = new ArrayList<>();
            // Every category whose uuid equals the fixed id adds its items to the top list. If
            // several match, their items are appended in order.
            for (CategoryBean item : categoryBeans) {
                if (!"2edbba56da".equals(item.CategoryUuid)) {
                    normalTabs.add(item);
                } else {
                    //top10
                    List<ItemInfo> listItems = item.getListItems();
                    topCates.addAll(listItems);
                }
            }
            // categories is set to the tab categories only, without the top-ten one.
            this.categories = normalTabs;
            if (normalTabs.size() > 0) {
                populateTabs(normalTabs);
            }


            int margin = DisplayUtils.dpToPx(getContext(), 4);
            // Each call installs a new horizontal layout manager, item decoration and adapter on
            // the top list.
            topRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            topRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each top item gets 4dp on its left and right, so neighbouring items sit 8dp
                    // apart.
                    outRect.right = outRect.left = margin;
                }
            });
            topAdapter = new SquareItemAdapter(getContext(), topCates);
            topAdapter.setOnItemClickListener(new SquareItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int idx, @NonNull ItemInfo item) {
                    // The saved record is looked up by Uuid and may be null. Items with an empty
                    // Uuid are never opened.
                    Record record = (item == null) ? null : DataHelper.getGreenDaoManager().getRecord(item.Uuid);
                    if (item != null && !TextUtils.isEmpty(item.Uuid)) {
                        itemOpener.onItemReady(item, record);
                    }
                }
            });

            topRecycler.setAdapter(topAdapter);
        }
    }

    @Override
    protected void lazyLoad() {
        // The banner is set up only in edit mode, where initViews made it visible, and before the
        // base load runs.
        if (AppState.getInstance().isEditEnabled()) {
            setupBanner();
        }
        super.lazyLoad();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        starLayout = view.findViewById(R.id.ll_star);
        starLayout.setOnClickListener(v -> onTopClick(v));
        starCount = view.findViewById(R.id.star_count);

        shoppingButton = view.findViewById(R.id.home_shopping);
        shoppingButton.setOnClickListener(v -> onShoppingClick(v));
        view.findViewById(R.id.home_setting).setOnClickListener(v -> onSettingClick(v));
        titleView = view.findViewById(R.id.home_title);
        topRecycler = view.findViewById(R.id.rv_top10);

        // These visibility choices must agree with showCategories, which fills the top list only
        // when editing is off.
        if (AppState.getInstance().isEditEnabled()) {
            titleView.setText(R.string.app_name);
            banner.setVisibility(View.VISIBLE);
            topRecycler.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.top10);
            banner.setVisibility(View.GONE);
            topRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logInfo("luck", "home onresume");
        DebugLog.logInfo("luck", "home OriginAppUtil.getStartCount(getContext()) : " + CoinRewarder.getStarCount(getContext()));


        // When ads are supported, both the star badge and the shopping button are hidden.
        // Otherwise both show, and the star count is read again.
        if (AppState.getInstance().isAdsSupported()) {
            starLayout.setVisibility(View.GONE);
            shoppingButton.setVisibility(View.GONE);
        } else {
            starLayout.setVisibility(View.VISIBLE);
            shoppingButton.setVisibility(View.VISIBLE);
            refreshStarCount();
        }

        // Rebinds the top list on every resume so its items are drawn again from current data.
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ItemClickHelper createItemOpener() {
        // The ad unit id comes from string resources, and a new dialog is built on each call.
        RewardDialog rewardDialog= new RewardDialog(getActivity());
        rewardDialog.loadRewardedAd(getString(R.string.max_reward_unit));
        return rewardDialog;
    }


    @Override
    public void onDailyClick() {
        try {
            // Selects page index 2 on the host. A host of another type makes the cast throw, and
            // the error is caught and logged.
            MainActivity activity = (OriginMainActivity) getActivity();
            if (activity != null) {
                activity.selectPage(2);
            }
        } catch (Exception e) {
            DebugLog.logError("gotoDaily Error !");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only after the view exists, because the visibility hint can arrive before the
        // views are created.
        if (isVisibleToUser && viewCreated) {
            //刷新Top10数据
            if (topAdapter != null) {
                topAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void openTheme(FragmentActivity activity, ThemeBean theme) {
        // Opens the chosen theme in this app's theme content screen, started from the activity
        // passed in.
        OriginThemeContentActivity.start(activity, theme);
    }

    @Override
    public void onSubscriptionClick() {
        safeStartActivity(this, new Intent(getContext(), OriginSubActivity.class));//订阅界面
    }

    // logs the call and starts the activity unless the intent is null
    public static void safeStartActivity(Fragment fragment, Intent intent) {
        // Logs before the null check, so the log appears even when no activity is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }
}
