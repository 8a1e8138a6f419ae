/*
 * Saves and shares artwork images and builds the preview shown by a ShareView. Each public save or
 * share method first checks MediaStoreUtils.isScopedStorage(). When that is true the action runs
 * at once; otherwise WRITE_EXTERNAL_STORAGE is requested through AndPermission, a private granted
 * handler repeats the same branching, and the denied handlers show a no-permission toast. GIFs are
 * fetched with OkHttp, written to the media store under Pictures/<app name>, and their Uri is
 * cached in lastGifUri so later GIF shares reuse it, while still images go through FileUtils with
 * the caller's Bitmap. loadPreview picks a decoded local bitmap, a remote URL or a decrypted SVG
 * for the view, and renderPreview draws a texture or SVG picture onto a white square sized from
 * the heap limit.
 */
package com.elvador.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.elvador.base.BasePresenter;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.DebugLog;
import com.elvador.utils.Md5Util;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.ToastUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.AppUtils;
import com.core.color.R;
import com.github.mivetra.LogLevel;
import com.androidx.MediaStoreUtils;
import com.yanzhenjie.permission.AndPermission;
import app.AppState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call reaches the UI through view, and its context is cast to Activity in several places,
 * so the view must be backed by an Activity context.
 */
public class ImageShareHandler implements BasePresenter {
    private ShareView view;
    private ShareModel model;
    /**
     * Holds the Uri of the GIF most recently written by downloadGif or shareFromUrl. It is written
     * on an OkHttp callback thread and read on the calling thread, and volatile makes that write
     * visible. A failed save stores null, so the next GIF share downloads again.
     */
    private volatile Uri lastGifUri;

    public ImageShareHandler(ShareView view) {
        this.view = view;
        model = new ShareModel();
    }

    /**
     * Both branches call share helpers, not a gallery save: a GIF goes through shareFromUrl and a
     * bitmap through FileUtils.shareBitmap, each with an empty package name. On scoped storage no
     * runtime permission is asked; otherwise the same work waits for the WRITE_EXTERNAL_STORAGE
     * grant.
     */
    public void saveImage(Bitmap bitmap, String url, boolean isGif) {

        if (MediaStoreUtils.isScopedStorage()) {
            if (isGif) {
                shareFromUrl(url, "");
            } else {
                // A null bitmap is only logged and the user gets no feedback.
                if (bitmap != null) {
                    FileUtils.shareBitmap((Activity) view.getContext(), bitmap, "");
                } else {
                    DebugLog.logDebug("get picture fail ！");
                }
            }
        } else {
            // The lambdas capture isGif, url and bitmap, so the grant callback, which runs later,
            // sees the values from this call.
            AndPermission.with(view.getContext()).runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(permissions -> this.onSaveGranted(isGif, url, bitmap, permissions))
                    .onDenied(permissions -> this.onSaveDenied(permissions))
                    .start();
        }
    }

    /**
     * Mirrors the scoped-storage branch of saveImage, so a change to one must be copied to the
     * other. The permission list passed in by AndPermission is not read.
     */
    private void onSaveGranted(boolean isGif, String url, Bitmap bitmap, List ignored) {
        if (isGif) {
            shareFromUrl(url, "");
        } else {
            if (bitmap != null) {
                FileUtils.shareBitmap((Activity) view.getContext(), bitmap, "");
            } else {
                DebugLog.logDebug("get picture fail ！");
            }
        }
    }

    /**
     * Shows the no-permission toast only; the requested action is not retried.
     */
    private void onSaveDenied(List ignored) {
        ToastUtils.showAppToast(view.getContext().getString(R.string.exception_no_permission), Toast.LENGTH_SHORT);
    }

