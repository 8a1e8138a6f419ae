/*
 * Holds four int identifiers for xml entries, one per field, rising by one from 2132082688.
 */
package com.alrenor.origincolor;

public final class R$xml {
    private R$xml() {

    }


    public static final int image_share_filepaths=2132082688;
    public static final int network_security_config=2132082689;
    public static final int permission_file_paths=2132082690;
    public static final int provider_paths=2132082691;

}
