package com.elvador.utils;

import android.content.Context;

import app.AppState;

/**
 * Every event is tagged with the current user id from AppState.
 */
public class AnalyticsUtils {

    public static void init(Context context, String kochavaId) {
        com.kochava.tracker.a.j().b(context, kochavaId);
        com.kochava.tracker.a.j().a(com.kochava.tracker.m.a.DEBUG);
    }

    private static String getTrackingId() {
        return AppState.getInstance().getUserId();
    }

    public static void trackLevelComplete() {
        // The level-complete event always uses the fixed name "100".
        com.kochava.tracker.events.a.f(com.kochava.tracker.events.c_2.LEVEL_COMPLETE).a(getTrackingId())
                .setName("100").e();
    }

    public static void trackPurchase(String name, String productId, double price, String currency) {
        // "BuildConfig.DEBUG : false" is literal text, not read from BuildConfig.
        DebugLog.logInfo("luck", "onPurchase send event : " + name + "     BuildConfig.DEBUG : false");
        com.kochava.tracker.events.a.f(com.kochava.tracker.events.c_2.PURCHASE).a(getTrackingId())
                .setName(name).b(productId).c(price).d(currency).e();
    }

    /**
     * Buying and cancel send the same event type and differ only by name.
     */
    public static void trackStarsBuying() {
        com.kochava.tracker.events.a.f(com.kochava.tracker.events.c_2.ADD_TO_CART).a(getTrackingId())
                .setName("stars buying").e();
    }

    public static void trackStarsCanceled() {
        com.kochava.tracker.events.a.f(com.kochava.tracker.events.c_2.ADD_TO_CART).a(getTrackingId())
                .setName("stars canceled").e();
    }

    public static void trackSubscribe(String name, String productId, double price, String currency) {
        com.kochava.tracker.events.a.f(com.kochava.tracker.events.c_2.SUBSCRIBE).a(getTrackingId())
                .setName(name).b(productId).c(price).d(currency).e();
    }
}