    /**
     * Follows the same flow as saveImage but targets the package com.instagram.android. Unlike
     * saveImage, a null bitmap is dropped without any log.
     */
    public void shareToInstagram(Bitmap bitmap, String url, boolean isGif) {
        if (MediaStoreUtils.isScopedStorage()) {
            if (isGif) {
                shareFromUrl(url, "com.instagram.android");
            } else {
                if (bitmap != null) {
                    FileUtils.shareBitmap((Activity) view.getContext(), bitmap, "com.instagram.android");
                }
            }
        } else {
            AndPermission.with(view.getContext()).runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(permissions -> this.onInstagramGranted(isGif, url, bitmap, permissions))
                    .onDenied(permissions -> this.onInstagramDenied(permissions))
                    .start();
        }
    }
    /**
     * Repeats the scoped-storage branch of shareToInstagram once the permission is granted.
     */
    private void onInstagramGranted(boolean isGif, String url, Bitmap bitmap, List ignored) {
        if (isGif) {
            shareFromUrl(url, "com.instagram.android");
        } else {
            if (bitmap != null) {
                FileUtils.shareBitmap((Activity) view.getContext(), bitmap, "com.instagram.android");
            }
        }
    }

    private void onInstagramDenied(List ignored) {
        ToastUtils.showAppToast(view.getContext().getString(R.string.exception_no_permission), Toast.LENGTH_SHORT);
    }

    /**
     * When isShare is true this only shows the SavedMsg toast and touches neither the bitmap nor
     * the URL. Otherwise a GIF is downloaded asynchronously, and a bitmap is written with
     * FileUtils.saveToGallery, with view.onSaved called only when that returns true. A null bitmap
     * or a false result ends silently.
     */
    public void saveOrShare(boolean isShare, Bitmap bitmap, String gifUrl, boolean isGif) {
        if (MediaStoreUtils.isScopedStorage()) {
            if (isShare) {
                ToastUtils.showAppToast(view.getContext().getString(R.string.SavedMsg), Toast.LENGTH_SHORT);
            } else {
                if (isGif) {
                    // downloadGif only queues the request and reports onSaved itself once the
                    // file is written.
                    downloadGif(gifUrl);
                } else {
                    if (bitmap != null && FileUtils.saveToGallery(bitmap, view.getContext())) {
                        view.onSaved();
                    }
                }
            }
        } else {
            AndPermission.with(view.getContext()).runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(permissions -> this.onSaveOrDownloadGranted(isShare, isGif, gifUrl, bitmap, permissions))
                    .onDenied(permissions -> this.onDownloadDenied(permissions))
                    .start();
        }
    }

    /**
     * Runs the same branching as the scoped-storage path of saveOrShare, once the write permission
     * is granted.
     */
    private void onSaveOrDownloadGranted(boolean isShare, boolean isGif, String gifUrl, Bitmap bitmap, List ignored) {
        if (isShare) {
            ToastUtils.showAppToast(view.getContext().getString(R.string.SavedMsg), Toast.LENGTH_SHORT);
        } else {
            if (isGif) {
                downloadGif(gifUrl);
            } else {
                if (bitmap != null && FileUtils.saveToGallery(bitmap, view.getContext())) {
                    view.onSaved();
                }
            }
        }
    }

    /**
     * Shows a toast only; nothing is saved.
     */
    private void onDownloadDenied(List ignored) {
        ToastUtils.showAppToast(view.getContext().getString(R.string.exception_no_permission), Toast.LENGTH_SHORT);
    }

