/*
 * Base class for handling a tap on an artwork item. Subclasses provide onItemReady and onFinish
 * and set itemInfo. The paths here release the item's SVG data through SvgManager before calling
 * onFinish. loadRewardedAd must run before showRewardedAd, and unlockItem persists one unlock by
 * updating the shared unlock info and saving it as JSON.
 */
package com.elvador.utils;

import android.app.Activity;

import com.elvador.bean.ItemInfo;
import com.elvador.bean.UnlockPicBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SvgManager;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.ads.AdManager;

public abstract class ItemClickHelper {
    public static int clickInterval = 500;

    protected ItemInfo itemInfo;
    protected Activity activity;
    protected AdDisplay rewardedAd;
    private String tag = "FunItemClickHelper";

    public ItemClickHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract void onItemReady(ItemInfo itemInfo, Record record);

    public abstract void onFinish();

    protected void handleClick() {
        // Both branches release the SVG and call onFinish. Only the path where ads are neither
        // supported nor removable also marks a reward as granted, after onFinish.
        if (AppState.getInstance().isAdsSupported() || AppState.getInstance().isAdsRemovable()) {
            finishSelection();
        } else {
            releaseSvg();
            onFinish();
            AppState.getInstance().setRewardGranted(true);
        }
    }

    protected void unlockItem(ItemInfo itemInfo) {
        UnlockPicBean info = AppState.getInstance().getUnlockInfo();
        // Uses up one remaining unlock, with no floor at zero. The uuid list is updated only when
        // it exists, but addUnlocked always records the uuid.
        info.remain--;
        if (info.uuids != null) {
            info.uuids.add(itemInfo.Uuid);
        }
        AppState.getInstance().addUnlocked(itemInfo.Uuid);
        AppState.getInstance().saveUnlockInfo(com.elvador.utils.GsonProvider.getGson().toJson(info));
    }

    protected void showRewardedAd() {
        // Without a ready ad nothing happens, and onFinish is not called. An ad that fails to
        // show finishes the selection as a closed ad does.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.show(new AdCallback() {
                @Override
                public void onAdClosed() {
                    ItemClickHelper.this.releaseSvg();
                    ItemClickHelper.this.onFinish();
                }

                @Override
                public void onAdFailed() {
                    ItemClickHelper.this.releaseSvg();
                    ItemClickHelper.this.onFinish();
                }
            });
        }
    }

    protected void finishSelection() {
        releaseSvg();
        onFinish();
    }

    /**
     * Must run before showRewardedAd, or rewardedAd stays null.
     */
    public void loadRewardedAd(String adUnitId) {
        rewardedAd = AdManager.getInstance().getRewarded(activity, adUnitId);
    }

    protected void releaseSvg() {
        // Uses the itemInfo field, so a subclass has to set it before any finish path runs.
        SvgManager.getInstance().release(itemInfo);
    }
}
