/*
 * Static helpers for file paths and I/O under the app's files directory, plus sharing, gallery
 * saving and vibration. Artwork data lives at texture/<uuid>/<uuid> with .bin, _bgp.bin or .svg
 * suffixes. isItemReady checks those files, except for "svg" items, whose file location comes from
 * SvgManager. shareBitmap writes a JPEG to the share directory, then sends it through a chooser
 * using a FileProvider URI.
 */
package com.elvador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.androidx.MediaStoreUtils;
import com.elvador.bean.ItemInfo;
import com.elvador.svg.SvgManager;
import com.core.color.R;

import app.AppState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    public static String IMAGE_PALETTE_DIR = "/imgpalette/";
    public static String TEMP_PALETTE_DIR = "/temppalette/";

    /**
     * 每日数据缓存文件夹
     *
     * @param context
     * @return
     */
    public static String getDailyDir(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + "/data/daily/";
    }

    /**
     * banner缓存文件夹
     *
     * @param context
     * @return
     */
    public static String getBannerDir(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + "/data/banner/";
    }

    /**
     * item缓存文件夹
     *
     * @param context
     * @return
     */
    public static String getItemsDir(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + "/data/items/";
    }

    /**
     * 文件读取
     *
     * @param path
     * @return
     */
    public static String readFile(String path) {
        // Lines are appended without their line breaks, so multi-line content comes back joined
        // into one line. Any exception, including a missing file, returns "".
        try (FileInputStream fis = new FileInputStream(path);
             BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder resultSb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                resultSb.append(line);
            }
            return resultSb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件写入
     *
     * @param json
     * @param path
     */
    public static void writeFile(String json, String path) {
        File file = new File(path);
        // Parent directories are created only when the target file is missing; an existing file is
        // overwritten, not appended to.
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path))) {
            writer.write(json);
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no signal.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static String getSvgDir(@NonNull Context context) {
        // Creates the directory on first call, so the returned path always names a directory that
        // was at least attempted.
        String path = context.getFilesDir().getAbsolutePath() + "/color/svg/";
        File dump = new File(path);
        if (!dump.exists()) {
            dump.mkdirs();
        }

        return path;
    }

    /**
     * svg文件
     *
     * @param assetPath
     * @param fileName
     * @return
     */
    public static File getSvgFile(String assetPath, String fileName) {
        // Example: getSvgFile("/t", "abc") gives /t/abc/abc.svg.
        return new File(assetPath + "/" + fileName + "/" + fileName + ".svg");
    }

    /**
     * 用于判断数据是否存在
     *
     * @param assetPath
     * @param fileName
     * @return
     */
    public static File getBinFile(String assetPath, String fileName) {
        return new File(assetPath + "/" + fileName + "/" + fileName + ".bin");
    }

    /**
     * 底板文件
     *
     * @param assetPath
     * @param fileName
     * @return bgp底板图数据
     */
    public static File getBgpFile(String assetPath, String fileName) {
        return new File(assetPath + "/" + fileName + "/" + fileName + "_bgp.bin");
    }

    public static File getTextureDir(@NonNull Context context) {
        // Created lazily, and the result of mkdirs is logged rather than checked.
        File textureFile = new File(context.getFilesDir().getAbsolutePath() + "/texture/");
        if (!textureFile.exists()) {
            DebugLog.logDebug(String.format("create TextureFolder status: %s", textureFile.mkdirs()));
        }

        return textureFile;
    }

    public static void vibrate(Context context, int timing, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A value of -1 plays a fixed three-buzz pattern. The -1 also goes in as the repeat
            // index, so the pattern runs once; timing is ignored in that case. Any other value
            // vibrates once for timing milliseconds.
            if (amplitude == -1) {
                long[] timings = {0, 30, 100, 30, 100, 30};
                vibrator.vibrate(timings, amplitude);
            } else {
                vibrator.vibrate(timing);
            }
        }
    }

    private static Uri getFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean hasSvg(ItemInfo itemInfo) {
        return SvgManager.getSvgFile(itemInfo.Uuid).exists();
    }

    public static boolean isItemReady(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return false;
        }
        boolean canUse = false;
        // "svg" items are ready once SvgManager's file exists. Other items need the .bin file plus
        // either the _bgp.bin or the .svg file in the texture directory.
        if ("svg".equals(itemInfo.Art_type)) {
            canUse = SvgManager.getSvgFile(itemInfo.Uuid).exists();
        } else {
            String fileDir = itemInfo.Uuid;
            String assetPath = FileUtils.getTextureDir(AppState.getInstance().getContext()).getAbsolutePath();
            File binFile = FileUtils.getBinFile(assetPath, fileDir);
            File bgpFile = FileUtils.getBgpFile(assetPath, fileDir);
            File svgFile = FileUtils.getSvgFile(assetPath, fileDir);
            if (binFile.exists() && (bgpFile.exists() || svgFile.exists())) {
                canUse = true;
            } else {
                canUse = false;
            }
        }
        return canUse;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Lookup failure by name is the only case that means not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap, String packageName) {
        File photoDir = com.elvador.utils.AppUtils.getShareDir(activity);
        final File file = new File(photoDir, com.elvador.utils.AppUtils.getShareFileName());
        try (BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Written at JPEG quality 100. If the write fails, the share intent is still sent with
            // the same file URI.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = getFileUri(activity.getApplicationContext(), file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri != null) {
            // setFlags replaces any existing flags and grants the receiving app read access to the
            // content URI.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");

        if (!TextUtils.isEmpty(packageName)) {
            shareIntent.setPackage(packageName);
        }
        try {
            activity.startActivity(Intent.createChooser(shareIntent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareUri(Activity activity, Uri uri, String packageName) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri != null) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(activity.getContentResolver().getType(uri));

        if (!TextUtils.isEmpty(packageName)) {
            shareIntent.setPackage(packageName);
        }
        try {
            activity.startActivity(Intent.createChooser(shareIntent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveToGallery(Bitmap bitmap, Context mContext) {
        // Saves a PNG named <app_name>_<millis> under Pictures/<app_name>; success means
        // insertImage returned non-null.
        return MediaStoreUtils.insertImage(mContext.getContentResolver(),
                bitmap,
                Environment.DIRECTORY_PICTURES + File.separator + mContext.getString(R.string.app_name),
                mContext.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".png") != null;
    }
}
