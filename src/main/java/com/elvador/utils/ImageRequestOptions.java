package com.elvador.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options type ImageRequestManager keeps as its default options.
 */
public final class ImageRequestOptions extends RequestOptions {
}
