/*
 * Wraps Glide.with for an Activity or Fragment and casts the result to ImageRequestManager.
 */
package com.elvador.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static ImageRequestManager withActivity(@NonNull Activity activity) {
        // The cast holds only if Glide's generated request manager is an ImageRequestManager.
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager withFragment(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }
}
