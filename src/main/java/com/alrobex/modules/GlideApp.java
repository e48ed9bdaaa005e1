package com.alrobex.modules;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point to the app's Glide API: like Glide.with, but typed to GlideRequests. Glide builds
 * its request managers through the factory of com.bumptech.glide.GeneratedAppGlideModuleImpl, so
 * they are GlideRequests.
 */
public final class GlideApp {

    /**
     * Static methods only; no instances.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only while the generated module's factory makes GlideRequests. Otherwise
        // it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
