/*
 * Turns JSON config strings into BannerData and PictureData objects. Each public parser first
 * loads uuid-keyed tables into HashMaps. It then walks ordered id arrays under the
 * "com.color.by.number.art" object of the app config to build lists in display order, and drops
 * ids that have no entry. The private getters return null or an empty string for a missing or
 * mistyped key, while direct getJSON calls throw. Any JSONException is sent to analytics as a
 * parse_config_failed event, and the parser returns null. parsePictureData also writes the daily
 * pictures to a file.
 */
package app.data;

import android.text.TextUtils;
import android.util.Log;

import app.AppState;

import com.elvador.bean.BannerData;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.L18Bean;
import com.elvador.bean.LocalizationBean;
import com.elvador.bean.PictureData;
import com.elvador.bean.ThemeBean;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.github.mivetra.LogLevel;
import com.google.gson.Gson;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Null when the key is absent or does not hold an array, so an optional array can be treated
     * as missing.
     */
    private static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray results;
        try {
            results = json.getJSONArray(key);
        } catch (JSONException e) {
            results = null;
        }
        return results;
    }

    /**
     * Returns null for empty input or on any JSON error; otherwise it returns a BannerData whose
     * list follows the order of the config's Banner array.
     */
    public static BannerData parseBannerData(final String szAppConfigJson, final String szBannerJson) {
        if (TextUtils.isEmpty(szAppConfigJson) || TextUtils.isEmpty(szBannerJson)) {
            return null;
        }

        try {
            JSONObject configJson = new JSONObject(szAppConfigJson);
            JSONObject bannerJson = new JSONObject(szBannerJson);
            Map<String, BannerData.BannerBean> mapBannerBean = new HashMap<>();
            // Each key of the banner JSON is a banner uuid. Its value holds Type, Image and an
            // optional Target object, and Type decides which Target field receives the lowercase
            // target string.
            Iterator<String> uuidKeys = bannerJson.keys();
            while (uuidKeys.hasNext()) {
                String szUUidKey = uuidKeys.next();
                JSONObject bannerObj = getJsonObject(bannerJson, szUUidKey);
                BannerData.BannerBean bannerBean = new BannerData.BannerBean();
                bannerBean.setUuid(szUUidKey);
                String szType = getJsonString(bannerObj, "Type");
                bannerBean.setType(szType);
                bannerBean.setImage(getJsonString(bannerObj, "Image"));

                JSONObject targetObj = getJsonObject(bannerObj, "Target");
                if (targetObj != null) {
                    String szTarget = getJsonString(targetObj, "target");
                    BannerData.Target target = new BannerData.Target();
                    // A missing Type becomes an empty string, so it matches no case, like any
                    // unlisted type, and the banner keeps an empty Target.
                    switch (szType) {
                        case "anchor":
                            target.setCategoryUuid(szTarget);
                            break;
                        case "collections":
                            target.setTheme_uuid(szTarget);
                            break;
                        case "picture":
                            target.setPicture_uuid(szTarget);
                            break;
                        case "reference_link":
                            target.setReference_link(szTarget);
                            break;
                    }
                    bannerBean.setTarget(target);
                }

                mapBannerBean.put(szUUidKey, bannerBean);
            }

            BannerData bannerData;
            JSONArray bannerOrder;
            JSONObject colorByNumberArt = configJson.getJSONObject("com.color.by.number.art");
            bannerOrder = colorByNumberArt.getJSONArray("Banner");
            List<BannerData.BannerBean> bannerBeans = new ArrayList<>();
            // For example, a banner table holding u1 and u3 with a Banner array of [u2, u1] gives
            // a list with only u1, because u2 has no entry and u3 is not listed.
            for (int i = 0, count = bannerOrder.length(); i < count; i++) {
                String szUuid = bannerOrder.getString(i);

                BannerData.BannerBean bannerBean = mapBannerBean.get(szUuid);
                if (bannerBean != null) {
                    bannerBeans.add(bannerBean);
                }
            }
            bannerData = new BannerData();
            bannerData.setBanner(bannerBeans);
            return bannerData;
        } catch (JSONException jsonException) {
            // The event records fixed class and method labels together with the exception message.
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("class", "Save2DbConverter");
                errorObject.put("method", "getBannerData");
                errorObject.put("msg", jsonException.getMessage());
            } catch (Exception e) {
            }
            AnalyticsHelper.logEventTo(LogLevel.ERROR, "parse_config_failed", errorObject);
        }
        return null;
    }

    private static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject results;
        try {
            results = json.getJSONObject(key);
        } catch (JSONException e) {
            results = null;
        }
        return results;
    }

    /**
     * Returns an empty string instead of null for a missing key, so the string switch and the
     * setters downstream never receive null.
     */
    private static String getJsonString(JSONObject json, String key) {
        String results;
        try {
            results = json.getString(key);
        } catch (JSONException e) {
            results = "";
        }
        return results;
    }

    /**
     * Only the config, category and picture strings are checked for emptiness. The collection and
     * daily strings are parsed unconditionally, so an empty string there throws JSONException and
     * the call returns null.
     */
    public static PictureData parsePictureData(final String szConfigJson, final String szCategoryJson,
                                               final String szPictureJson, final String szCollectionJson,
                                               final String szDailyJson) {
        if (TextUtils.isEmpty(szConfigJson) || TextUtils.isEmpty(szCategoryJson) || TextUtils.isEmpty(szPictureJson)) {
            return null;
        }

        // The timing logs below show milliseconds elapsed since this point, counted cumulatively
        // across the stages.
        long fTime = System.currentTimeMillis();
        DebugLog.logInfo("luck", "savePictureToDbPart start");
        try {
            PictureData pictureData = new PictureData();
            // Set from the start; every failure path returns null rather than a PictureData marked
            // unsuccessful.
            pictureData.isSuccess = true;

            JSONObject pictureConfigJson = new JSONObject(szConfigJson);
            JSONObject categoryJson = new JSONObject(szCategoryJson);
            JSONObject collectionsJson = new JSONObject(szCollectionJson);
            JSONObject json = new JSONObject(szPictureJson);
            // Pictures maps each uuid to that picture's fields. PicturePrefix is read before the
            // check, but a missing Pictures object still makes the method return null.
            JSONObject pictureJSON = getJsonObject(json, "Pictures");
            pictureData.PicturePrefix = getJsonString(json, "PicturePrefix");

            if (pictureJSON == null) {
                Log.e("Save2DbConverter", "picture count is 0");
                return null;
            }
            Gson gson = GsonProvider.getGson();
            // Every later list holds these same ItemInfo objects, so a picture shown in a
            // category, a theme and the daily list is one shared instance.
            Map<String, ItemInfo> uuidCache = new HashMap<>();
            Iterator<String> uuidKeys = pictureJSON.keys();
            while (uuidKeys.hasNext()) {
                String szUUidKey = uuidKeys.next();
                JSONObject pictureObject = pictureJSON.getJSONObject(szUUidKey);
                ItemInfo itemInfo = gson.fromJson(pictureObject.toString(), ItemInfo.class);
                // The map key overrides any Uuid value that Gson read from the object.
                itemInfo.Uuid = szUUidKey;

                uuidCache.put(szUUidKey, itemInfo);
            }
            DebugLog.logInfo("luck", "savePictureToDbPart 0 time : " + (System.currentTimeMillis() - fTime));

            Map<String, CategoryBean> categoryCache = new HashMap<>();
            for (Iterator<String> it = categoryJson.keys(); it.hasNext(); ) {
                String szCategoryKey = it.next();
                CategoryBean categoryBean = new CategoryBean();
                categoryBean.CategoryUuid = szCategoryKey;
                JSONObject categoryObj = getJsonObject(categoryJson, szCategoryKey);
                // Name is required: a category without it throws and aborts the whole parse.
                JSONObject nameObj = categoryObj.getJSONObject("Name");
                categoryBean.Localization = GsonProvider.getGson().fromJson(nameObj.toString(), LocalizationBean.class);
                categoryCache.put(szCategoryKey, categoryBean);
            }

            Map<String, ThemeBean> themeCache = new HashMap<>();
            String szThemeKey;
            JSONObject themeObj;
            for (Iterator<String> it = collectionsJson.keys(); it.hasNext(); ) {
                List<ItemInfo> hashList = new ArrayList<>();
                szThemeKey = it.next();
                themeObj = collectionsJson.getJSONObject(szThemeKey);
                ThemeBean themeBean = new ThemeBean();
                themeBean.ThemeUuid = szThemeKey;
                themeBean.Background = getJsonString(themeObj, "Background");
                themeBean.Name = GsonProvider.getGson().fromJson(themeObj.getJSONObject("Name").toString(), L18Bean.class);
                themeBean.Description = GsonProvider.getGson().fromJson(themeObj.getJSONObject("Description").toString(), L18Bean.class);
                // List names picture uuids. Unknown ones are skipped, and a theme that resolves
                // none keeps the list ThemeBean starts with.
                JSONArray themeListJsonArray = themeObj.getJSONArray("List");
                for (int j = 0, jCount = themeListJsonArray.length(); j < jCount; j++) {
                    String key = themeListJsonArray.getString(j);
                    ItemInfo pictureItem = uuidCache.get(key);
                    if (pictureItem != null) {
                        hashList.add(pictureItem);
                    }
                }

                if (hashList.size() > 0) {
                    themeBean.setListItems(hashList);
                }
                themeCache.put(szThemeKey, themeBean);
            }

            // Categories gives the display order. A listed id that is missing from the category
            // JSON makes getJSONObject throw, so the whole call returns null instead of skipping
            // that id.
            JSONObject colorByNumberArtConfigObj = pictureConfigJson.getJSONObject("com.color.by.number.art");
            JSONArray categories = colorByNumberArtConfigObj.getJSONArray("Categories");
            List<CategoryBean> categoryList = new ArrayList<>();
            for (int j = 0, jCount = categories.length(); j < jCount; j++) {
                List<ItemInfo> itemInfos = new ArrayList<>();
                String key = categories.getString(j);
                CategoryBean categoryBean = categoryCache.get(key);
                JSONObject category = categoryJson.getJSONObject(key);
                JSONArray categoryPictures = category.getJSONArray("List");
                for (int k = 0, kCount = categoryPictures.length(); k < kCount; k++) {
                    String name = categoryPictures.getString(k);
                    ItemInfo pictureItem = uuidCache.get(name);
                    if (pictureItem != null) {
                        itemInfos.add(pictureItem);
                    }
                }
                categoryBean.setListItems(itemInfos);
                categoryList.add(categoryBean);
            }
            pictureData.Category = categoryList;

            DebugLog.logInfo("luck", "savePictureToDbPart 1 time : " + (System.currentTimeMillis() - fTime));

            // Theme is optional; without it pictureData.Theme stays unset. Themes not named here
            // are dropped, and Cover1 and Iap_id are copied onto the shared theme bean.
            JSONArray themeEntries = getJsonArray(colorByNumberArtConfigObj, "Theme");
            if (themeEntries != null) {
                int themeCount = themeEntries.length();
                List<ThemeBean> themeList = new ArrayList<>();
                for (int i = 0; i < themeCount; i++) {
                    JSONObject themeItemObj = themeEntries.getJSONObject(i);
                    String szThemeId = getJsonString(themeItemObj, "Theme_id");
                    ThemeBean themeBean = themeCache.get(szThemeId);

                    if (themeBean != null) {
                        themeBean.Cover = getJsonString(themeItemObj, "Cover1");
                        themeBean.ProductId = getJsonString(themeItemObj, "Iap_id");

                        themeList.add(themeBean);
                    }
                }
                pictureData.Theme = themeList;
            }
            DebugLog.logInfo("luck", "savePictureToDbPart 2 time : " + (System.currentTimeMillis() - fTime));

            //每日一图：按日期设置时间戳，存为文件
            JSONObject dailyJson = new JSONObject(szDailyJson);
            // Daily keys are yyyyMMdd strings and their values are picture uuids; entries whose
            // uuid is unknown are skipped.
            List<ItemInfo> dailyItems = new ArrayList<>();
            Iterator<String> it = dailyJson.keys();
            while (it.hasNext()) {
                String szKey = it.next();
                String keyValue = getJsonString(dailyJson, szKey);
                ItemInfo itemInfo = uuidCache.get(keyValue);
                if (itemInfo != null) {
                    // The key is parsed as midnight in the device's default time zone and stored
                    // in seconds; for example, a parse giving 1,700,000,000,000 ms stores
                    // 1,700,000,000.
                    SimpleDateFormat formattoDate = new SimpleDateFormat("yyyyMMdd");
                    ParsePosition pos = new ParsePosition(0);
                    long millTime = formattoDate.parse(szKey, pos).getTime();
                    itemInfo.Timestamp = (millTime / 1000);
                    dailyItems.add(itemInfo);
                }
            }
            String szDailyPath = FileUtils.getDailyDir(AppState.getInstance().getContext());
            // The file is written only when at least one daily entry matched a picture, so an
            // existing file is left unchanged when none match.
            if (dailyItems.size() > 0) {
                FileUtils.writeFile(gson.toJson(dailyItems), szDailyPath + "daily_items");
            }
            DebugLog.logInfo("luck", "savePictureToDbPart 3 time : " + (System.currentTimeMillis() - fTime));
            return pictureData;
        } catch (JSONException jsonException) {
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("class", "Save2DbConverter");
                errorObject.put("method", "savePictureToDbPart");
                errorObject.put("msg", jsonException.getMessage());
            } catch (Exception e) {
            }
            AnalyticsHelper.logEventTo(LogLevel.ERROR, "parse_config_failed", errorObject);
        }
        return null;
    }
}
