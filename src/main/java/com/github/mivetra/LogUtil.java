/*
 * Builds JSON log entries from process-wide static state. init records the package name, version
 * name, user id, app type and debug flag. buildBaseParams merges these with a UTC timestamp and
 * device build info, and buildLogJson adds a level and caller data and returns the JSON text.
 * Until init runs, every identity field is an empty string, so init should come first.
 */
package com.github.mivetra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final public class LogUtil {
    private static String bundleId = "";
    private static String appVersion = "";
    private static String userUuid = "";
    private static String env = "";
    private static String appType = "";

    @NonNull
    public static JSONObject buildBaseParams() {

        // create the object to be returned
        JSONObject jsonObject = new JSONObject();

        // A failing put is only printed, and the partly filled object is still returned.
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("bundle_id", LogUtil.bundleId);
            jsonObject.put("app_version", LogUtil.appVersion);
            jsonObject.put("user_uuid", LogUtil.userUuid);
            jsonObject.put("env", LogUtil.env);
            jsonObject.put("app_type", LogUtil.appType);
            jsonObject.put("local_time", LogUtil.getUtcTime());
            jsonObject.put("device_version", Build.VERSION.RELEASE);
            jsonObject.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static String getUtcTime() {
        String utcTime = "";
        try {
            // The literal Z is valid only because the zone is forced to UTC on the next line. A
            // new formatter per call avoids sharing a SimpleDateFormat between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcTime = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcTime;
    }

    public static String buildLogJson(LogLevel level, JSONObject appData) {

        // A null level falls back to INFO, so the level field is always filled.
        String logLevel = ((level == null) ? (LogLevel.INFO) : level).getName();

        JSONObject jsonObject = buildBaseParams();

        try {
            jsonObject.put("level", logLevel);
            // Under org.json rules, putting a null appData removes the key instead of storing
            // null.
            jsonObject.put("app_data", appData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        String appVersion = "";

        try {
            // If the package lookup fails, the version stays an empty string.
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static void init(Context context, String userUuid, String appType, boolean isDebug) {
        LogUtil.bundleId = context.getPackageName();
        LogUtil.appVersion = LogUtil.getAppVersionName(context);
        // A null or empty id is stored as the text "null", so user_uuid is never blank.
        LogUtil.userUuid = TextUtils.isEmpty(userUuid) ? "null" : userUuid;
        LogUtil.appType = appType;
        LogUtil.env = isDebug ? "debug" : "release";
    }
}
