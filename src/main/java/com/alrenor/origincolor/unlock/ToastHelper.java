/*
 * Shows short centred toasts built from the toast_color layout, one with a colour swatch and one
 * with an image decoded from a file. Each toast gets its own Timer that cancels it after a fixed
 * delay shorter than LENGTH_SHORT.
 */
package com.alrenor.origincolor.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.color.by.number.art.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * toast帮助类
 */

public class ToastHelper {

    /**
     * 显示颜色toast
     *
     * @param context Context
     * @param color   颜色值
     */
    public static void showColorToast(Context context, int color) {
        final Toast toast = new Toast(context);
        final View layout = LayoutInflater.from(context).inflate(R.layout.toast_color, null);
        final CircleImageView circleImage = layout.findViewById(R.id.color_circle);
        // Fully transparent white, argb(0,255,255,255), shows the rainbow drawable instead of a
        // swatch. Any other int, including transparent black, is drawn as a solid colour.
        if (color != Color.argb(0, 255, 255, 255)) {
            circleImage.setImageDrawable(new ColorDrawable(color));
        } else {
            circleImage.setImageResource(R.drawable.ic_rainbow_color);
        }
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // The toast is cancelled after 500 ms, well before LENGTH_SHORT would end. Each call
        // starts its own Timer thread, which ends with that cancel.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 图片toast
     *
     * @param context Context
     * @param path    图片路径
     */
    public static void showImageToast(Context context, String path) {
        final Toast toast = new Toast(context);
        final View layout = LayoutInflater.from(context).inflate(R.layout.toast_color, null);
        final CircleImageView circleImage = layout.findViewById(R.id.color_circle);
        // decodeFile returns null when the path cannot be decoded, leaving the circle without an
        // image while the toast still shows.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        circleImage.setImageBitmap(bitmap);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // Same cancel pattern as showColorToast, but after 800 ms, and again with one Timer thread
        // per call.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                timer.cancel();
            }
        }, 800);
    }

}
