/*
 * Game screen built on the shared SVG colouring activity, adding ad- and subscription-based ways
 * to get more hints and paint buckets. onHintUnavailable records which tool ran out in
 * pendingRewardType and shows a dialog. The dialog's left button plays the rewarded ad with
 * rewardAdListener, whose onRewarded grants the matching tool, resets the pending type and redraws
 * the counts. showHalfwayAd offers a separate double-hint entry with its own callback. initData
 * loads banner, rewarded and interstitial ads depending on AppState flags, and onLevelFinished
 * hands the item to the share screen.
 */
package com.alrenor.origincolor.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.AppState;
import app.ads.AdCallback;
import app.ads.admob.BannerHelper;
import app.ads.admob.NativeAdLoader;

import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.ui.game.GamePresenter;
import com.elvador.ui.game.SvgActivity;
import com.alrenor.origincolor.dialog.RewardEditDialog;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.safedk.android.utils.Logger;

public class OriginSvgActivity extends SvgActivity<GamePresenter> {
    /**
     * Tool the next rewarded ad should grant: 1 gives one hint, 2 one bucket, 3 two hints, and -1
     * means nothing is pending. onHintUnavailable sets it and onRewarded reads it. A reward
     * arriving with -1 grants nothing but still refreshes the counts.
     */
    private int pendingRewardType = -1;
    private AdCallback rewardAdListener = new AdCallback() {
        @Override
        public void onRewarded() {
            super.onRewarded();
            // Values outside 1 to 3 grant nothing. Example: after onHintUnavailable(3), a
            // completed ad calls addTips(2).
            switch (pendingRewardType) {
                case 1:
                    progressManager.addTips(1);
                    break;
                case 2:
                    progressManager.addBuckets(1);
                    break;
                case 3:
                    progressManager.addTips(2);
                    break;
            }

            // Reset so that a later reward on the same listener grants nothing until
            // onHintUnavailable sets a type again.
            pendingRewardType = -1;
            refreshToolCounts();
            onRewardApplied();
        }

        @Override
        public void onClosed() {

        }
    };

    /**
     * Start SVG activity with data.
     *
     * @param act      activity
     * @param itemInfo iteminfo
     */
    public static void startSvg(Activity act, ItemInfo itemInfo) {
        Intent intent = new Intent(act, OriginSvgActivity.class);
        // The item goes into a Bundle under "itemInfo", and that bundle goes under the "args"
        // extra rather than directly on the intent.
        Bundle bundle = new Bundle();
        bundle.putParcelable("itemInfo", itemInfo);
        intent.putExtra("args", bundle);
        startActivitySafely(act, intent);
    }

    @Override
    public void onLevelFinished(ItemInfo itemInfo) {
        // When isAdsSupported is false, the star-tag variant of the share screen opens; otherwise
        // the plain launch is used.
        if (!AppState.getInstance().isAdsSupported()) {
            OriginShareActivity.launchWithStarTag(this, itemInfo);
        } else {
            OriginShareActivity.launch(this, itemInfo);
        }
    }

