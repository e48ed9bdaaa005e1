package com.alrobex.modules;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps as its default options.
 */
public final class GlideOptions extends RequestOptions {
}
