/*
 * Extends the shared main screen with four pager pages, a bottom tab bar and a time-limited super
 * VIP badge that can slide sideways. initData builds the fragment list and adapter and wires the
 * page listener. When AppState reports neither isAdsSupported nor isAdsRemovable, it also
 * schedules an interstitial load at 500 ms and rewarded plus native loads at 1000 ms.
 * superVipLayout is bound in initViews and then read by startVipCountdown on each resume, by
 * animateToHome on each page change, and by dragBy. The badge's horizontal position lives in its
 * FrameLayout leftMargin, which dragBy and animateToHome share through slideAnimator.
 */
package com.alrenor.origincolor.ui.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.ads.admob.NativeAdLoader;

import com.color.by.number.art.R;
import com.elvador.ui.main.MainActivity;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.PrefsUtils;
import com.elvador.utils.ToastUtils;
import com.elvador.view.NumberProgressBar;
import com.alrenor.origincolor.dialog.RewardToolsDialog;
import com.alrenor.origincolor.fragments.daily.DailyFragment;
import com.alrenor.origincolor.fragments.gallery.GalleryFragment;
import com.alrenor.origincolor.fragments.home.HomeFragment;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.alrenor.origincolor.ui.theme.ThemeListFragment;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class OriginMainActivity extends MainActivity {
    LinearLayout superVipLayout;
    NumberProgressBar superVipProgress;
    /**
     * Animates the badge's leftMargin back to 0; it is kept in a field so dragBy and animateToHome
     * can cancel a running slide before they change the margin themselves.
     */
    private ValueAnimator slideAnimator;
    /**
     * Created by startVipCountdown only while null; cancelled and cleared in onDestroy.
     */
    private CountDownTimer vipTimer;
    /**
     * Farthest distance in pixels the badge may slide left, taken from DisplayUtils.dpToPx(this,
     * 80) at the end of initData.
     */
    private int drawerWidth;
    /**
     * On each page selection this resets the tabs through showTextTabs and slides the badge home,
     * then shows the image in place of the text for the chosen tab (pages 0 to 3); any other
     * position changes nothing more.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            OriginMainActivity.this.showTextTabs();
            OriginMainActivity.this.animateToHome();
            switch (position) {
                case 0:
                    OriginMainActivity.this.libraryImage.setVisibility(View.VISIBLE);
                    OriginMainActivity.this.libraryText.setVisibility(View.GONE);
                    return;
                case 1:
                    OriginMainActivity.this.featureImage.setVisibility(View.VISIBLE);
                    OriginMainActivity.this.featureText.setVisibility(View.GONE);
                    return;
                case 2:
                    OriginMainActivity.this.dailyImage.setVisibility(View.VISIBLE);
                    OriginMainActivity.this.dailyText.setVisibility(View.GONE);
                    return;
                case 3:
                    OriginMainActivity.this.artImage.setVisibility(View.VISIBLE);
                    OriginMainActivity.this.artText.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
    };



    // The super VIP offer stays visible for 30 minutes after it was granted.
    private void startVipCountdown() {
        // The badge is only considered when isAdsSupported is false and the super_vip_tag pref is
        // true; otherwise its visibility is left as it is.
        if (!AppState.getInstance().isAdsSupported()) {
            boolean show = (boolean) PrefsUtils.getPref(this, "super_vip_tag", false);
            if (show) {
                long startTime = (long) PrefsUtils.getPref(this, "super_vip_timestamp", 0L);
                long passTime = System.currentTimeMillis() - startTime;
                // Remaining time is the 1,800,000 ms window minus the time elapsed since
                // super_vip_timestamp; a start 10 minutes ago leaves 1,200,000 ms. When nothing
                // remains, the visibility is not touched here.
                long leftTime = 30 * 60 * 1000 - passTime;
                if (leftTime > 0) {
                    superVipLayout.setVisibility(View.VISIBLE);
                    // The null guard makes repeated onResume calls reuse one timer instead of
                    // stacking new ones.
                    if (vipTimer == null) {
                        vipTimer = new CountDownTimer(leftTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Progress is recomputed from the clock rather than from
                                // millisUntilFinished, as a share of the full window: 15 minutes
                                // left gives 0.5, so 50.
                                float val = (30 * 60 * 1000 - (System.currentTimeMillis() - startTime)) * 1.0f / (30 * 60 * 1000);
                                int process = (int) (val * 100);
                                superVipProgress.setProgress(process);
                            }

                            @Override
                            public void onFinish() {
                                // vipTimer is not cleared when it finishes, so a later resume will
                                // not start another timer.
                                superVipLayout.setVisibility(View.GONE);
                            }
                        };
                        vipTimer.start();
                    }
                }
            }
        }

    }

    private void onSuperVipClick(View v) {
        openSubscription();
    }

    /**
     * When isAdsSupported is true, only a toast with the already-VIP text appears; otherwise
     * OriginSubActivity opens.
     */
    private void openSubscription() {
        if (AppState.getInstance().isAdsSupported()) {
            ToastUtils.showToast(this, getString(R.string.you_are_already_a_vip));
        } else {
            Intent intent = new Intent(this, OriginSubActivity.class);
            safeStartActivity(this, intent);
        }
    }

    /**
     * Only passes the configured interstitial unit id to the base class's loadInterstitial.
     */
    private void showInterstitial() {
        String unitId = getString(R.string.max_interstitial_unit);
        loadInterstitial(unitId);
    }

    /**
     * Starts the rewarded load for its unit id and the native load for a separate unit id.
     */
    private void loadRewardAndNativeAds() {
        String unitId = getString(R.string.max_reward_unit);
        loadRewardedAd(unitId);
        NativeAdLoader.loadNativeAd(this, getString(R.string.native_ad_unit));
    }




    /**
     * Slides the badge from its current leftMargin to 0 over 200 ms with acceleration; a slide
     * already running is cancelled first, so the new one starts from the present margin without
     * competing writes.
     */
    public void animateToHome() {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) superVipLayout.getLayoutParams();
        int left = param.leftMargin;

        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }

        slideAnimator = ValueAnimator.ofInt(left, 0);
        slideAnimator.setDuration(200);
        slideAnimator.setRepeatCount(0);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the interpolated margin back through setLayoutParams, which is
                // what makes the new position take effect on screen.
                int val = (int) valueAnimator.getAnimatedValue();
                param.leftMargin = val;
                superVipLayout.setLayoutParams(param);
            }
        });
        slideAnimator.start();
    }

    /**
     * The reward dialog is offered only when a rewarded ad exists and is ready; otherwise nothing
     * is shown.
     */
    public void showConsentAndReward() {
        AdDisplay rewardAd = getRewardedAd();
        boolean isReady = rewardAd != null && rewardAd.isReady();
        if (isReady) {
            RewardToolsDialog rewardToolsDialog = new RewardToolsDialog(this);
            rewardToolsDialog.setListener(new RewardToolsDialog.RewardToolsListener() {

                @Override
                public void onClose() {

                }

                @Override
                public void onWatch(boolean needWatch) {
                    // Only a watch request plays the ad; closing the dialog or choosing remove-ads
                    // does nothing here.
                    if (needWatch) {
                        rewardAd.show(new AdCallback() {

                            @Override
                            public void onRewardGranted() {

                            }

                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                // Each completed view adds 10 stars through CoinRewarder;
                                // onRewardGranted is empty, so the reward comes only from
                                // onRewarded.
                                CoinRewarder.addStars(10);
                            }

                            @Override
                            public void onAdShown() {

                            }
                        });

                    }
                }

                @Override
                public void onRemoveAds() {

                }
            });
            rewardToolsDialog.show(isReady);
        }

    }


    // Moves the super VIP badge horizontally, clamped between -drawerWidth and 0.
    public void dragBy(int deltaX) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) superVipLayout.getLayoutParams();
        int left = param.leftMargin;
        int targetVal;
        // deltaX is subtracted from the margin, so a positive delta moves the badge left: a margin
        // of -20 with deltaX 30 gives -50.
        if (deltaX >= 0) {
            targetVal = left - deltaX;
        } else {
            targetVal = left - deltaX;
        }
        // When the badge rests at an end and the move would pass that end, the call returns
        // without cancelling a running slide. For example, with drawerWidth 160, margin 0 and
        // deltaX -10, the target is 10 and the call is ignored.
        if ((left == 0 || left == -drawerWidth) && ((targetVal > 0) || (targetVal < -drawerWidth))) {
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        // From an in-between margin, an overshoot is clamped instead: margin -150, drawerWidth 160
        // and deltaX 30 give -180, which is set to -160.
        if (targetVal > 0) {
            targetVal = 0;
        }
        if (targetVal < -drawerWidth) {
            targetVal = -drawerWidth;
        }
        param.leftMargin = targetVal;
        superVipLayout.setLayoutParams(param);
    }

    @Override
    public void initData() {
        super.initData();

        // This order must match the indexes used by onClick and the page listener: 0 home, 1
        // themes, 2 daily, 3 gallery.
        fragments = new ArrayList();
        fragments.add(new HomeFragment());
        fragments.add(new ThemeListFragment());
        fragments.add(new DailyFragment());
        fragments.add(new GalleryFragment());

        // The offscreen limit equals the page count, so none of the four fragments is torn down
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The adapter reads the fragments field on every call, so it serves whatever list that
        // field currently holds.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return OriginMainActivity.this.fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return OriginMainActivity.this.fragments.get(i);
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);

        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            // new Handler() binds to the calling thread's Looper, and both delays count from this
            // point in initData.
            new Handler().postDelayed(() -> {
                showInterstitial();
            }, 500);
            new Handler().postDelayed(() -> {
                loadRewardAndNativeAds();
            }, 1000);

        }
        // Until this line runs, drawerWidth is 0 and dragBy clamps the badge to margin 0.
        drawerWidth = DisplayUtils.dpToPx(this, 80);
    }


    @Override
    public void initViews() {
        super.initViews();
        superVipLayout = findViewById(R.id.ll_super_vip);
        superVipProgress = findViewById(R.id.super_vip_progress);
        superVipLayout.setOnClickListener(v -> onSuperVipClick(v));

    }

    @Override
    public void onClick(View v) {
        // Each tab layout selects the page with the same index as in the fragment list.
        switch (v.getId()) {
            case R.id.library_layout:
                selectPage(0);
                return;
            case R.id.feature_layout:
                selectPage(1);
                return;
            case R.id.daily_layout:
                selectPage(2);
                return;
            case R.id.art_layout:
                selectPage(3);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the badge after the screen is destroyed.
        if (vipTimer != null) {
            vipTimer.cancel();
            vipTimer = null;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, so the badge appears once the prefs allow it, with the
        // remaining time measured from the stored timestamp.
        startVipCountdown();
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
