/*
 * Wraps analytics events in an envelope holding "event_type" and "info", adds the user's ad and
 * purchase flags read from AppState, and hands the result to EventLogger. All three methods write
 * into the caller's JSONObject, so the object passed in keeps the added keys afterwards. Any
 * exception while building, including a null info, is printed and swallowed, and the envelope is
 * still sent, possibly empty or half filled.
 */
package com.elvador.utils;

import org.json.JSONObject;

import app.AppState;
import com.github.mivetra.EventLogger;

public class AnalyticsHelper {

    /**
     * Builds the same envelope as logEventWithUserInfo but sends it through EventLogger.logTo at
     * the given level.
     */
    public static void logEventTo(com.github.mivetra.LogLevel level, String eventName, JSONObject info) {
        JSONObject data = new JSONObject();
        try {
            info.put("is_vip", AppState.getInstance().isAdsSupported());
            info.put("is_remove_ad", AppState.getInstance().isAdsRemovable());
            // purchase_info is added only when isAdsSupported() is true, and it holds the cached
            // product id under "subscriptionProductId".
            if(AppState.getInstance().isAdsSupported()) {
                JSONObject purchase = new JSONObject();
                purchase.put("subscriptionProductId", AppState.getInstance().getCachedProductId());
                info.put("purchase_info", purchase);
            }
            data.put("event_type", eventName);
            data.put("info", info);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        EventLogger.logTo(level, data);
    }

    public static void logEventWithUserInfo(String eventName, JSONObject info) {
        JSONObject data = new JSONObject();
        try {
            info.put("is_vip", AppState.getInstance().isAdsSupported());
            info.put("is_remove_ad", AppState.getInstance().isAdsRemovable());
            if(AppState.getInstance().isAdsSupported()) {
                JSONObject purchase = new JSONObject();
                purchase.put("subscriptionProductId", AppState.getInstance().getCachedProductId());
                info.put("purchase_info", purchase);
            }
            data.put("event_type", eventName);
            data.put("info", info);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        EventLogger.log(data);
    }

    /**
     * The nesting is reversed here: the flags go into a fresh object stored under "info" inside
     * the caller's object, and that object is what gets logged. Any "info" key it already had is
     * overwritten.
     */
    public static void logUserInfoEvent(JSONObject info) {
        JSONObject data = new JSONObject();
        try {
            data.put("is_vip", AppState.getInstance().isAdsSupported());
            data.put("is_remove_ad", AppState.getInstance().isAdsRemovable());
            if(AppState.getInstance().isAdsSupported()) {
                JSONObject purchase = new JSONObject();
                purchase.put("subscriptionProductId", AppState.getInstance().getCachedProductId());
                data.put("purchase_info", purchase);
            }
            info.put("info", data);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        EventLogger.log(info);
    }
}
