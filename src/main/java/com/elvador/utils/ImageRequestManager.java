/*
 * A Glide RequestManager that makes every request it builds an ImageRequestBuilder, and every
 * option set it stores an ImageRequestOptions. Glide's asBitmap, asDrawable, asFile, asGif, load
 * and download all create their builder by calling as(), so overriding as() is what makes the
 * narrowing casts in the other overrides hold. Those overrides add no behavior; they only give
 * callers the narrower return type for chaining. The methods that return the manager cast super's
 * result, which is this same manager.
 */
package com.elvador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager {

    /**
     * Passes everything to RequestManager unchanged; the superclass keeps the glide and context
     * fields that as() reads later.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull final RequestOptions requestOptions) {
        // Options that are already ImageRequestOptions are stored as they are. Any other
        // RequestOptions is copied onto a new ImageRequestOptions with apply(), so the stored
        // defaults are always of the subclass type.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @NonNull
    public ImageRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The superclass returns this, so the cast always matches.
        return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The only place a builder is created: it gets the glide and context fields inherited from
        // RequestManager, this manager, and the requested resource class.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because super.asBitmap() builds through as(Bitmap.class) above and then
        // adds bitmap decoding options to that same builder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile() {
        // asFile also goes through as(File.class), and so do download and downloadOnly below, so
        // their File casts hold too.
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGif() {
        // asGif builds through as(GifDrawable.class), so the cast holds.
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    /**
     * @see #download(Object)
     * @see #load(byte[])
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable Bitmap bitmap) {
        // Each load overload in the superclass calls asDrawable().load(model), so it returns the
        // builder made by as(Drawable.class) with the model already set.
        return (ImageRequestBuilder<Drawable> ) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable> ) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable> ) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable>  load(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable> ) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable> ) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable> ) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable> ) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable> ) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable>  load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // RequestManager routes this through setRequestOptions above, so new defaults are
        // converted to ImageRequestOptions when needed.
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }
}
