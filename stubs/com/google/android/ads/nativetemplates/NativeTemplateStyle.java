/*
 * Stand-in for com.google.android.ads.nativetemplates.NativeTemplateStyle (Google Mobile Ads native
 * templates; no registry serves it here), written from the project's callers.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/**
 * A plain value.
 */
public class NativeTemplateStyle {
    /**
     * This stub keeps only the main background. The native templates style also takes typefaces,
     * text colours and other backgrounds.
     */
    private final ColorDrawable mainBackgroundColor;

    private NativeTemplateStyle(Builder builder) {
        this.mainBackgroundColor = builder.mainBackgroundColor;
    }

    public static class Builder {
        private ColorDrawable mainBackgroundColor;

        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            this.mainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(this);
        }
    }
}
