/*
 * Abstract home screen holding a ViewPager and four tab layouts, and this activity handles all of
 * their clicks. initData logs the launch time from the splash screen once. onResume may show a
 * rating dialog and, after a reward, an interstitial ad. Ads are fetched through the load methods
 * and kept in fields for later use.
 */
package com.elvador.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.AppState;
import app.ads.AdDisplay;
import app.ads.AdManager;

import com.elvador.base.BaseActivity;
import com.elvador.ui.splash.SplashActivity;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.view.RatingDialog;
import com.core.color.R;
import com.github.mivetra.ActivityLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 主页
 */
public abstract class MainActivity extends BaseActivity<MainPresenter> implements MainView, View.OnClickListener {
    /**
     * The tabs can show either text or images; showTextTabs switches all four to text.
     */
    protected TextView libraryText, artText, dailyText, featureText;
    protected TextView libraryImage, artImage, dailyImage, featureImage;
    protected FrameLayout libraryLayout, artLayout, dailyLayout, featureLayout;
    protected ViewPager viewPager;
    /**
     * Not assigned in this class; selectPage does nothing while it is null.
     */
    protected List<Fragment> fragments;
    private AdDisplay interstitialAd;
    private AdDisplay rewardedAd;

    @Override
    public void initPresenter() {
        presenter = new MainPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Resetting startTime to 0 means the event is logged only once per launch. A splash start
        // 1200 ms earlier logs 1200.
        if (SplashActivity.startTime > 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("launch_main_time", System.currentTimeMillis() - SplashActivity.startTime);
                params.put("class", "MainActivity");
                params.put("method", "MainActivity$init");
            }
            catch (Exception ignored) {
            }
            AnalyticsHelper.logEventWithUserInfo("cost_time", params);
            SplashActivity.startTime = 0;
        }
        AppState.getInstance().getProductId();
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewPager);

        libraryLayout = findViewById(R.id.library_layout);
        artLayout = findViewById(R.id.art_layout);
        dailyLayout = findViewById(R.id.daily_layout);
        featureLayout = findViewById(R.id.feature_layout);

        libraryLayout.setOnClickListener(this);
        artLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        featureLayout.setOnClickListener(this);

        libraryText = findViewById(R.id.lib_text);
        artText = findViewById(R.id.art_text);
        dailyText = findViewById(R.id.daily_text);
        featureText = findViewById(R.id.feature_text);

        libraryImage = findViewById(R.id.lib_image);
        artImage = findViewById(R.id.art_image);
        dailyImage = findViewById(R.id.daily_image);
        featureImage = findViewById(R.id.feature_image);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loaded flag is cleared only when the dialog is shown, so it stays set for users who
        // have rated the app.
        if (AppState.getInstance().isPicLoaded()) {
            if (!AppState.getInstance().isAppRated()) {
                final RatingDialog dialog = new RatingDialog(this, false);
                dialog.show();
                AppState.getInstance().setPicLoaded(false);
            }
        }

        if (AppState.getInstance().isRewardGranted()) {
            // The reward flag is cleared before the check, so each reward leads to at most one
            // attempt to show the ad.
            AppState.getInstance().setRewardGranted(false);
            boolean isAdReady = interstitialAd != null && interstitialAd.isReady();
            if (isAdReady && !AppState.getInstance().shouldSkipShow()) {
                interstitialAd.show(null);
            }
        }
        ActivityLog.onResume(this);
    }

    public AdDisplay getRewardedAd() {
        return rewardedAd;
    }

    public void showTextTabs() {
        libraryImage.setVisibility(View.GONE);
        artImage.setVisibility(View.GONE);
        dailyImage.setVisibility(View.GONE);
        featureImage.setVisibility(View.GONE);

        libraryText.setVisibility(View.VISIBLE);
        artText.setVisibility(View.VISIBLE);
        dailyText.setVisibility(View.VISIBLE);
        featureText.setVisibility(View.VISIBLE);
    }

    public void loadInterstitial(String adConfig) {
        // Replaces any earlier interstitial; onResume shows whichever one is stored.
        interstitialAd = AdManager.getInstance().getInterstitial(this, adConfig);
    }

    /**
     * Only fetches and stores the rewarded ad, which is read through getRewardedAd.
     */
    public void loadRewardedAd(String adConfig) {
        rewardedAd = AdManager.getInstance().getRewarded(this, adConfig);
    }

    public void selectPage(int item) {
        // Ignored until both the pager and the fragment list exist.
        if (viewPager != null && fragments != null) {
            viewPager.setCurrentItem(item);
        }
    }
}
