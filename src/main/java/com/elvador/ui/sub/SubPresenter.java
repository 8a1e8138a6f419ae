/*
 * Builds the price texts shown on the subscription screen. Each getter takes a SkuDetails that may
 * be null. It uses the store price when one is present and otherwise a fixed price string from
 * resources. It then formats a title and a description with localized unit words read through the
 * view's Context and returns them as a String array. The month, week and trial getters return two
 * elements, title then description; the year getter returns three, with the plain price first.
 */
package com.elvador.ui.sub;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.elvador.base.BasePresenter;
import com.core.color.R;

import java.util.Locale;

public class SubPresenter implements BasePresenter {
    private SubView view;
    private SubHelper helper;

    public SubPresenter(SubView view) {
        this.view = view;
        helper = new SubHelper();
    }

    /**
     * Title is "<price> /<Month>"; the description formats the AutoSub resource with the lowercase
     * month word, so it does not depend on skuDetails.
     */
    public String[] getMonthPrices(@Nullable SkuDetails skuDetails) {
        String mainPrice = skuDetails == null ? view.getContext().getString(R.string.sub_price_month) : skuDetails.getPrice();
        String title = String.format(Locale.getDefault(), "%s /%s", mainPrice, view.getContext().getString(R.string.Month));
        String desc = String.format(Locale.getDefault(), view.getContext().getString(R.string.AutoSub), view.getContext().getString(R.string.month));
        return new String[]{title, desc};
    }


    /**
     * Returns three strings: the regular price, a title built from the introductory price, and a
     * description naming the regular price for the second year; without SkuDetails both prices
     * come from resources.
     */
    public String[] getYearPrices(@Nullable SkuDetails skuDetails) {
        String mainPrice;
        String superPrice;
        if (null == skuDetails) {
            mainPrice = view.getContext().getString(R.string.sub_price_year);
            superPrice = view.getContext().getString(R.string.sub_price_year_super);
        } else {
            mainPrice = skuDetails.getPrice();
            superPrice = skuDetails.getIntroductoryPrice();
        }
        // The title ends with a comma and a space, e.g. "<intro price>/<Year>, ".
        String title = String.format(Locale.getDefault(), "%s/%s, ", superPrice, view.getContext().getString(R.string.Year));
        String desc = String.format(Locale.getDefault(), "auto subscribe at %s second year", mainPrice);
        return new String[]{mainPrice, title, desc};
    }

    public String[] getWeekPrices(@Nullable SkuDetails skuDetails) {
        String mainPrice = skuDetails == null ? view.getContext().getString(R.string.sub_price_week) : skuDetails.getPrice();
        String title = String.format(Locale.getDefault(), "%s /%s", mainPrice, view.getContext().getString(R.string.Week));
        String desc = String.format(Locale.getDefault(), view.getContext().getString(R.string.AutoSub), view.getContext().getString(R.string.week));
        return new String[]{title, desc};
    }

    /**
     * The title ignores skuDetails and is the FreeTrial format filled with the free_trial_day
     * text; the description is the yearly price, the Year word, then the AutoCharged text appended
     * to the format string.
     */
    public String[] getTrialPrices(@Nullable SkuDetails skuDetails) {
        String price = null == skuDetails ? view.getContext().getString(R.string.sub_price_year) : skuDetails.getPrice();
        String title = String.format(Locale.getDefault(), view.getContext().getString(R.string.FreeTrial), view.getContext().getString(R.string.free_trial_day));
        String desc = String.format(Locale.getDefault(), "%s /%s, " + view.getContext().getString(R.string.AutoCharged), price, view.getContext().getString(R.string.Year));
        return new String[]{title, desc};
    }
}
