package com.elvador.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Glide helpers for local images, and the checks made before a load.
 */
public class ConnectionUtils {

    /**
     * False for a null context and for a finishing or destroyed Activity, which Glide.with rejects.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isContextValid(Context context) {
        return isContextAlive(context);
    }

    public static boolean canLoad(Activity activity) {
        return isContextAlive(activity);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Loads a local image by path. Progress images are rewritten under the same name, so neither
     * cache is used.
     */
    public static void loadImagePath(String path, ImageView imageView) {
        if (!isContextAlive(imageView.getContext())) {
            return;
        }
        Glide.with(imageView)
                .load(path)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void loadPath(String path, ImageView imageView) {
        loadImagePath(path, imageView);
    }

    public static void loadImage(String path, ImageView imageView) {
        loadImagePath(path, imageView);
    }

    public static void loadLocal(String path, ImageView imageView) {
        loadImagePath(path, imageView);
    }

    /**
     * Shows an encrypted _bgp.bin image: Glide is given the decrypted bytes, since it cannot read
     * the file itself. An unreadable file leaves the view as it is.
     */
    public static void loadImageFile(File file, ImageView imageView) {
        if (!isContextAlive(imageView.getContext())) {
            return;
        }
        byte[] bytes = null;
        try {
            bytes = CryptoUtils.decryptBytes(AppUtils.readBytes(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            Glide.with(imageView).load(bytes).into(imageView);
        }
    }

    public static void loadFile(File file, ImageView imageView) {
        loadImageFile(file, imageView);
    }
}
