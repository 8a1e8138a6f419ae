/*
 * Builds the settings screen. initViews reads the stored music and vibration switches into the
 * selected state of their labels, shows the app version and wires click handlers for the purchase,
 * info, test-data, preview and debug rows. A static debug flag sets VIP and ads-removed in
 * AppState to match its state. On each resume the VIP row is relabelled from the subscription SKU
 * of the billing helper that initData stores, so purchaseManager must be set before
 * refreshVipLabel reaches its SKU lookup.
 */
package com.elvador.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppState;
import app.billing.ProductIds;
import app.billing.impl.IapService;

import com.elvador.base.BaseActivity;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.AppUtils;
import com.elvador.utils.PrefsUtils;
import com.elvador.view.DatePreviewDialog;
import com.core.color.R;

public abstract class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView, View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this screen for the life of the process;
     * initViews copies it back into the debug row's selected state.
     */
    private static boolean debugMode = false;

    protected TextView shakeView, musicView, goVipView, removeAdsView, managePurchaseView, testDataView, previewDataView, versionView, debugView;
    private LinearLayout debugLayout;
    private DatePreviewDialog previewDialog;
    protected IapService purchaseManager;

    /**
     * Flips the debug row and the static flag together, and fires the level-complete analytics
     * event only when switching on.
     */
    private void toggleDebug(View v) {
        if (debugView.isSelected()) {
            debugMode = false;
            debugView.setSelected(false);
        } else {
            debugMode = true;
            debugView.setSelected(true);
            AnalyticsUtils.trackLevelComplete();
        }

        // Both AppState flags follow the new selected state, so switching debug off clears VIP and
        // ads-removed as well.
        AppState.getInstance().setVip(debugView.isSelected());
        AppState.getInstance().setAdsRemoved(debugView.isSelected());
    }

    /**
     * Persists the TESTDATA boolean to match the row; only switching it on also writes an empty
     * string to PREVIEWDATA, using the AppState context rather than this activity.
     */
    private void toggleTestData(View v) {
        if (testDataView.isSelected()) {
            PrefsUtils.putPref(this, "TESTDATA", false);
            testDataView.setSelected(false);
        } else {
            PrefsUtils.putPref(this, "TESTDATA", true);
            testDataView.setSelected(true);
            PrefsUtils.putPref(AppState.getInstance().getContext(), "PREVIEWDATA", "");
        }
    }

    /**
     * The dialog is created on first click and reused on later clicks until onDestroy dismisses
     * and drops it.
     */
    private void showPreviewDialog(View v) {
        if (previewDialog == null) {
            previewDialog = new DatePreviewDialog(this);
        }
        previewDialog.show();
    }

    @Override
    public void initPresenter() {
        presenter = new SettingPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        purchaseManager = AppState.getInstance().getBillingHelper();
    }

    @Override
    public void initViews() {
        shakeView = findViewById(R.id.shake);
        musicView = findViewById(R.id.music);
        // Both switches default to true when nothing is stored; the cast expects the stored value
        // under each key to be a boolean.
        boolean music = (boolean) PrefsUtils.getPref(this, "music_switch", true);
        boolean shake = (boolean) PrefsUtils.getPref(this, "shock_switch", true);
        shakeView.setSelected(shake);
        musicView.setSelected(music);
        shakeView.setOnClickListener(this);
        musicView.setOnClickListener(this);

        goVipView = findViewById(R.id.go_vip);
        removeAdsView = findViewById(R.id.remove_ads);
        managePurchaseView = findViewById(R.id.manage_purchase);

        goVipView.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);
        managePurchaseView.setOnClickListener(this);

        versionView = findViewById(R.id.version);
        versionView.setText(AppUtils.getVersionName(this));

        debugLayout = findViewById(R.id.ll_debug);
        debugView = findViewById(R.id.debug);
        // Restores the row from the static flag, so a debug state chosen earlier survives
        // recreating the activity.
        debugView.setSelected(debugMode);
        // The debug section is always hidden
        debugLayout.setVisibility(View.GONE);
        debugView.setOnClickListener(v -> toggleDebug(v));

        // Test-data mode defaults to off when the preference was never written.
        boolean testDataEnabled = (boolean) PrefsUtils.getPref(this, "TESTDATA", false);
        testDataView = findViewById(R.id.test_data_mode);
        testDataView.setSelected(testDataEnabled);
        testDataView.setOnClickListener(v -> toggleTestData(v));

        previewDataView = findViewById(R.id.preview_data_mode);
        previewDataView.setOnClickListener(v -> showPreviewDialog(v));

        findViewById(R.id.rate_us).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
        findViewById(R.id.terms_use).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);
        findViewById(R.id.license).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the activity window it
        // belongs to.
        if (previewDialog != null) {
            previewDialog.dismiss();
            previewDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relabelling on every resume picks up subscription changes made while the screen was in
        // the background.
        refreshVipLabel();
    }

    /**
     * The worker thread only posts back to the UI thread, so the AppState check, the SKU lookup
     * and setText all run on the main thread. When isAdsSupported is true the label shows a
     * purchased plan: the year or year-super SKU gives the yearly text, the month SKU the monthly
     * text, and any other SKU, or none at all, the weekly text; otherwise the row reads GoVIP.
     */
    private void refreshVipLabel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean showProMode = AppState.getInstance().isAdsSupported();
                        if (showProMode) {
                            String subSku = purchaseManager.getSubscribedSku();
                            // TextUtils.isEmpty is true for both null and "", so a missing SKU
                            // also falls to the weekly label.
                            if (!TextUtils.isEmpty(subSku)) {
                                // Matching ignores case, so an SKU differing from the ProductIds
                                // constants only in letter case still counts as yearly or monthly.
                                if (ProductIds.yearSku.equalsIgnoreCase(subSku) || ProductIds.yearSuperSku.equalsIgnoreCase(subSku)) {
                                    goVipView.setText(R.string.YearlyPurchased);
                                } else if (ProductIds.monthSku.equalsIgnoreCase(subSku)) {
                                    goVipView.setText(R.string.MonthlyPurchased);
                                } else {
                                    goVipView.setText(R.string.WeeklyPurchased);
                                }
                            } else {
                                goVipView.setText(R.string.WeeklyPurchased);
                            }
                        } else {
                            goVipView.setText(getString(R.string.GoVIP));
                        }
                    }
                });
            }
        }).start();
    }
}
