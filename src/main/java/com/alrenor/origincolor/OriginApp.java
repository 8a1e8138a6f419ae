/*
 * Application subclass that prepares process-wide state once at startup. It enables multidex
 * first. onCreate then runs the startup task, fills the static billing product ids, gives the app
 * context to shared helpers and initialises app state, ad mediation, the ad provider, versioned
 * file paths, the local project database, the HTTP client and analytics. Most steps write static
 * fields or singletons that are read elsewhere, so later code depends on the order of the steps
 * inside onCreate.
 */
package com.alrenor.origincolor;

import android.content.Context;
import android.support.multidex.MultiDex;

import app.AppState;
import app.MainApplication;
import app.ads.AdManager;
import app.ads.MediationInitializer;
import app.billing.ProductIds;
import app.data.DataHelper;
import core.startup.StartupTask;

import com.color.by.number.art.R;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.ByteCodec;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.ToastUtils;
import com.github.mivetra.LogReporter;
import com.alrenor.origincolor.constants.PackageConfig;
import com.alrenor.origincolor.database.DatabaseHelper;
import com.alrenor.origincolor.factory.AdViewFactory;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class OriginApp extends MainApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached. MultiDex.install then makes
        // classes in secondary dex files loadable before onCreate uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/alrenor/origincolor/OriginApp;->onCreate()V");
        // The DexBridge hook runs before super.onCreate, so it sees the application before
        // MainApplication's own setup.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        Context context = getApplicationContext();

        StartupTask.run();

        // Product ids are static fields and are set here before any screen can start a purchase
        // flow that reads them.
        initProductIds();

        // 初始化公共类
        ToastUtils.setAppContext(context);

        // 初始化&更新数据
        AppState.getInstance().init(context, getString(R.string.google_key));

        // 初始化广告平台
        MediationInitializer.initAdMob(context);
        MediationInitializer.initAppLovin(context);
        // 注册广告 Provider
        AdManager.getInstance().setProvider(new AdViewFactory());

        // 初始化路径
        initPaths();

        // 初始化本地工程数据库
        DataHelper.getGreenDaoManager().copyInnerDb(context, "shipped/poly_data.db");
        // The packaged database is copied before init, so the helper for poly_data.db opens only
        // after the copy step has run.
        DataHelper.getGreenDaoManager().init(context, new DatabaseHelper(context, "poly_data.db", null));

        // 初始化网络请求
        NetworkUtils.initHttpClient(this);

        // 初始化统计平台
        AnalyticsUtils.init(context, getString(R.string.kochava_sdk_key));
        // This must run after AppState init because it reads the user id that AppState holds.
        LogReporter.init(this, "https://log.api.example", AppState.getInstance().getUserId(), "color", false);
    }

    private void initProductIds() {
        ProductIds.weekSku = "com.color.by.number.art.week";
        ProductIds.monthSku = "com.color.by.number.art.month";
        ProductIds.yearSku = "com.color.by.number.art.year";
        ProductIds.noAdsSku = "com.color.by.number.art.noads";
        // yearSuperSku takes the package name constant rather than a product string like the
        // others.
        ProductIds.yearSuperSku = PackageConfig.PACKAGE_NAME;

        // Additional products
        ProductIds.zodiacSku = "com.color.by.number.art.constellationalbum";
        ProductIds.flowersSku = "com.color.by.number.art.girlflower";
        ProductIds.jpSku = "com.color.by.number.art.jp";
        ProductIds.travelSku = "com.color.by.number.art.travel";
        ProductIds.picturesSku = "com.color.by.number.art.pictures";
        ProductIds.starsSku = "com.color.by.number.art.stars";
    }

    private void initPaths() {
        // 初始化路径
        FileUtils.IMAGE_PALETTE_DIR = String.format("/imgpalette_%d/", ByteCodec.getVersionCode(this));
        FileUtils.TEMP_PALETTE_DIR = String.format("/temppalette_%d/", ByteCodec.getVersionCode(this));
        NetworkUtils.zipUrl = String.format("https://cdn.api.example/color/app/com.color.by.number.art/%s/pic.zip",
                ByteCodec.getVersionName(this));
    }

}
