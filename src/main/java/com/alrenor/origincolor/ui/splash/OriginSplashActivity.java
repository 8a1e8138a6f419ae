/*
 * Holds the splash screen until two presenter callbacks have both arrived, then opens the main
 * screen. initData requests app data only when a network is available; otherwise it just shows a
 * toast. onDataReady and onPictureDataLoaded each set their flag and call tryEnterMain, so they
 * may arrive in either order. enterMain prepares palette assets, unlocked pictures and VIP and
 * ad-removal state before starting the main activity and finishing.
 */
package com.alrenor.origincolor.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.AppState;

import com.color.by.number.art.R;
import com.elvador.ui.splash.SplashActivity;
import com.elvador.ui.splash.SplashPresenter;
import com.elvador.utils.NetworkUtils;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.safedk.android.utils.Logger;

public class OriginSplashActivity extends SplashActivity<SplashPresenter> {

    private String logTag = "OriginSplashActivity";


    private ImageView splashImage;

    boolean dataReady;
    boolean pictureDataLoaded;

    /**
     * Guards enterMain so the main activity starts only once, even if tryEnterMain passes its
     * check again.
     */
    boolean mainEntered;

    private void tryEnterMain() {
        Log.d(logTag, "check to enter");
        if (pictureDataLoaded && dataReady) {
            enterMain();
        }
    }

    private void enterMain() {
        if (mainEntered) {
            return;
        }
        presenter.unzipPaletteAssets();
        presenter.restoreUnlockedPics();

        AppState.getInstance().updateVip();
        AppState.getInstance().updateAdsRemoved();

        // Set before starting the activity; finish then removes the splash so back from the main
        // screen does not return here.
        mainEntered = true;
        safedkStartActivity(this, new Intent(this, OriginMainActivity.class));
        finish();
    }

    @Override
    public void initPresenter() {
        presenter = new SplashPresenter(this);
    }

    @Override
    public void onDataReady() {
        dataReady = true;
        tryEnterMain();
    }

    @Override
    public void onPictureDataLoaded(boolean isSuc) {
        // The flag is set whatever isSuc is, so a failed picture load still lets the app move on
        // once data is ready.
        pictureDataLoaded = true;
        tryEnterMain();
    }

    @Override
    public void initData() {
        super.initData();

        if (NetworkUtils.isNetworkAvailable(this)) {
            presenter.requestAppData();
        }else {
            Log.d(logTag, "network status");
            Toast.makeText(this, "Please check network status", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void initViews() {
        splashImage = findViewById(R.id.iv_splash);
    }

    // Logs the call and skips a null intent before starting the activity
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_origin_splash;
    }
}
