/*
 * Presenter that brings the app's configuration data up to date during the splash screen and then
 * tells the view it is ready. requestAppData downloads a config zip through SplashRepository,
 * saves it as files/zipdata/pic.zip, and unpacks it into files/appdata/. On failure or an
 * unexpected status code, it unpacks the bundled asset zip instead. Each outcome ends in
 * handleAppData, which parses the unpacked JSON files into picture and banner data, stores them in
 * the AppState singleton and item caches, and calls the view. Separate entry points restore
 * unlocked-picture state and copy a palette asset into place. Errors and download timing are
 * reported through AnalyticsHelper.
 */
package com.elvador.ui.splash;

import android.text.TextUtils;
import android.util.Log;

import app.AppState;
import app.data.ConfigParser;
import app.data.file.FileManager;

import com.elvador.base.BasePresenter;
import com.elvador.bean.BannerData;
import com.elvador.bean.PictureData;
import com.elvador.bean.UnlockPicBean;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.AppUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileCopier;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.elvador.utils.Md5Util;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.PrefsUtils;
import com.github.mivetra.LogLevel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter implements BasePresenter {

    /**
     * Repository that performs the download; created in the constructor, so it is never null.
     */
    private SplashRepository dataLoader;
    private SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
        dataLoader = new SplashRepository();
        // The anonymous listener has no methods to implement because the interface declares none,
        // so registering it triggers no callbacks.
        dataLoader.setOnDataStateListener(new DataStateHolder.DataStateListener() {
        });
    }

    /**
     * Deletes everything under the given directory depth-first but leaves the directory itself in
     * place. Children are removed before their parent because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or an unreadable directory, so those
     * calls return at once. Failed deletes are ignored.
     */
    private void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file this recursive call does nothing, since listFiles
                        // returns null, and the delete below does the work.
                        deleteRecursively(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the six JSON files from files/appdata/ and builds the app's in-memory data from them.
     * Picture data is handled first, then onPictureDataLoaded(true) runs even if parsing returned
     * null. Banner data follows, and onDataReady always comes last.
     */
    private void handleAppData() {
        Log.d("luckluck", "handleAppData");
        Gson gson = GsonProvider.getGson();
        String mainItemsPath = FileUtils.getItemsDir(AppState.getInstance().getContext());
        String appdataDir = AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/appdata/";
        String bundlePath = appdataDir + "bundle.json";
        String bannerPath = appdataDir + "banner.json";
        String categoryPath = appdataDir + "category.json";
        String picsPath = appdataDir + "pictures.json";
        String themePath = appdataDir + "theme.json";
        String dailyPath = appdataDir + "daily.json";
        String bundleJson = FileUtils.readFile(bundlePath);
        String bannerJson = FileUtils.readFile(bannerPath);
        String categoryJson = FileUtils.readFile(categoryPath);
        String picsJson = FileUtils.readFile(picsPath);
        String themeJson = FileUtils.readFile(themePath);
        String dailyJson = FileUtils.readFile(dailyPath);
        // Parsing needs all five files together: bundle, category, pictures, theme and daily.
        PictureData pictureData = ConfigParser.parsePictureData(bundleJson, categoryJson, picsJson, themeJson, dailyJson);
        if (pictureData != null) {
            AppState.getInstance().setPictureData(pictureData);
            // The parsed picture prefix becomes AppState's last path, so later image lookups use
            // this configuration's prefix.
            AppState.getInstance().setLastPath(pictureData.PicturePrefix);
            Log.d("luckluck", "mPictureData.PicturePrefix : " + pictureData.PicturePrefix);
            String picData = gson.toJson(pictureData);
            // The parsed picture data is cached as Gson JSON in a main_items file. The name is
            // appended directly to the directory string, so that string must end with a separator.
            FileUtils.writeFile(picData, mainItemsPath + "main_items");
        }
        view.onPictureDataLoaded(true);
        String bannerDir = FileUtils.getBannerDir(AppState.getInstance().getContext());
        // Banner parsing combines the bundle JSON with the banner JSON. Its result is written only
        // when it is non-null.
        BannerData bannerData = ConfigParser.parseBannerData(bundleJson, bannerJson);
        if (bannerData != null) {
            String bannerDataStr = gson.toJson(bannerData);
            FileUtils.writeFile(bannerDataStr, bannerDir + "banner_items");
        }
        view.onDataReady();
    }

    /**
     * Unpacks a downloaded zip into files/appdata/. It does nothing when the file is null or
     * missing. The old appdata contents are cleared first so stale files cannot mix with the new
     * set. On an IOException it falls back to the bundled asset data and reports the error. The
     * ETag is saved under the URL only after a successful unpack.
     */
    private void unZipFileData(String etag, String url, File fileZipPath) {
        // Logs true when the zip path is null.
        DebugLog.logInfo("luck", "unZipFileData serverZipFile == " + (fileZipPath == null));
        if(fileZipPath == null || !fileZipPath.exists()) {
            return;
        }
        File appDataDir = new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/appdata/");
        if(appDataDir.exists()) {
            deleteRecursively(appDataDir);
        }
        try {
            FileManager.getInstance().unzipAppData(fileZipPath);
        } catch (IOException e) {
            // 解压服务器数据失败，解压本地asset 数据
            unzipLocalAssets();
            DebugLog.logTagged("luckluck", "unzipAppDataWithPassword error password !");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class", "SplashP");
                jsonObject.put("method", "unZipFileData");
                jsonObject.put("msg", e.getMessage());
                // The zip's MD5 and size go into the report to help tell a corrupt download from a
                // bad archive. If building the payload fails, the event is still sent with
                // whichever fields were set.
                jsonObject.put("md5", Md5Util.md5File(fileZipPath));
                jsonObject.put("size", AppUtils.getFileSize(fileZipPath));
            } catch (Exception exception) {

            }
            AnalyticsHelper.logEventTo(LogLevel.ERROR, "unzip_config_failed", jsonObject);
            return;
        }
        PrefsUtils.putPref(AppState.getInstance().getContext(), url, etag);
    }

    /**
     * Restores the bundled configuration by copying shipped/pic.zip from assets to
     * files/zipdata/pic.zip and unpacking it into appdata. It returns immediately when FileManager
     * already has picture data. Old appdata is wiped only when the app version changed; otherwise
     * the archive is unpacked over the existing files.
     */
    private void unzipLocalAssets() {
        // 解压本地asset 数据
        DebugLog.logInfo("luck", "unZipLocalAssetsData");
        String appDataDirPath = AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/appdata/";
        File appDataDir = new File(appDataDirPath);
        // 已有图片数据时直接返回
        if (FileManager.getInstance().getPictureData() != null) {
            return;
        }

        // 版本变化时删除旧的数据
        if (AppState.getInstance().checkVersionChanged()) {
            if (appDataDir.exists()) {
                deleteRecursively(appDataDir);
            }
        }

        File fileZipPath = new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/zipdata/pic.zip");
        if (fileZipPath.exists()) {
            // This is the same path the download writes to, so a downloaded zip is replaced by the
            // bundled one here.
            fileZipPath.delete();
        }
        DebugLog.logInfo("luck", "解压assets目录下的json_zip包");
        File parent = fileZipPath.getParentFile();
        // The zipdata directory may not exist yet on a first launch, so it is created before the
        // copy.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = view.getContext().getAssets().open("shipped/pic.zip");
            fileOutputStream = new FileOutputStream(fileZipPath);
            byte[] buffer = new byte[1024];
            int length;
            // Copies the asset 1024 bytes at a time; read returns -1 at end of stream. For
            // example, a 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            // A copy error is only printed, and the unpack below is still attempted on whatever
            // was written.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // If this unpack also fails, nothing else is tried. The error is only reported, and
            // handleAppData later reads whatever appdata holds.
            FileManager.getInstance().unzipAppData(fileZipPath);
        } catch (IOException e) {
            // 解压本地assets数据失败
            DebugLog.logTagged("luckluck", "unzipAppDataWithPassword error password assets ! : " + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class", "SplashP");
                jsonObject.put("method", "unZipFileData&assetsFile");
                jsonObject.put("msg", e.getMessage());
                jsonObject.put("md5", Md5Util.md5File(fileZipPath));
                jsonObject.put("size", AppUtils.getFileSize(fileZipPath));
            } catch (Exception exception) {

            }
            AnalyticsHelper.logEventTo(LogLevel.ERROR, "unzip_config_failed", jsonObject);
        }
    }

    /**
     * Starts the asynchronous config download and routes each result. A network failure or any
     * status other than 200 or 304 uses the bundled assets. A 200 saves and unpacks the body. A
     * 304 keeps the current appdata. handleAppData runs at the end of every path, so the view
     * always gets its callbacks.
     */
    public void requestAppData() {

        String url = NetworkUtils.zipUrl;
        DebugLog.logInfo("luck", "finalDataUrl : " + url);
        // Taken before the request, so the reported download time includes connection wait as well
        // as body transfer.
        long downLoadStart = System.currentTimeMillis(); // 记录下载开始时间
        dataLoader.download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logInfo("luck", "getAppColorData onError");
                // The fallback data must be unpacked before handleAppData reads the JSON files.
                unzipLocalAssets();
                handleAppData();
                // 埋点:网络下载错误时埋点
                if (NetworkUtils.isOnline()){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("class","SplashActivity");
                        jsonObject.put("method","requestDataWithZip");
                        jsonObject.put("msg",e.getMessage());
                    }catch (Exception ex){

                    }
                    AnalyticsHelper.logEventTo(LogLevel.ERROR, "download_config_failed", jsonObject);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int len = 0;
                byte[] buff = new byte[2048];
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                // OkHttp header lookup ignores case; the value is null when the server sends no
                // ETag.
                String etag = response.headers().get("etag");
                DebugLog.logInfo("luck", "onSuccess etg  : " + etag);
                DebugLog.logInfo("luck", "response.code() : " + response.code());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("config_status", response.code());
                    jsonObject.put("class", "SplashActivity");
                    jsonObject.put("method", "requestDataWithZip");
                } catch (JSONException e) {
                }
                // A status event is sent for every response before branching, including 304 and
                // error codes.
                AnalyticsHelper.logEventWithUserInfo("download_config_status", jsonObject);

                if (response.code() == 200) { // 下载成功
                    try {
                        inputStream = response.body().byteStream();
                        response.body().contentLength();
                        File dir = new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/zipdata/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The body overwrites files/zipdata/pic.zip, the same file the asset
                        // fallback uses.
                        File file = new File(dir, "pic.zip");
                        fileOutputStream = new FileOutputStream(file);
                        while ((len = inputStream.read(buff)) != -1) {
                            fileOutputStream.write(buff, 0, len);
                        }
                        fileOutputStream.flush();
                        // 埋点：下载耗时采集
                        long downLoadEnd = System.currentTimeMillis();
                        JSONObject jObject = new JSONObject();
                        try {
                            // Elapsed milliseconds since the request began; for example, a start
                            // of 1000 and an end of 1850 report 850.
                            jObject.put("download_time", downLoadEnd - downLoadStart);
                            jObject.put("network_status", AppUtils.getNetworkStatus(AppState.getInstance().getContext()));
                            jObject.put("class", "SplashActivity");
                            jObject.put("method", "requestDataWithZip$onSuccess");
                        } catch (Exception exception) {
                        }
                        AnalyticsHelper.logEventWithUserInfo("download_config_time", jObject);
                        // Runs inside this try, so an exception here also triggers the asset
                        // fallback below. IOExceptions from unpacking are caught inside
                        // unZipFileData itself.
                        unZipFileData(etag, url, file);
                    } catch (Exception e) {
                        // 下载失败，解压本地assets数据
                        unzipLocalAssets();
                        // 在线时上报下载失败信息
                        if (NetworkUtils.isOnline()) {
                            JSONObject errorJson = new JSONObject();
                            try {
                                errorJson.put("class", "SplashActivity");
                                errorJson.put("method", "requestDataWithZip");
                                errorJson.put("msg", e.getMessage());
                            } catch (Exception ex) {

                            }
                            AnalyticsHelper.logEventTo(LogLevel.ERROR, "download_config_failed", errorJson);
                        }
                    } finally {
                        // Both streams are closed here whether the copy succeeded or not; close
                        // errors are ignored.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                } else if (response.code() == 304) {// 304 无数据更新

                } else {
                    // Any status other than 200 or 304 is treated as no usable download.
                    unzipLocalAssets();
                }
                // Closing the response releases its connection before the slower parsing in
                // handleAppData.
                response.close();
                handleAppData();
            }
        });
    }


    /**
     * 解压调色板资源
     */
    public void unzipPaletteAssets() {
        // An existing image palette directory means the palette was already installed, so nothing
        // is done.
        if (new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + FileUtils.IMAGE_PALETTE_DIR).exists()) {
            return;
        }
        // This path is written as a single file holding the asset zip's bytes. It is copied only
        // when absent, so a copy from an earlier launch is reused.
        File paletteDir = new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + FileUtils.TEMP_PALETTE_DIR);
        if (!paletteDir.exists()) {
            File parent = paletteDir.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = view.getContext().getAssets().open("shipped/imgpalette.zip");
                fileOutputStream = new FileOutputStream(paletteDir);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Runs even when the copy above failed, handing FileCopier whatever exists at that path.
        listUnzippedFiles(paletteDir);
    }

    /**
     * 恢复已解锁图片信息数据
     */
    public void restoreUnlockedPics() {
        // Rebuilds unlock state from the saved JSON. It stores the parsed bean in AppState, then
        // registers each UUID it lists as unlocked. An empty or null saved string leaves the state
        // untouched.
        String unlockJson = AppState.getInstance().getSavedUnlockInfo();
        if (!TextUtils.isEmpty(unlockJson)) { // 已存储过用户解锁数据
            // An anonymous TypeToken subclass captures the type; for this non-generic bean it
            // equals UnlockPicBean.class.
            Type type = new TypeToken<UnlockPicBean>() {
            }.getType();
            Gson gson = GsonProvider.getGson();
            UnlockPicBean beanData = gson.fromJson(unlockJson, type);
            AppState.getInstance().setUnlockInfo(beanData);
            List<String> uuidList = beanData.uuids;
            // A null or empty UUID list skips registration while the bean itself stays stored.
            if (uuidList != null && uuidList.size() > 0) { // 已解锁的图片信息
                for (String uuid : beanData.uuids) {
                    AppState.getInstance().addUnlocked(uuid);
                }
            }
        }
    }

    /**
     * Makes sure the image palette directory exists, then hands the source file and that directory
     * to FileCopier.copyFiles. It logs each returned path, or notes an empty result; an
     * IOException is printed, not rethrown.
     */
    public void listUnzippedFiles(File zipFile) {
        File paletteDir = new File(AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + FileUtils.IMAGE_PALETTE_DIR);
        if (!paletteDir.exists()) {
            paletteDir.mkdirs();
        }
        try {
            List<File> files = FileCopier.copyFiles(zipFile, paletteDir);

            // 打印文件列表
            if (files != null && files.size() > 0) {
                for (File file : files) {
                    DebugLog.logDebug("Luck File List: " + file.getAbsolutePath());
                }
            } else {
                DebugLog.logDebug("Luck File List is empty");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
