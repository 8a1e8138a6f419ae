/*
 * Holds three named int ids as inline constants, which readers compile in directly.
 */
package com.core.color;

public final class R$xml {

    public static final int image_share_filepaths = 2132082688;
    public static final int permission_file_paths = 2132082690;
    public static final int provider_paths = 2132082691;

    private R$xml() {
    }
}
