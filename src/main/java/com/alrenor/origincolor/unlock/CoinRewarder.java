/*
 * Keeps a star balance as an integer preference under "star_count_tag", defaulting to 0. Every
 * method reads the stored value fresh, and the two changing methods write the result straight
 * back.
 */
package com.alrenor.origincolor.unlock;

import android.content.Context;

import app.AppState;

import com.elvador.utils.PrefsUtils;

/**
 * 金币奖励
 */

public class CoinRewarder {

    /**
     * A negative count lowers the balance without the zero clamp that spendStars applies.
     */
    public static void addStars(int count) {
        int starCount = (Integer) PrefsUtils.getPref(AppState.getInstance().getContext(), "star_count_tag", 0);
        starCount += count;
        PrefsUtils.putPref(AppState.getInstance().getContext(), "star_count_tag", starCount);
    }


    /**
     * Spending clamps at zero: a balance of 15 minus 20 stores 0, not -5. Callers check
     * isStarCountAtLeast10 or isStarCountAtLeast20 first.
     */
    public static void spendStars(int count) {
        int starCount = (Integer) PrefsUtils.getPref(AppState.getInstance().getContext(), "star_count_tag", 0);
        starCount -= count;
        PrefsUtils.putPref(AppState.getInstance().getContext(), "star_count_tag", starCount > 0 ? starCount : 0);
    }


    public static int getStarCount(Context context) {
        return (Integer) PrefsUtils.getPref(context, "star_count_tag", 0);
    }

    public static boolean isStarCountAtLeast20() {
        int starCount = (Integer) PrefsUtils.getPref(AppState.getInstance().getContext(), "star_count_tag", 0);
        return starCount >= 20;
    }

    public static boolean isStarCountAtLeast10() {
        int starCount = (Integer) PrefsUtils.getPref(AppState.getInstance().getContext(), "star_count_tag", 0);
        return starCount >= 10;
    }
}
