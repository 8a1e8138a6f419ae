/*
 * Runs the share screen shown after a picture is finished, adding star rewards and ads to the
 * generic share page. Callers open it with launch or launchWithStarTag; only the second sets the
 * "star_tag" extra, which initViews reads into starTag. initData then sets up ads from two
 * AppState flags and uses starTag to pick which reward views and which back-button label to show.
 * onClick turns the back button and the reward button into star grants through CoinRewarder.
 */
package com.alrenor.origincolor.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.AppState;
import app.ads.AdCallback;
import app.ads.admob.BannerHelper;

import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.ui.share.ImageShareHandler;
import com.elvador.ui.share.ShareActivity;
import com.elvador.utils.DisplayUtils;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.safedk.android.utils.Logger;

public class OriginShareActivity extends ShareActivity<ImageShareHandler> {

    TextView rewardStarButton;
    FrameLayout rewardLayout;


    TextView shareContent;
    TextView titleCongratulation;

    /**
     * Read from the "star_tag" extra in initViews; it stays false for screens opened through
     * launch.
     */
    boolean starTag = false;

    /**
     * Passes the item as the "data" extra and sets no "star_tag", so starTag stays false.
     */
    public static void launch(Activity activity, ItemInfo itemInfo) {
        Intent intent = new Intent(activity, OriginShareActivity.class);
        intent.putExtra("data", itemInfo);
        safedkStartActivity(activity, intent);
    }

    public static void launchWithStarTag(Activity activity, ItemInfo itemInfo) {
        Intent intent = new Intent(activity, OriginShareActivity.class);
        intent.putExtra("data", itemInfo);
        intent.putExtra("star_tag", true);
        safedkStartActivity(activity, intent);
    }

    @Override
    public void initData() {
        super.initData();
        // ShareActivity.initViews finishes without binding the views when the item or record is missing.
        if (isFinishing()) {
            return;
        }

        // Banner and interstitial load only when both AppState flags are false; the rewarded ad
        // below needs only isAdsSupported to be false.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            BannerHelper.showAdaptiveBanner(this, adContainer, getString(R.string.banner_unit_high));
            loadInterstitial(getString(R.string.max_interstitial_unit));
        }

        if (!AppState.getInstance().isAdsSupported()) {
            loadRewardedAd(getString(R.string.max_reward_unit));
        }

        if (AppState.getInstance().isAdsSupported()) {
            rewardLayout.setVisibility(View.GONE);
            titleCongratulation.setVisibility(View.GONE);
            shareContent.setVisibility(View.GONE);
        } else {
            // Readiness is checked once here, so the reward layout appears only if starTag is set
            // and the rewarded ad was already ready when initData ran.
            boolean ready = (rewardedAd != null && rewardedAd.isReady());
            rewardLayout.setVisibility((starTag && ready) ? View.VISIBLE : View.GONE);

            titleCongratulation.setVisibility(starTag ? View.VISIBLE : View.GONE);
            shareContent.setVisibility(starTag ? View.VISIBLE : View.GONE);

            if (starTag) {
                String text = getString(R.string.level_share_content);
                SpannableString ss = new SpannableString(text);
                // Colors characters 16 to 22 of level_share_content; the string must be at least
                // 23 characters long or setSpan throws.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3EFBBF")), 16, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shareContent.setText(ss);
            }

        }

        // Bounds are set to the icon's own size because setCompoundDrawables draws nothing for a
        // drawable without bounds.
        if (starTag && !AppState.getInstance().isAdsSupported()) {
            backButton.setText(R.string.add_2_stars);
            int padding = DisplayUtils.dpToPx(this, 8.0F);
            Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_share_stars);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            backButton.setCompoundDrawables(drawable, null, null, null);
            backButton.setCompoundDrawablePadding(padding);
        } else {
            backButton.setText(R.string.Continue);
        }


    }


    @Override
    public void initViews() {
        super.initViews();
        // Must be read here, before initData, because initData chooses visibility and the back
        // label from it.
        starTag = getIntent().getBooleanExtra("star_tag", false);
        rewardStarButton = findViewById(R.id.reward_star);
        rewardStarButton.setOnClickListener(this);

        titleCongratulation = findViewById(R.id.title_congratulation);
        shareContent = findViewById(R.id.share_content);

        rewardLayout = findViewById(R.id.fl_reward);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Two stars are added whenever starTag is set, before the screen leaves through
        // onBackPressed.
        if (v == backButton) {
            if (starTag) {
                CoinRewarder.addStars(2);
            }
            onBackPressed();
        } else if (v == rewardStarButton) {
            // Ten stars are granted only in onRewarded, which also closes the screen; closing the
            // ad without a reward leaves the screen open.
            rewardedAd.show(new AdCallback() {
                @Override
                public void onRewarded() {
                    super.onRewarded();
                    CoinRewarder.addStars(10);
                    OriginShareActivity.this.finish();
                }

                @Override
                public void onClosed() {

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Logs the call and skips a null intent before starting the activity
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
