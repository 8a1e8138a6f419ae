/*
 * Callbacks that tell the share screen the image was saved or give it a bitmap, URL or SVG to
 * display.
 */
package com.elvador.ui.share;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;
import com.elvador.base.BaseView;

interface ShareView extends BaseView {
    void onSaved();

    void showBitmap(Bitmap bitmap);

    void showImageUrl(String url);

    void showSvg(SVG svg);
}
