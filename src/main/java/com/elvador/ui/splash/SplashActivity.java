/*
 * Abstract splash screen base that records launch time in a static field and closes itself
 * whenever it is paused.
 */
package com.elvador.ui.splash;

import com.elvador.base.BaseActivity;

public abstract class SplashActivity<T extends SplashPresenter> extends BaseActivity<T> implements SplashView {

    /**
     * Static, so one value is shared by every splash instance; it stays 0 until recordStartTime
     * runs.
     */
    public static long startTime;

    /**
     * 记录闪屏页启动时间
     */
    @Override
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack, so returning to the task
        // never shows it again.
        finish();
    }

}
