package com.elvador.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(activity, Intent.createChooser(intent, ""));
    }

    /**
     * Store app first, the web store page when no store app is installed.
     */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openLink(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }

    public static void openLink(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openUrl(Activity activity, String url) {
        openLink(activity, url);
    }

    public static void sendEmail(Activity activity, String address) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
