/*
 * Shows a theme's items and runs a star currency around locked items. A locked item opens right
 * away for 20 stars; otherwise a popup offers a rewarded ad worth 10 stars or the subscription
 * screen. Tapping the star counter starts an in-app purchase worth 100 stars. If billing is not
 * ready or the purchase is cancelled, a rewarded-ad prompt is offered instead. The star counter is
 * shown and refreshed on resume only when ads are not supported, and `initView` must run first
 * because the counter views are bound there.
 */
package com.alrenor.origincolor.ui.theme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.billing.PurchaseListener;
import app.billing.impl.IapService;

import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.bean.UnlockPicBean;
import com.elvador.svg.SvgManager;
import com.elvador.ui.themecontent.ThemeContentActivity;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.GsonProvider;
import com.alrenor.origincolor.dialog.RewardPopupDialog;
import com.alrenor.origincolor.dialog.RewardToolsDialog;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.alrenor.origincolor.ui.game.ChooseGameModeActivity;
import com.alrenor.origincolor.ui.game.OriginSvgActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.safedk.android.utils.Logger;

public class OriginThemeContentActivity extends ThemeContentActivity {

    private LinearLayout starLayout;
    private TextView starCountText;

    /**
     * Passes the theme under the "theme" extra, where the content screen expects to find it.
     */
    public static void start(Activity activity, ThemeBean themeBean) {
        Intent intent = new Intent(activity, OriginThemeContentActivity.class);
        intent.putExtra("theme", themeBean);
        safedkStartActivity(activity, intent);
    }

    /**
     * Does nothing when no ad is loaded or ready. A reward adds 10 stars, and the counter is
     * redrawn at once so the new total shows without waiting for a resume.
     */
    protected void showRewardAd() {
        AdDisplay ad = getCurrentAd();
        if (ad != null && ad.isReady()) {
            ad.show(new AdCallback() {
                @Override
                public void onRewardEarned() {
                    CoinRewarder.addStars(10);
                    refreshStarCount();
                }

                @Override
                public void onAdFailed() {
                }
            });
        }
    }

    public void openSubscription() {
        Intent intent = new Intent(this, OriginSubActivity.class);
        safedkStartActivity(this, intent);
    }