    /**
     * Draws the artwork into a square white bitmap whose side grows with the heap limit and screen
     * density. A non-null texture is drawn in place of the SVG picture, and svg is then ignored.
     * Example with maxImgSize 1024: the viewBox width is 217 - 13 = 204, so scale = 1024 / 204 ≈
     * 5.02. The bitmap side is (int)(230 × 5.02) = 1154, and the art fills about (65, 75) to
     * (1089, 1099), a 1024-pixel square with a white margin.
     */
    public Bitmap renderPreview(Bitmap texture, Picture svg) {
        RectF viewBox = new RectF(13.0f,15.0f,217.0f,219.0f);
        // maxMemory is in bytes, and dividing by 1048576 gives whole mebibytes; a 512 MiB heap
        // gives 512.
        long maxHeapMb = Runtime.getRuntime().maxMemory() / 1048576;
        DebugLog.logInfo("AppUtil虚拟机内存限制", Long.toString(maxHeapMb));
        int maxImgSize;
        // Only heaps of at least 512 MiB get the larger sizes, and 2048 also needs a density of
        // 640 dpi or more. At 2048 the ARGB_8888 bitmap is 2309 × 2309 × 4 bytes, about 21 MB.
        if (maxHeapMb >= 512) {
            int deviceDpi = DisplayUtils.getDensityDpi(view.getContext());
            if (deviceDpi >= 640) {
                maxImgSize = 2048;
            } else {
                maxImgSize = 1024;
            }
        } else {
            maxImgSize = 512;
        }
        // Multiplying by 1.0f forces float division so the scale is not truncated: 512 / 204 gives
        // 2.51 rather than 2.
        float scale = maxImgSize * 1.0f / viewBox.width();
        // The bitmap side is 230 units scaled by the same factor, so it is larger than the scaled
        // viewBox and the rest stays white. With a maxImgSize of 512 the side is 577.
        int maxLen = (int) (230 * scale);
        // Scales the rectangle in place, corners included, so its offset from the top-left grows
        // by the same factor as its size.
        scaleRect(viewBox, scale);
        Bitmap bitmap = Bitmap.createBitmap(maxLen, maxLen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills white first so the area outside the drawn art, and any transparent pixels in it,
        // come out white.
        canvas.drawColor(Color.WHITE);
        if (texture == null) {
            canvas.drawPicture(svg, viewBox);
        } else {
            // A null source rect draws the whole texture, stretched to fill viewBox whatever its
            // aspect ratio.
            canvas.drawBitmap(texture, null, viewBox, null);
        }
        return bitmap;
    }

    /**
     * Chooses one source for the preview and sends it to the view as a bitmap, an image URL or a
     * parsed SVG. For type svg, own-mode records show their saved image, GIFs show the remote
     * large preview, and the rest read the encrypted <Uuid>.bin file in the SVG folder. Other
     * types try, in order, own mode, a completed twin record, the texture preview file, then the
     * encrypted bin file, and log an error when neither file exists.
     */
    public void loadPreview(ItemInfo artInfo, Record record) {

        if (TextUtils.equals(artInfo.Art_type, "svg")) {
            if (artInfo.isOwnMode) {
                String imgPath = record.getImgPath();
                // inSampleSize 2 halves the width and height, and RGB_565 uses 2 bytes per pixel.
                // A 2048 × 2048 image therefore decodes to 1024 × 1024 in about 2 MB instead of 16
                // MB.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = 2;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inDither = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                view.showBitmap(bitmap);
            } else {
                if (artInfo.isGif()) {
                    String previewUrl = NetworkUtils.buildUrl(artInfo.Art_complete_preview_l);
                    view.showImageUrl(previewUrl);
                } else {
                    String filePath = FileUtils.getSvgDir(AppState.getInstance().getContext());
                    String fileName = artInfo.Uuid + ".bin";

                    // Creates the SVG folder when it is missing; in that case the file check below
                    // fails and only the error is logged.
                    File defaultPathFile = new File(filePath);
                    if (!defaultPathFile.exists()) {
                        defaultPathFile.mkdirs();
                    }
                    File localFile = new File(filePath, fileName);
                    if (localFile.exists()) {
                        byte[] raw = AppUtils.readBytes(localFile);
                        String svgXml = null;
                        // A decryption failure is reported to analytics with the uuid, MD5, size
                        // and message, and svgXml stays null, so nothing is shown.
                        try {
                            svgXml = CryptoUtils.decryptBytesToString(raw);
                        }catch (Exception e){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("uuid", artInfo.Uuid);
                                jsonObject.put("md5", Md5Util.md5File(localFile));
                                jsonObject.put("size", AppUtils.getFileSize(localFile));
                                jsonObject.put("class","ShareP");
                                jsonObject.put("msg",e.getMessage());
                            } catch (JSONException ignored) {
                            }
                            AnalyticsHelper.logEventTo(LogLevel.ERROR,
                                    "dec_svg_failed",
                                    jsonObject);
                        }
                        // A null or empty result skips parsing, and a parse error is only printed;
                        // in both cases the view receives no preview.
                        if (!TextUtils.isEmpty(svgXml)) {
                            try {
                                SVG svg = SVG.getFromString(svgXml);
                                view.showSvg(svg);
                            } catch (SVGParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        DebugLog.logError("svg file is not exist");
                    }
                }

            }
        } else {
            String uuid = artInfo.Uuid;
            File textureRoot = FileUtils.getTextureDir(AppState.getInstance().getContext());
            String rootPath = textureRoot.getAbsolutePath();
            File localBinFile = FileUtils.getBinFile(rootPath, uuid);
            File texturePreview = FileUtils.getBgpFile(rootPath, uuid);

            // A record counts as twin only while getMagic() returns 0; any other value sends it
            // down the texture or bin-file path.
            boolean isTwin = "twin".equalsIgnoreCase(artInfo.Art_type)
                    && record.getMagic() == 0;
            if (artInfo.isOwnMode) {
                String imgPath = record.getImgPath();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = 2;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inDither = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                view.showBitmap(bitmap);
            } else {
                // A completed twin record shows its saved image, as own mode does.
                if (record.isCurrentComplete() && isTwin) {
                    String imgPath = record.getImgPath();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = 2;
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inDither = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                    view.showBitmap(bitmap);
                } else {
                    // The texture preview file takes precedence over the bin file. When a remote
                    // preview URL is set, the view loads that URL and the local texture is not
                    // read.
                    if (texturePreview.exists()) {
                        if (TextUtils.isEmpty(artInfo.Art_complete_preview_l)) {
                            Bitmap bitmap = null;
                            try {
                                final BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inJustDecodeBounds = false;
                                // inSampleSize 4 keeps a quarter of the width and a quarter of the
                                // height, one sixteenth of the pixels: 4096 × 4096 becomes 1024 ×
                                // 1024.
                                opts.inSampleSize = 4;
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                opts.inDither = true;
                                byte[] bytes = CryptoUtils.decryptBytes(AppUtils.readBytes(texturePreview));
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                view.showBitmap(bitmap);
                            } catch (Exception | OutOfMemoryError exception) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("uuid", artInfo.Uuid);
                                    jsonObject.put("class", "ShareP");
                                } catch (JSONException ignored) {
                                }
                                AnalyticsHelper.logEventTo(LogLevel.ERROR,
                                        "dec_image_oom",
                                        jsonObject);
                            }
                        } else {
                            String previewUrl = NetworkUtils.buildUrl(artInfo.Art_complete_preview_l);
                            view.showImageUrl(previewUrl);
                        }
                    } else if (localBinFile.exists()) {
                        byte[] encryptedSvg = AppUtils.readBytes(localBinFile);
                        String svgXml = null;
                        try {
                             svgXml = CryptoUtils.decryptBytesToString(encryptedSvg);
                        }catch (Exception e){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("uuid", artInfo.Uuid);
                                jsonObject.put("md5", Md5Util.md5File(localBinFile));
                                jsonObject.put("size", AppUtils.getFileSize(localBinFile));
                                jsonObject.put("class","ShareP");
                                jsonObject.put("msg",e.getMessage());
                            } catch (JSONException ignored) {
                            }
                            AnalyticsHelper.logEventTo(LogLevel.ERROR,
                                    "dec_svg_failed",
                                    jsonObject);
                        }

                        if (!TextUtils.isEmpty(svgXml)) {
                            try {
                                SVG svg = SVG.getFromString(svgXml);
                                view.showSvg(svg);
                            } catch (SVGParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        DebugLog.logError("svg file is not exist");
                    }
                }
            }
        }
    }

    /**
     * Leaves the rect untouched when scale is exactly 1, since multiplying would not change it.
     */
    private void scaleRect(RectF viewBox, float scale) {
        if (scale != 1f) {
            viewBox.set(viewBox.left * scale, viewBox.top * scale, viewBox.right * scale, viewBox.bottom * scale);
        }

    }

    /**
     * Hands the Uri and target package to FileUtils; the view's context must be an Activity or the
     * cast throws ClassCastException.
     */
    private void shareUri(Uri uri, String packageName) {
        FileUtils.shareUri((Activity) view.getContext(), uri, packageName);

    }

    /**
     * Saves the GIF at imgUrl into Pictures/<app name> without sharing it, and reports onSaved once
     * it is written. The result is kept in lastGifUri, so a later shareFromUrl reuses this file.
     */
    private void downloadGif(String imgUrl) {
        // A new client is built on each call, with a 20 s connect timeout and a 120 s read
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(imgUrl).build();
        Call call = client.newCall(request);
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("share", e.toString());
                Log.d("share", "下载失败 ");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or a missing body ends the download silently.
                if (response.isSuccessful() && null != response.body()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        // Saves into Pictures/<app name> as <app name>_<current millis>.gif, so
                        // calls made in different milliseconds get different names.
                        String imgSubDir = Environment.DIRECTORY_PICTURES + File.separator
                                + view.getContext().getString(R.string.app_name);
                        String fileName = view.getContext().getString(R.string.app_name)
                                + "_" + System.currentTimeMillis() + ".gif";
                        Uri gifUri = MediaStoreUtils.saveStream(
                                view.getContext().getContentResolver(),
                                inputStream,
                                imgSubDir,
                                fileName,
                                0,
                                0,
                                0
                        );
                        // The Uri is stored even when it is null, which clears any earlier cached
                        // Uri.
                        lastGifUri = gifUri;
                        // onSaved is posted to the UI thread because this callback runs on a
                        // background thread. A null Uri means the save failed, and nothing is
                        // reported.
                        if (gifUri != null) {
                            ((Activity) view.getContext()).runOnUiThread(view::onSaved);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream whether or not the save threw; an error on close is
                        // only logged.
                        if (null != inputStream) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                DebugLog.logTagged("share", e.toString());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * When a cached GIF Uri exists it is shared without checking url, so the most recently saved
     * GIF is shared whatever url is passed. Otherwise url is downloaded, saved as in downloadGif,
     * and the new Uri is shared with packageName.
     */
    private void shareFromUrl(String url, String packageName) {
        if (lastGifUri != null) {
            // This path runs on the caller's thread and makes no network request.
            shareUri(lastGifUri, packageName);
        } else {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("share", e.toString());
                Log.d("share", "下载失败 ");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && null != response.body()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        String imgSubDir = Environment.DIRECTORY_PICTURES + File.separator
                                + view.getContext().getString(R.string.app_name);
                        String fileName = view.getContext().getString(R.string.app_name)
                                + "_" + System.currentTimeMillis() + ".gif";
                        Uri gifUri = MediaStoreUtils.saveStream(
                                view.getContext().getContentResolver(),
                                inputStream,
                                imgSubDir,
                                fileName,
                                0,
                                0,
                                0
                        );
                        // Caches the Uri for the next share; a null result clears the cache.
                        lastGifUri = gifUri;
                        if (gifUri != null) {
                            // Runs on the OkHttp callback thread, unlike the cached path above.
                            shareUri(gifUri, packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != inputStream) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                DebugLog.logTagged("share", e.toString());
                            }
                        }
                    }
                }
            }
        });
        }
    }
}
