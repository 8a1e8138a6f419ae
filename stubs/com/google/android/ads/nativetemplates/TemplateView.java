/*
 * Stand-in for com.google.android.ads.nativetemplates.TemplateView (Google Mobile Ads native
 * templates; no registry serves it here), written from the project's callers.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * An empty frame inflated from layouts; the setters only keep what they are given, and it shows
 * nothing since no native ad is ever loaded.
 */
public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    /**
     * This stub only stores the ad. The native templates view fills its headline, icon and media
     * views from the ad here.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
