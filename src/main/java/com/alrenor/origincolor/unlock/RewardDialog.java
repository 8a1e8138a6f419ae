/*
 * Decides what a tap on an item does, using its saved Record, its unlock type and AppState flags.
 * onItemReady stores the item and then does one of several things: proceeds with finishSelection,
 * unlocks the item first through a remaining unlock or by spending stars, shows the reward popup,
 * opens subscription, or opens sharing for a completed record. onFinish picks between the mode
 * chooser and the colouring screen by colour count. openShare and onFinish both read the itemInfo
 * field that onItemReady sets.
 */
package com.alrenor.origincolor.unlock;

import android.app.Activity;
import android.content.Intent;

import app.AppState;

import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.NetworkUtils;
import com.alrenor.origincolor.dialog.RewardPopupDialog;
import com.alrenor.origincolor.ui.game.ChooseGameModeActivity;
import com.alrenor.origincolor.ui.game.OriginSvgActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.safedk.android.utils.Logger;

public class RewardDialog extends ItemClickHelper {
    public RewardDialog(Activity activity) {
        super(activity);
    }

    /**
     * The popup shows the item image, and adAvailable tells it whether an ad can be watched. A new
     * listener is attached on every call.
     */
    public void showUnlockDialog(String imageUrl, boolean adAvailable) {
        RewardPopupDialog rewardPopupDialog = new RewardPopupDialog(activity);
        rewardPopupDialog.setListener(new RewardPopupDialog.RewardPopupListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onBuyAlbum() {
            }

            // An ad-button click shows the rewarded ad, and any other click opens the subscription
            // screen. Close, buy-album and remove-ads clicks do nothing.
            @Override
            public void onWatch(boolean adButtonClick) {
                if (adButtonClick) {
                    showRewardedAd();
                } else {
                    openSubscription();
                }
            }

            @Override
            public void onRemoveAds() {
            }

            @Override
            public void onVip(boolean vipButtonClick) {
                openSubscription();
            }
        });
        rewardPopupDialog.showWithImage(imageUrl, adAvailable);
    }

    public void openSubscription() {
        Intent subIntent = new Intent(activity, OriginSubActivity.class);
        startActivitySafely(activity, subIntent);
    }

    public void openShare() {
        OriginShareActivity.launch(activity, itemInfo);
    }

    @Override
    public void onFinish() {
        // Check if current color count is 2 or not
        if (AppState.getInstance().getColorCount() != 2) {
            ChooseGameModeActivity.start(activity, itemInfo);
        } else {
            OriginSvgActivity.startSvg(activity, itemInfo);
        }
    }

    @Override
    public void onItemReady(ItemInfo curItemInfo, Record record) {
        // Stored first because openShare and onFinish read the field, not the parameter.
        itemInfo = curItemInfo;
        String unlockType = curItemInfo.Unlock_type_android;
        // Unlock rules apply only to items never started. A completed record skips to the branch
        // at the bottom, and a record with progress goes to handleClick.
        if (record == null || !record.isCurrentComplete()) {
            if (record == null || record.getProgressSize() <= 0) {
                if (AppState.getInstance().isAdsSupported()) {
                    finishSelection();
                } else {
                    if ("iap".equalsIgnoreCase(unlockType)) {
                        // IAP解锁
                        boolean unlocked = AppState.getInstance().isUnlocked(curItemInfo.Uuid);
                        if (unlocked) {
                            finishSelection();
                        } else {
                            // The item is known not to be unlocked here, so it is unlocked
                            // whenever AppState reports unlocks remaining; otherwise the
                            // subscription screen opens.
                            boolean hasRemaining = AppState.getInstance().hasRemainingUnlocks();
                            boolean isThisUnlocked = AppState.getInstance().isUnlocked(curItemInfo.Uuid);
                            if (hasRemaining && !isThisUnlocked) {
                                unlockItem(curItemInfo);
                                finishSelection();
                            } else {
                                openSubscription();
                            }
                        }
                    } else if ("ad".equalsIgnoreCase(unlockType)) {
                        // isAdsSupported is already false on this path, so only isAdsRemovable can
                        // let the item through.
                        if (AppState.getInstance().isAdsRemovable()
                                || AppState.getInstance().isAdsSupported()) {
                            finishSelection();
                        } else {
                            // GIF用20星解锁，其他用10星解锁
                            boolean isUnlock = AppState.getInstance().isUnlocked(curItemInfo.Uuid);
                            // GIF items cost 20 stars and others cost 10. Example: with 15 stars,
                            // a GIF shows the popup, while a still image spends 10, leaving 5, and
                            // is unlocked. Stars are spent only when the balance covers the cost,
                            // and before unlockItem runs.
                            if (isUnlock) {
                                handleClick();
                            } else if (curItemInfo.isGif()) {
                                if (CoinRewarder.isStarCountAtLeast20()) {
                                    CoinRewarder.spendStars(20);
                                    unlockItem(curItemInfo);
                                    finishSelection();
                                } else {
                                    String imageUrl = NetworkUtils.buildUrl(curItemInfo.Art_complete_preview_l);
                                    // A null or not-ready rewardedAd tells the dialog that no ad
                                    // is available.
                                    showUnlockDialog(imageUrl, rewardedAd != null && rewardedAd.isReady());
                                }
                            } else {
                                if (CoinRewarder.isStarCountAtLeast10()) {
                                    CoinRewarder.spendStars(10);
                                    unlockItem(curItemInfo);
                                    finishSelection();
                                } else {
                                    String imageUrl = NetworkUtils.buildUrl(curItemInfo.Art_complete_preview_l);
                                    showUnlockDialog(imageUrl, rewardedAd != null && rewardedAd.isReady());
                                }
                            }
                        }
                    } else {
                        // Unlock types other than "iap" and "ad", including null, go to
                        // handleClick.
                        handleClick();
                    }
                }
            } else {
                handleClick();
            }
        } else {
            // For a completed record, a colour count of 2 opens sharing, and any other count goes
            // through finishSelection.
            if (AppState.getInstance().getColorCount() != 2) {
                finishSelection();
            } else {
                openShare();
            }
        }
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);
    }

    @Override
    protected void releaseSvg() {
        // The base release runs only for colour count 2, the same count for which onFinish opens
        // the colouring screen directly.
        if (AppState.getInstance().getColorCount() == 2) {
            super.releaseSvg();
        }
    }
}