    @Override
    public void onVipClick() {
        Intent intent = new Intent(this, OriginSubActivity.class);
        startActivitySafely(this, intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Create the GamePresenter for this activity.
     */
    @Override
    public void createGameView() {
        presenter = new GamePresenter(this);
    }

    /**
     * Shows the bucket and hint counts again after a reward.
     */
    private void refreshToolCounts() {
        updateBucketCount();
        updateTipCount();
    }

    private void onRewardApplied() {
    }


    /**
     * Show the rewarded ad; when it rewards, add two hints.
     *
     * @param view the clicked view.
     */
    private void showRewardedHint(View view) {
        // This callback ignores pendingRewardType and always adds two tips. It skips the grant and
        // the refresh when progressManager is null.
        rewardAd.show(new AdCallback() {
            @Override
            public void onRewarded() {
                if (progressManager != null) {
                    // Update remaining hints count
                    progressManager.addTips(2);
                    refreshToolCounts();
                }
            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * Show the double hint entry when a rewarded ad is ready.
     */
    @Override
    public void showHalfwayAd() {
        // A null ad counts as not ready. Only a ready ad makes the hint layout visible and wires
        // doubleHintView; otherwise both stay as they were.
        boolean adReady = rewardAd == null ? false : rewardAd.isReady();

        if (adReady) {
            hintLayout.setVisibility(View.VISIBLE);
            doubleHintView.setOnClickListener(view -> showRewardedHint(view));
        }
    }

    /**
     * Show a dialog offering a video ad or a subscription to get more hints or oil buckets.
     */
    @Override
    public void onHintUnavailable(int availableWays) {
        String msg = "";
        String title = "";
        String leftButtonName = "";
        String rightButtonName = "";

        // Stored before the dialog opens, so rewardAdListener knows which tool to grant. A value
        // outside 1 to 3 leaves the title, message and button texts empty.
        pendingRewardType = availableWays;

        switch (availableWays) {
            case 1:
                title = getString(R.string.GetHintTtile);
                msg = getString(R.string.GetHintMsg);
                leftButtonName = getString(R.string.watch_video_ad);
                rightButtonName = getString(R.string.free_trial);
                break;
            case 2:
                title = getString(R.string.GetOilBucketTitle);
                msg = getString(R.string.GetOilBucketMsg);
                leftButtonName = getString(R.string.watch_video_ad);
                rightButtonName = getString(R.string.free_trial);
                break;
            case 3:
                title = getString(R.string.GetHintTtile);
                msg = getString(R.string.GetDoubleHintsMsg);
                leftButtonName = getString(R.string.watch_video_ad);
                rightButtonName = getString(R.string.free_trial);
                break;
        }

        boolean adReady = rewardAd == null ? false : rewardAd.isReady();

        // Without a ready ad, show the no-ads message instead.
        if (!adReady) {
            // Only the message changes. The title and button texts for the chosen type stay, and
            // adReady is also passed to the dialog.
            msg = getString(R.string.NoAdsMsg);
        }

        RewardEditDialog dialog = new RewardEditDialog(this);
        dialog.setListener(new RewardEditDialog.RewardEditListener() {
            @Override
            public void onClose() {
                // do nothing
            }

            @Override
            public void onTipClick(boolean isLeft) {
                // Both tip-area buttons open the subscription screen regardless of isLeft.
                onVipClick();
            }

            @Override
            public void onActionClick(boolean isLeft) {
                // Only the left button acts, playing the ad that rewardAdListener grants from; the
                // right button does nothing in this callback.
                if (isLeft) {
                    rewardAd.show(rewardAdListener);
                }
            }

        });
        dialog.show(title, msg, leftButtonName, rightButtonName, adReady);
    }

    @Override
    public void refreshAds() {
        NativeAdLoader.loadNativeAd(this, getString(R.string.native_ad_unit));
    }

    /**
     * Initialize the data and load the ads.
     */
    @Override
    public void initData() {
        super.initData();

        // The banner loads only when both isAdsSupported and isAdsRemovable are false. The
        // rewarded unit loads whenever isAdsSupported is false, and the interstitial also needs
        // isAdsRemovable to be false.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            BannerHelper.showAdaptiveBanner(this, adContainer, getString(R.string.banner_unit_high));
        }

        if (!AppState.getInstance().isAdsSupported()) {
            String rewardAd = getString(R.string.max_reward_unit);
            loadRewardAd(rewardAd);

            if (!AppState.getInstance().isAdsRemovable()) {
                String interstitialUnit = getString(R.string.max_interstitial_unit);
                loadInterstitialAd(interstitialUnit);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    /**
     * Logs a fixed line, ignores a null intent and otherwise starts the intent on the given
     * activity.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);
    }
}
