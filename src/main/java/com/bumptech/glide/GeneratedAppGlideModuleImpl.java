/*
 * Hands each Glide setup step to one MyGlideModule created in the constructor: options, component
 * registration and the manifest flag all come from it. No module class is excluded, and request
 * managers are built by GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elvador.utils.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The module Glide looks up by name at start: it applies MyGlideModule and makes Glide.with(...)
 * return ImageRequestManager. Written by hand, since the annotation processor would build
 * other request types (see GlideHelper's casts).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module found elsewhere is skipped.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; the factory has no fields, so every instance builds the same
        // kind of manager.
        return new GeneratedRequestManagerFactory();
    }
}
