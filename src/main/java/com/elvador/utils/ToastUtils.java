/*
 * Shows toasts either on a context the caller passes in or on one stored once through
 * setAppContext.
 */
package com.elvador.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context appContext;

    public ToastUtils() {

    }

    public static void setAppContext(Context appContext) {
        ToastUtils.appContext = appContext;
    }

    public static void showToast(Context context, String message){
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration){
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * setAppContext must run first; in return, this works where no activity context is at hand.
     * length is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showAppToast(final String message, final int length){
        Toast toast = Toast.makeText(appContext, message, length);
        toast.show();
    }
}
