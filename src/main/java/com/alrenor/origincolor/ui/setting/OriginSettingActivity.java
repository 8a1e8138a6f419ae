/*
 * Extends the shared settings screen with counters for two reward items and rewarded-ad buttons
 * that add one of either. When AppState reports isAdsSupported false, initData creates the
 * EditCounter and fetches the rewarded ad. Otherwise both stay null, the ad buttons only show a
 * toast, and refreshCounts hides the ad card. initViews binds the count labels and buttons.
 * onResume refreshes the counts and stores the current product id used by the manage-purchase
 * link.
 */
package com.alrenor.origincolor.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.ads.AdManager;

import com.color.by.number.art.R;
import com.elvador.ui.setting.SettingActivity;
import com.elvador.utils.EditCounter;
import com.elvador.utils.IntentUtil;
import com.elvador.utils.PrefsUtils;
import com.elvador.utils.ToastUtils;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.safedk.android.utils.Logger;

public class OriginSettingActivity extends SettingActivity {
    /**
     * Stays null unless isAdsSupported was false during initData; both show paths check it before
     * use.
     */
    protected AdDisplay rewardAd;
    private TextView hintCountView;
    private TextView oilCountView;
    private CardView adCard;
    private LinearLayout adHintLayout;
    private LinearLayout adOilLayout;
    /**
     * Supplies the tip and bucket counts shown in the labels; it is null under the same condition
     * as rewardAd.
     */
    private EditCounter rewardCounter;
    /**
     * Empty until the first onResume copies the product id from AppState.
     */
    private String skuId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_2;
    }

    private void openSubscription() {
        if (AppState.getInstance().isAdsSupported()) {
            ToastUtils.showToast(this, getString(R.string.you_are_already_a_vip));
        } else {
            Intent intent = new Intent(this, OriginSubActivity.class);
            safeStartActivity(this, intent);
        }
    }

    private void refreshCounts() {
        // With isAdsSupported true the card is hidden and the labels are left alone, which matters
        // because rewardCounter is null in that case.
        if (AppState.getInstance().isAdsSupported()) {
            adCard.setVisibility(View.GONE);
        } else {
            hintCountView.setText(String.valueOf(this.rewardCounter.getTipCount()));
            oilCountView.setText(String.valueOf(this.rewardCounter.getBucketCount()));
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (!AppState.getInstance().isAdsSupported()) {
            rewardCounter = new EditCounter(this);
            rewardAd = AdManager.getInstance().getRewarded(this, getString(R.string.max_reward_unit));
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        hintCountView = this.findViewById(R.id.hint_count);
        oilCountView = this.findViewById(R.id.oil_count);
        adCard = this.findViewById(R.id.cv_ad);

        adHintLayout = this.findViewById(R.id.ad_hint);
        adOilLayout = this.findViewById(R.id.ad_oil);
        adHintLayout.setOnClickListener(this);
        adOilLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                IntentUtil.shareApp(this);
                return;
            case R.id.music:
                // Both switches flip the view's selected state and then persist it, so the stored
                // flag follows what the user sees.
                if (musicView.isSelected()) {
                    musicView.setSelected(false);
                } else {
                    musicView.setSelected(true);
                }
                PrefsUtils.putPref(this, "music_switch", musicView.isSelected());
                return;
            case R.id.shake:
                if (shakeView.isSelected()) {
                    shakeView.setSelected(false);
                } else {
                    shakeView.setSelected(true);
                }
                PrefsUtils.putPref(this, "shock_switch", shakeView.isSelected());
                return;
            case R.id.rate_us:
                IntentUtil.rateApp(this);
                return;
            case R.id.manage_purchase:
                String url;
                // When isAdsSupported is false, the general subscriptions page opens; when it is
                // true, the link carries skuId and the package name, so it relies on onResume
                // having set skuId.
                if (!AppState.getInstance().isAdsSupported()) {
                    url = "https://play.google.com/store/account/subscriptions";
                } else {
                    url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                            skuId, getPackageName());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                safeStartActivity(this, intent);
                return;
            case R.id.go_vip:
                openSubscription();
                return;
            case R.id.policy:
                IntentUtil.openLink(this, getString(R.string.privacy_policy_link));
                return;
            case R.id.terms_use:
                IntentUtil.openLink(this, getString(R.string.terms_of_use_link));
                return;
            case R.id.contact:
                IntentUtil.sendEmail(this, getString(R.string.support_email));
                return;
            case R.id.license:
                IntentUtil.openLink(this, getString(R.string.license_link));
                return;

            case R.id.ad_hint:
                // A ready ad is shown, and its grant adds one tip and refreshes the labels; with
                // no ad ready, only a toast appears.
                if(rewardAd != null && rewardAd.isReady()){
                    rewardAd.show(new AdCallback() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onRewardGranted() {
                            // This null check covers the case where initData created no counter.
                            if(rewardCounter != null){
                                rewardCounter.addTips(1);
                                refreshCounts();
                            }
                        }
                    });
                }else{
                    ToastUtils.showToast(this, getString(R.string.NoAdsMsg));
                }
                break;
            case R.id.ad_oil:
                if(rewardAd != null && rewardAd.isReady()) {
                    rewardAd.show(new AdCallback() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onRewardGranted() {
                            if(rewardCounter != null){
                                // Same flow as the hint button, adding one bucket instead of a
                                // tip.
                                rewardCounter.addBuckets(1);
                                refreshCounts();
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(this, getString(R.string.NoAdsMsg));
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on each resume, after initViews has bound the labels, so rewards
        // earned elsewhere show up on return.
        refreshCounts();
        skuId = AppState.getInstance().getProductId();
    }

    /**
     * Same helper as on the main screen: logs the call, ignores a null intent, and otherwise
     * starts the activity.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
