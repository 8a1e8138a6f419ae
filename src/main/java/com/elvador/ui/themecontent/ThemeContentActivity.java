/*
 * Base screen for one theme. It reads the ThemeBean passed under the intent key "theme" and shows
 * the theme's background and a two-column grid of item covers. onResume asks ThemeContentPresenter
 * for each item's stored Record, and the result comes back through showItems into itemRecords and
 * the adapter. A tap on an item opens it, unlocks and opens it, or shows it as locked, depending
 * on the record and on purchase, unlock and ad state in AppState. Subclasses supply prices, the
 * locked and open screens and product checks, and may call loadAds to prepare the ads used by the
 * locked screen and the resume step.
 */
package com.elvador.ui.themecontent;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.ads.AdDisplay;
import app.ads.AdManager;

import com.bumptech.glide.Glide;
import com.elvador.base.BaseActivity;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SvgManager;
import com.elvador.ui.themecontent.covers.CoverAdapter;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.NetworkUtils;
import com.core.color.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeContentActivity extends BaseActivity<ThemeContentPresenter> implements ThemeContentView, View.OnClickListener {

    private ThemeBean themeBean;

    private ImageView backButton;
    private ImageView backgroundView;

    private LinearLayout buyArea;
    private TextView featuredPriceView;

    private RecyclerView contentList;
    protected CoverAdapter contentAdapter;
    /**
     * Kept in the same order as themeBean.getListItems(), because the loader builds it by walking
     * that list, so a grid position indexes both.
     */
    List<Pair<ItemInfo, Record>> itemRecords = new ArrayList<>();
    
    // Ad-related fields
    private AdDisplay currentAd;
    /**
     * Interstitial shown at most once on a later onResume after unlockItem raises the reward flag;
     * only loadAds sets it.
     */
    private AdDisplay pendingAd;
    @Override
    public void initPresenter() {
        presenter = new ThemeContentPresenter(this);
    }

    @Override
    public void showItems(List<Pair<ItemInfo, Record>> items) {
        // A null or empty list leaves the grid showing the previous items.
        if (items != null && items.size() > 0) {
            itemRecords.clear();
            itemRecords.addAll(items);
            contentAdapter.setItems(itemRecords);
            // Marks every cover unlocked when the theme's product is purchased.
            contentAdapter.setUnlockAll(AppState.getInstance().isProductPurchased(themeBean.ProductId));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_content;
    }

    @Override
    public void initData() {
        // Relies on themeBean, which initView assigns; without it the screen is already finishing.
        if (themeBean == null) {
            return;
        }
        DebugLog.logInfo("luck", "HttpUtil.getImageUrl(themeData.Background) : " + NetworkUtils.buildUrl(themeBean.Background));
        // Glide.with(this) ties the background load to this activity's lifecycle.
        Glide.with(ThemeContentActivity.this).load(NetworkUtils.buildUrl(themeBean.Background)).into(backgroundView);
    }

    // Time of the last accepted item click, used to ignore rapid repeated clicks
    private long lastClickTime = 0;

    @Override
    public void initView() {
        buyArea = findViewById(R.id.ll_buy_area);
        backgroundView = findViewById(R.id.backgroud);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        featuredPriceView = findViewById(R.id.featured_price);
        featuredPriceView.setOnClickListener(this);

        contentList = findViewById(R.id.rv_content);

        // Read before the grid is set up, because the adapter and loadPrices need the product id;
        // a missing extra finishes the screen at once.
        themeBean = getIntent().getParcelableExtra("theme");

        if (null == themeBean) {
            DebugLog.logError("ThemeContentActivity Error !");
            finish();
            return;
        }

        // padding is in pixels: the left column gets the full padding outside and half inside, and
        // the right column the mirror, so edges and the gap between columns are equal; e.g. 24 px
        // gives 24/12 and 12/24, a 24 px gap, and rows are 12+12 apart.
        int padding = DisplayUtils.dpToPx(this, 12.0F);
        contentList.setLayoutManager(new GridLayoutManager(this, 2));
        contentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Even adapter positions are the left column of the two-span grid.
                boolean isLeft = position % 2 == 0;
                outRect.left = isLeft ? padding : padding / 2;
                outRect.right = isLeft ? padding / 2 : padding;
                outRect.top = padding / 2;
                outRect.bottom = padding / 2;
            }
        });

        contentAdapter = new CoverAdapter(this, themeBean.ProductId);
        // Subclass hook, called after the adapter exists.
        loadPrices(themeBean.ProductId);

        contentAdapter.setOnRecyclerViewItemClickListener((view, position) -> onItemClick(view,position));
        contentList.setAdapter(contentAdapter);

    }

    public abstract void loadPrices(String productId) ;

    private void onItemClick(View view, int position) {
        long currentTime = System.currentTimeMillis();
        // Clicks less than 2000 ms after the last accepted one are dropped, e.g. accepted at
        // 10000, ignored at 11500, accepted at 12000; lastClickTime starts at 0, so the first
        // click always passes.
        if (currentTime - lastClickTime < 2000) {
            return;
        }
        lastClickTime = currentTime;

        // The record is null when no progress was stored for this item.
        Record record = itemRecords.get(position).second;

        boolean isOpenItem = false;
        // Order of checks: a completed record opens directly; then ad support, a bought product or
        // a per-item unlock; then a free product; otherwise stored progress decides between
        // unlockItem and the locked screen.
        if (record != null && record.isCurrentComplete()) {
            isOpenItem = true;
        } else {
            if (AppState.getInstance().isAdsSupported() ||
                    isProductBought(themeBean.ProductId) ||
                    AppState.getInstance().isUnlocked(themeBean.getListItems().get(position).Uuid)) {
                isOpenItem = true;
            } else {
                if (isProductFree(themeBean.ProductId)) {
                    isOpenItem = true;
                } else {
                    // An item already started is unlocked and opened rather than shown as locked.
                    if (record != null && record.getProgressSize() > 0) {
                        unlockItem(themeBean.getListItems().get(position));
                    } else {
                        ItemInfo itemInfo = themeBean.getListItems().get(position);
                        // isPrepared is false when loadAds never set a rewarded ad; otherwise it
                        // is whether that ad is ready.
                        showLockedItem(itemInfo, NetworkUtils.buildUrl(itemInfo.Art_cover_preview_l), currentAd == null ? false : currentAd.isReady());
                    }
                }
            }
        }

        if (isOpenItem) {
            openItem(themeBean.getListItems().get(position));
        }
    }

    public abstract void showLockedItem(ItemInfo itemInfo, String url, boolean isPrepared);

    public abstract void openItem(ItemInfo itemInfo);

    public abstract boolean isProductBought(String productId);

    public abstract boolean isProductFree(String productId);

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads records on every resume, so progress made in an opened item shows when the user
        // returns.
        presenter.loadData(themeBean);

        // Show the pending ad once if the flag was set
        if (AppState.getInstance().isRewardGranted()) {
            // Cleared before showing, so the interstitial appears at most once per unlock even if
            // the screen resumes again.
            AppState.getInstance().setRewardGranted(false);
            if ((pendingAd != null && pendingAd.isReady()) && !AppState.getInstance().shouldSkipShow()) {
                pendingAd.show(null); // Show the pending ad
            }
        }

    }
    /**
     * Get the current rewarded ad
     */
    public AdDisplay getCurrentAd() {
        // Null unless loadAds ran while ads were not marked supported.
        return currentAd;
    }

    protected void unlockItem(ItemInfo itemInfo) {
        // Both branches record the item in SvgManager and open it. Only when neither ads-supported
        // nor ads-removable is set does it also raise the reward flag, the same condition under
        // which loadAds creates pendingAd, so that onResume can show that interstitial.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            SvgManager.getInstance().setCurrentItem(itemInfo);
            openItem(itemInfo);
            // Flag the pending ad to be shown on resume
            AppState.getInstance().setRewardGranted(true);
        } else {
            SvgManager.getInstance().setCurrentItem(itemInfo);
            openItem(itemInfo);
        }
    }



    /**
     * Load the interstitial and rewarded ads using AdManager
     */
    protected void loadAds(String inter, String rewarded) {
        // Nothing is loaded when ads are marked supported, which leaves both ads null; the
        // interstitial also requires that ads are not removable, and a repeat call replaces both
        // ads.
        if (!AppState.getInstance().isAdsSupported()) {
            if (!AppState.getInstance().isAdsRemovable()) {
                // Initialize interstitial ad
                pendingAd = AdManager.getInstance().getInterstitial(this, inter);
            }

            // Initialize rewarded ad
            currentAd = AdManager.getInstance().getRewarded(this, rewarded);
        }
    }



}
