/*
 * Runs the subscription page: a looping background video, week, month and year plans, and a
 * time-limited super year offer. initViews binds views and starts the video; initData queries each
 * plan's SkuDetails on a background thread and posts the results to the UI thread to fill prices
 * and rule text. Once cancelCount has reached 1, back shows SuperVipDialog the first time and
 * saves a flag and timestamp in preferences; cancelling the dialog shows the super year layout
 * with a 30-minute countdown. initData later rebuilds that countdown from the saved timestamp, or
 * ends the offer once 30 minutes have passed. onDestroy releases the video, timer and dialog.
 */
package com.alrenor.origincolor.ui.sub;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppState;
import app.billing.ProductIds;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.color.by.number.art.R;
import com.elvador.ui.sub.SubActivity;
import com.elvador.ui.sub.SubPresenter;
import com.elvador.utils.IntentUtil;
import com.elvador.utils.PrefsUtils;
import com.alrenor.origincolor.constants.PackageConfig;
import com.alrenor.origincolor.dialog.SuperVipDialog;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OriginSubActivity extends SubActivity {


    private ScalableVideoView videoView;

    private FrameLayout yearSuperLayout;

    private LinearLayout yearLayout;

    private TextView originalPriceText;
    private TextView discountPriceText;
    private TextView yearDescText;

    private TextView remainTimeText;

    private TextView ruleText;

    /**
     * Shared by showSuperVipCountDown and initData; created only while null, and cancelled and
     * cleared in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private SuperVipDialog superVipDialog;

    /**
     * Errors loading the raw video are caught and printed, so the page still works without video;
     * playback starts and loops only in the prepared callback.
     */
    private void initVideo() {
        try {
            videoView = findViewById(R.id.videoView);
            videoView.setRawData(R.raw.sub_video);

            videoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onYearSuperClick(View v){
        purchase(PackageConfig.PACKAGE_NAME);
    }

    /**
     * Swaps the regular year layout for the super one and counts down what remains of the 30
     * minutes since the saved timestamp; when the timer ends, the regular layout comes back.
     */
    private void showSuperVipCountDown(){
        yearSuperLayout.setVisibility(View.VISIBLE);
        yearLayout.setVisibility(View.GONE);
        if (countDownTimer == null) {
            long save = (long)PrefsUtils.getPref(this, "super_vip_timestamp", 0L);
            long curr = System.currentTimeMillis();
            // Reached right after showSuperVipDialog saves the timestamp, so duration is near zero
            // and the timer runs close to 1800000 ms (30 minutes).
            long duration = curr - save;
            countDownTimer = new CountDownTimer(1800000L - duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 1234000 ms left gives min 20 and sec 34 (1234 % 60), shown as
                    // "00:20:34"; the hour part is fixed text.
                    int min = (int)(millisUntilFinished / 60000);
                    int sec = (int) ((millisUntilFinished / 1000) % 60);
                    remainTimeText.setText("00:" + padTwoDigits(min) + ":" + padTwoDigits(sec));
                }

                @Override
                public void onFinish() {
                    yearSuperLayout.setVisibility(View.GONE);
                    yearLayout.setVisibility(View.VISIBLE);
                }
            };
        }
        countDownTimer.start();

        // The query runs off the UI thread; results come back through runOnUiThread because views
        // may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(PackageConfig.PACKAGE_NAME);
                iapHelper.querySubDetails(skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        // A null or empty list leaves the super price texts as they were.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetail = skuDetailsList.get(0);
                            runOnUiThread(() -> applySkuDetails(skuDetail));
                        }
                    }

                    private void applySkuDetails(SkuDetails skuDetails) {
                        // Entries 0, 1 and 2 fill the struck-through original price, the discount
                        // price and the year description, so getYearPrices must return at least
                        // three.
                        String[] prices = ((SubPresenter)presenter).getYearPrices(skuDetails);
                        originalPriceText.setText(prices[0]);
                        discountPriceText.setText(prices[1]);
                        yearDescText.setText(prices[2]);
                    }
                });
            }
        }).start();
    }

    private void showSuperVipDialog(){
        // The flag persists in preferences, so the dialog is shown at most once while it stays
        // true; later attempts just close the page.
        boolean tag = (boolean) PrefsUtils.getPref(this, "super_vip_tag", false);
        if (tag) {
            finish();
        }else {
            // Flag and timestamp are saved before the dialog shows so that initData can rebuild
            // the countdown on a later visit.
            PrefsUtils.putPref(this, "super_vip_tag",true);
            PrefsUtils.putPref(this, "super_vip_timestamp",System.currentTimeMillis());
            superVipDialog = new SuperVipDialog(this, R.style.NoTitleDialogStyle);
            superVipDialog.setOnBuySuperVipListener(new SuperVipDialog.SuperVipListener() {
                @Override
                public void onCancel() {
                    showSuperVipCountDown();
                }

                @Override
                public void onBuy() {
                    purchase(PackageConfig.PACKAGE_NAME);
                }
            });
            superVipDialog.show();
        }
    }


    /**
     * 5 becomes "05" and 12 stays "12"; longer values come back unchanged.
     */
    private String padTwoDigits(int time){
        String str = String.valueOf(time);
        if(str.length() == 1){
            str = "0" + str;
        }
        return str;
    }


    @Override
    public void onBackPressed() {
        // While cancelCount is below 1, back goes to the superclass and bumps the count; later
        // presses go to the super-VIP offer instead.
        if (cancelCount < 1) {
            cancelCount++;
            super.onBackPressed();
        } else {
            showSuperVipDialog();
        }
    }


    @Override
    public void initData() {
        super.initData();
        // Called with no details first; the three queries below supply the real ones when they
        // answer.
        showAllPrices(null, null, null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(ProductIds.weekSku);
                // Each plan is queried on its own, so the three callbacks can arrive in any order
                // and each fills only its own price.
                iapHelper.querySubDetails(skuList, new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetail = skuDetailsList.get(0);
                            runOnUiThread(() -> applySkuDetails(skuDetail));
                        }
                    }

                    private void applySkuDetails(SkuDetails skuDetails) {
                        showWeekPrice(skuDetails);
                    }
                });

                List<String> skuList1 = new ArrayList<>();
                skuList1.add(ProductIds.monthSku);
                iapHelper.querySubDetails(skuList1, new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetail = skuDetailsList.get(0);
                            runOnUiThread(() -> applySkuDetails(skuDetail));
                        }
                    }

                    private void applySkuDetails(SkuDetails skuDetails) {
                        showMonthPrice(skuDetails);
                    }
                });

                List<String> skuList2 = new ArrayList<>();
                skuList2.add(ProductIds.yearSku);
                iapHelper.querySubDetails(skuList2, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetail = skuDetailsList.get(0);
                            runOnUiThread(() -> applySkuDetails(skuDetail));
                        }
                    }

                    private void applySkuDetails(SkuDetails skuDetails) {
                        showYearPrice(skuDetails);
                        if (skuDetails != null) {
                            // Replaces the placeholder rule text from initViews with one built
                            // from the store's year price.
                            ruleText.setText(String.format(getString(R.string.sub_rule_detail), skuDetails.getPrice()));
                        }
                    }
                });

            }
        }).start();

        // 判断是否显示超级会员
        boolean superTag = (boolean) PrefsUtils.getPref(this, "super_vip_tag", false);
        if (superTag) {
            long save = (long)PrefsUtils.getPref(this, "super_vip_timestamp", 0L);
            long curr = System.currentTimeMillis();
            long duration = curr - save;
            // Example: a timestamp saved 10 minutes ago gives duration 600000, so the timer starts
            // at 1200000 ms and first shows about 00:20:00.
            if (duration < 1800000L) {
                yearSuperLayout.setVisibility(View.VISIBLE);
                yearLayout.setVisibility(View.GONE);

                // Mirrors showSuperVipCountDown so a returning user sees the offer with the time
                // that is left.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(1800000L - duration, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int min = (int)(millisUntilFinished / 60000);
                            int sec = (int) ((millisUntilFinished / 1000) % 60);
                            remainTimeText.setText("00:" + padTwoDigits(min) + ":" + padTwoDigits(sec));
                        }

                        @Override
                        public void onFinish() {
                            yearSuperLayout.setVisibility(View.GONE);
                            yearLayout.setVisibility(View.VISIBLE);
                        }
                    };
                }
                countDownTimer.start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(PackageConfig.PACKAGE_NAME);
                        iapHelper.querySubDetails(skuList, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    SkuDetails skuDetail = skuDetailsList.get(0);
                                    runOnUiThread(() -> applySkuDetails(skuDetail));
                                }
                            }

                            private void applySkuDetails(SkuDetails skuDetails) {
                                String[] prices = ((SubPresenter)presenter).getYearPrices(skuDetails);
                                originalPriceText.setText(prices[0]);
                                discountPriceText.setText(prices[1]);
                                yearDescText.setText(prices[2]);
                            }
                        });
                    }
                }).start();

            } else {
                // After 30 minutes the offer ends: the regular year layout returns, the flag is
                // cleared so the dialog can be offered again, and cancelCount starts over at 0.
                yearSuperLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.VISIBLE);
                PrefsUtils.putPref(this, "super_vip_tag",false);
                cancelCount = 0;
            }
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        // 加载视频
        initVideo();

        yearSuperLayout = findViewById(R.id.year_super);
        yearLayout = findViewById(R.id.year);
        originalPriceText = findViewById(R.id.super_price_origin);
        // setFlags replaces all the paint's flags with strike-through alone, marking the price
        // before discount.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        discountPriceText = findViewById(R.id.super_price_discount);
        yearDescText = findViewById(R.id.year_desc_super);
        remainTimeText = findViewById(R.id.remain_time);

        ruleText = findViewById(R.id.rule_text);

        findViewById(R.id.terms_use).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);
        findViewById(R.id.license).setOnClickListener(this);


        // Buys the PackageConfig.PACKAGE_NAME product, the same id whose prices fill this layout.
        yearSuperLayout.setOnClickListener(v -> onYearSuperClick(v));

        // Uses the sub_price_year string until the year query returns a real price.
        ruleText.setText(String.format(getString(R.string.sub_rule_detail), getString(R.string.sub_price_year)));
    }

    @Override
    public void onClick(View view) {
        // Plan buttons buy fixed product id strings; close goes through onBackPressed so the
        // back-press offer logic applies to it as well.
        switch (view.getId()) {
            case R.id.year:
                String yearSku = "com.color.by.number.art.year";
                purchase(yearSku);
                break;
            case R.id.month:
                String monthSku = "com.color.by.number.art.month";
                purchase(monthSku);
                break;
            case R.id.week:
                String weekSku = "com.color.by.number.art.week";
                purchase(weekSku);
                break;
            case R.id.close:
                onBackPressed();
                break;
            // Restore only refreshes VIP state through AppState.
            case R.id.restore:
                AppState.getInstance().updateVip();
                break;
            case R.id.terms_use:
                IntentUtil.openUrl(this, getString(R.string.terms_of_use_link));
                break;
            case R.id.policy:
                IntentUtil.openUrl(this, getString(R.string.privacy_policy_link));
                break;
            case R.id.license:
                IntentUtil.openUrl(this, getString(R.string.license_link));
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sub_layout;
    }


    @Override
    protected void onDestroy() {
        // Each field is nulled after release so onPause and onResume skip the released video.
        super.onDestroy();
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            videoView = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (superVipDialog != null) {
            superVipDialog.dismiss();
            superVipDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Playback resumes only when it is not already playing.
            if (!videoView.isPlaying()) {
                videoView.start();
            }

        }
    }
}
