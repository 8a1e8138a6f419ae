package com.elvador.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * A weighted sum below 192 counts as dark. White gives about 252.7, not dark; grey 128 gives about
 * 126.8, dark.
 */
public class ColorUtils {
    /**
     * 根据加权后的 RGB 值判断颜色是否偏暗
     *
     * @param color 颜色
     * @return 颜色是否偏暗
     */
    public static boolean isDark(@ColorInt int color) {
        return Color.red(color) * 0.299 +
                Color.green(color) * 0.578 +
                Color.blue(color) * 0.114 < 192.0;
    }
}
