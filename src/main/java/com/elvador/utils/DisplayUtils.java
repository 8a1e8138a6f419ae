/*
 * Converts dp and sp values to pixels with the current display metrics, and reads the full
 * physical screen size and density from the default display.
 */
package com.elvador.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayUtils {

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }


    /**
     * Returns -1 when no WindowManager is available. getRealMetrics measures the whole display,
     * system bars included.
     */
    public static int getDensityDpi(Context context) {

        WindowManager windowManager;

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return -1;
        }

        DisplayMetrics metrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        Log.d("FunColor", "displayMetrics info: " + metrics.toString());

        return metrics.densityDpi;

    }

    public static Pair<Integer, Integer> getScreenSize(@NonNull Context context) {
        // A null context yields (0, 0) despite the @NonNull annotation.
        if (context == null) return new Pair<Integer, Integer>(0, 0);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        // 从Display对象获取分辨率Metrics
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

}