    /**
     * Returns silently without a ready ad, so the dialog is never offered when it could not
     * deliver a reward. The same captured ad is shown when the user chooses to watch, and only
     * `onRewardEarned` credits the 10 stars.
     */
    public void promptRewardUnlock() {
        AdDisplay ad = getCurrentAd();
        boolean hasAd = ad != null && ad.isReady();
        if (!hasAd) {
            return;
        }
        RewardToolsDialog dlg = new RewardToolsDialog(OriginThemeContentActivity.this);
        dlg.setListener(new RewardToolsDialog.RewardToolsListener() {
            @Override
            public void onWatch(boolean hasAd) {
                if (hasAd) {
                    ad.show(new AdCallback() {
                        @Override
                        public void onAdFailed() {
                        }

                        // Coins are credited only when the reward is earned, not when the ad
                        // is dismissed.
                        @Override
                        public void onAdDismissed() {
                            super.onAdDismissed();
                        }

                        @Override
                        public void onRewardEarned() {
                            CoinRewarder.addStars(10);
                            refreshStarCount();
                        }
                    });
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onRemoveAds() {

            }
        });
        // `hasAd` is always true at this point, because of the early return above.
        dlg.show(hasAd);
    }

    /**
     * consume 1 unlock
     */
    protected void consumeUnlock(ItemInfo itemInfo) {
        UnlockPicBean bean = AppState.getInstance().getUnlockInfo();
        bean.remain--;
        if (bean.uuids != null) {
            bean.uuids.add(itemInfo.Uuid);
        }
        AppState.getInstance().addUnlocked(itemInfo.Uuid);
        String json = GsonProvider.getGson().toJson(bean);
        AppState.getInstance().saveUnlockInfo(json);
    }

    @Override
    public void initData() {
        super.initData();
        String interstitialUnit = getString(R.string.max_interstitial_unit);
        String rewardUnit = getString(R.string.max_reward_unit);
        loadAds(interstitialUnit, rewardUnit);
    }

    @Override
    public void initView() {
        super.initView();
        // `onResume` and `refreshStarCount` dereference these fields, so they must be bound here
        // before either runs.
        starLayout = findViewById(R.id.ll_star);
        starLayout.setOnClickListener(this::onStarClick);
        starCountText = findViewById(R.id.star_count);
    }

    private void onStarClick(View view) {
        AnalyticsUtils.trackStarsBuying();
        purchaseStars();
    }

    /**
     * A missing or unready billing helper is handled like a cancelled purchase: it is tracked as
     * cancelled and the rewarded-ad prompt is offered.
     */
    private void purchaseStars() {
        IapService billingHelper = AppState.getInstance().getBillingHelper();
        if (billingHelper == null || !billingHelper.isReady()) {
            AnalyticsUtils.trackStarsCanceled();
            promptRewardUnlock();
            return;
        }

        // The listener is installed before `purchaseInApp`, so the purchase callbacks reach this
        // screen.
        billingHelper.setOnIapListener(new PurchaseListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onPurchased(String sku, double price, String price_cur, String orderId) {
                // 只处理星星购买
                if(!"com.color.by.number.art.stars".equals(sku))return;
                // Each matching purchase adds 100 stars.
                CoinRewarder.addStars(100);
                refreshStarCount();
            }

            @Override
            public void onCancel() {
                // 星星购买取消时，给用户兜底方案：奖励解锁弹窗
                AnalyticsUtils.trackStarsCanceled();
                promptRewardUnlock();
            }
        });

        billingHelper.purchaseInApp(this, "com.color.by.number.art.stars");
    }

    private void refreshStarCount() {
        int count = CoinRewarder.getStarCount(getContext());
        starCountText.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; other clicks are ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void loadPrices(String controlValue) {
        // Sets layout flags instead of fetching prices, and both comparisons ignore case. For
        // example, "COM.COLOR.BY.NUMBER.ART.JP" still gets the tall layout.
        contentAdapter.setHighlighted("com.color.by.number.art.constellationalbum".equalsIgnoreCase(controlValue));
        contentAdapter.setTallLayout("com.color.by.number.art.girlflower".equalsIgnoreCase(controlValue) || "com.color.by.number.art.jp".equalsIgnoreCase(controlValue));
    }

    @Override
    public boolean isProductFree(String controlValue) {
        // No album is treated as free here, so locked items always go through `showLockedItem`.
        return false;
    }

    @Override
    public boolean isProductBought(String controlValue) {
        return false;
    }

    @Override
    public void showLockedItem(ItemInfo itemInfo, String controlValue, boolean hasAd) {
        boolean available = CoinRewarder.isStarCountAtLeast20();
        if (available) {
            CoinRewarder.spendStars(20);
            consumeUnlock(itemInfo);
            openItem(itemInfo);
        } else {
            RewardPopupDialog dialog = new RewardPopupDialog(this);
            dialog.setListener(new RewardPopupDialog.RewardPopupListener() {
                @Override
                public void onWatch(boolean showAds) {
                    if (showAds) {
                        showRewardAd();
                    } else {
                        openSubscription();
                    }
                }

                @Override
                public void onBuyAlbum() {

                }

                @Override
                public void onVip(boolean gotoSub) {
                    openSubscription();
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onRemoveAds() {

                }
            });
            dialog.showWithAlbum(controlValue, hasAd);
        }
    }

    @Override
    public void openItem(ItemInfo itemInfo) {
        // A colour count of exactly 2 prepares the SVG and opens it directly. Any other count goes
        // through the game-mode chooser first.
        if (AppState.getInstance().getColorCount() != 2) {
            ChooseGameModeActivity.start(this, itemInfo);
        } else {
            SvgManager.getInstance().prepare(itemInfo);
            OriginSvgActivity.startSvg(this, itemInfo);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The counter is refreshed on every resume, so it reflects stars changed while another
        // screen was in front.
        if (AppState.getInstance().isAdsSupported()) {
            starLayout.setVisibility(View.GONE);
        } else {
            starLayout.setVisibility(View.VISIBLE);
            refreshStarCount();
        }
    }

    /**
     * Logs a fixed message, then starts the activity; a null intent is ignored.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
