/*
 * Click handler for swatch 0 of a ColorPagerAdapter page. When built, it stores that page's guide
 * view, its eleven swatches, the swatch color and its selection marker. On each tap it passes
 * them, with the clicked view, to the adapter's dispatchSwatch0Click. Holding every swatch lets
 * the adapter re-enable the whole page when the first-run guide ends.
 */
package com.alrenor.origincolor.ui.game.custom.adapter;

import android.view.View;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SwatchClickListener implements View.OnClickListener {
    public final ColorPagerAdapter adapter;
    public final ImageView guideView;
    public final CircleImageView swatch0;
    public final CircleImageView swatch1;
    public final CircleImageView swatch2;
    public final CircleImageView swatch3;
    public final CircleImageView swatch4;
    public final CircleImageView swatch5;
    public final CircleImageView swatch6;
    public final CircleImageView swatch7;
    public final CircleImageView swatch8;
    public final CircleImageView swatch9;
    public final CircleImageView swatch10;
    public final int rgb;
    public final ImageView firstSelector;

    public SwatchClickListener(ColorPagerAdapter adapter, ImageView guideView, CircleImageView swatch0, CircleImageView swatch1, CircleImageView swatch2, CircleImageView swatch3, CircleImageView swatch4, CircleImageView swatch5, CircleImageView swatch6, CircleImageView swatch7, CircleImageView swatch8, CircleImageView swatch9, CircleImageView swatch10, int rgb, ImageView firstSelector) {
        this.adapter = adapter;
        this.guideView = guideView;
        this.swatch0 = swatch0;
        this.swatch1 = swatch1;
        this.swatch2 = swatch2;
        this.swatch3 = swatch3;
        this.swatch4 = swatch4;
        this.swatch5 = swatch5;
        this.swatch6 = swatch6;
        this.swatch7 = swatch7;
        this.swatch8 = swatch8;
        this.swatch9 = swatch9;
        this.swatch10 = swatch10;
        // rgb is the opaque packed color built for swatch 0 and is passed on unchanged as the
        // picked color.
        this.rgb = rgb;
        this.firstSelector = firstSelector;
    }

    @Override
    public final void onClick(View view) {
        // The swatch references are fixed at construction, so the handler acts on the page it was
        // built for even after the user switches pages.
        adapter.dispatchSwatch0Click(guideView, swatch0, swatch1, swatch2, swatch3, swatch4, swatch5, swatch6, swatch7, swatch8, swatch9, swatch10, rgb, firstSelector, view);
    }
}
