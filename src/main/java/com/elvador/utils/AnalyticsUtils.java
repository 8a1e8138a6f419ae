/*
 * Reports app events to the Kochava tracker. init starts the tracker with the given app GUID. Each
 * track method then builds one event of a fixed type, tags it with the user id from AppState, and
 * sends it.
 */
package com.elvador.utils;

import android.content.Context;

import app.AppState;

public class AnalyticsUtils {

    public static void init(Context context, String kochavaId) {
        com.kochava.tracker.Tracker.getInstance().startWithAppGuid(context, kochavaId);
        com.kochava.tracker.Tracker.getInstance().setLogLevel(com.kochava.tracker.log.LogLevel.DEBUG);
    }

    private static String getTrackingId() {
        return AppState.getInstance().getUserId();
    }

    public static void trackLevelComplete() {
        // Sends a LEVEL_COMPLETE event with the fixed name "100".
        com.kochava.tracker.events.EventBuilderImpl.from(com.kochava.tracker.events.EventType.LEVEL_COMPLETE).setUserId(getTrackingId())
                .setName("100").send();
    }

    public static void trackPurchase(String name, String title, double price, String orderId) {
        DebugLog.logInfo("luck", "onPurchase send event : " + name + "     BuildConfig.DEBUG : false");
        // The title argument is sent as the event's currency field, and name, price and orderId
        // are passed through as they are.
        com.kochava.tracker.events.EventBuilderImpl.from(com.kochava.tracker.events.EventType.PURCHASE).setUserId(getTrackingId())
                .setName(name).setCurrency(title).setPrice(price).setOrderId(orderId).send();
    }

    public static void trackStarsBuying() {
        // Stars buying and stars canceled share the ADD_TO_CART type and differ only in the event
        // name.
        com.kochava.tracker.events.EventBuilderImpl.from(com.kochava.tracker.events.EventType.ADD_TO_CART).setUserId(getTrackingId())
                .setName("stars buying").send();
    }

    public static void trackStarsCanceled() {
        com.kochava.tracker.events.EventBuilderImpl.from(com.kochava.tracker.events.EventType.ADD_TO_CART).setUserId(getTrackingId())
                .setName("stars canceled").send();
    }

    public static void trackSubscribe(String name, String title, double price, String orderId) {
        // Same fields as trackPurchase, sent as a SUBSCRIBE event.
        com.kochava.tracker.events.EventBuilderImpl.from(com.kochava.tracker.events.EventType.SUBSCRIBE).setUserId(getTrackingId())
                .setName(name).setCurrency(title).setPrice(price).setOrderId(orderId).send();
    }
}
