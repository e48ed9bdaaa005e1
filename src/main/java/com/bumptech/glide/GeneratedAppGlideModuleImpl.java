package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrobex.modules.AlroBexGlideModule;
import com.alrobex.modules.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor makes from the app's AppGlideModule (none is run in this
 * build): Glide finds this class by name and, through its factory, makes every request manager a
 * GlideRequests, as GlideApp expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final AlroBexGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // Glide creates this class reflectively with a Context, so the parameter stays even though
        // it is unused.
        appGlideModule = new AlroBexGlideModule();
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
        // When the module turns this on, modules declared in the manifest also load, and none are
        // excluded below.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
