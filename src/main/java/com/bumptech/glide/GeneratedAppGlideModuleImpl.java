/*
 * Connects Glide to the app's GlideFormatModule. Each Glide callback for options, components and
 * manifest parsing is forwarded to the single module instance made in the constructor.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.module.AppGlideModule;
import com.zenveto.uzjans.GlideFormatModule;
import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's @GlideModule: Glide looks this class up
 * by name and applies GlideFormatModule through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideFormatModule();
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
        // Whether Glide also reads modules declared in the manifest is left to GlideFormatModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means that no library Glide module is excluded.
        return Collections.emptySet();
    }
}
