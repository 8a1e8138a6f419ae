/*
 * Configures Glide for the app through an annotated AppGlideModule. On a device already low on
 * memory when Glide is built, it lowers the default request priority and skips the memory cache.
 * Network loads for GlideUrl go through an OkHttp client with fixed timeouts.
 */
package com.elvador.utils;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off manifest scanning for legacy Glide modules, so only this annotated module
        // configures Glide.
        return false;
    }

    // 设置glide的options
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Checked once, when Glide is built. Those requests skip the memory cache and use disk
            // caching with DiskCacheStrategy.ALL.
            if (memoryInfo.lowMemory) {
                builder.setDefaultRequestOptions(new RequestOptions().priority(Priority.LOW).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL));
                com.elvador.utils.DebugLog.logInfo("rx", "applyOptions low");
            }
        }

    }

    // 使用okhttp代替原生的http引擎
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 创建OkHttpClient，用来替代原生的http引擎
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // 用我们自定义的OkHttpClient替换Glide原本的httpclient
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

        // Runs after the loader swap, so the OkHttp factory is already in place for
        // GlideUrl-to-InputStream loads.
        super.registerComponents(context, glide, registry);

    }
}
