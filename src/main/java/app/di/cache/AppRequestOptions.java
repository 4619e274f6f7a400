/*
 * Request options type whose chainable setters return AppRequestOptions instead of the base
 * options type, so a chain of calls keeps this type to its end. Each override delegates to the
 * base method and casts its result. The cast holds because the base setters return either this
 * instance or, when auto-cloning is on, a clone, and Object.clone keeps the runtime class.
 * AppRequestManager relies on this when it stores defaults of this type.
 */
package app.di.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Starts with the base defaults; no extra state is held here.
     */
    public AppRequestOptions() {
        super();

    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, a load that is not found in the caches fails instead of falling back to the
        // source.
        return (AppRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCenterCrop() {
        // Optional variants do not mark the transformation as required. A resource type that has
        // no matching transformation is left as it is instead of failing.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size. For example, 0.5 on a 400×300 target decodes at 200×150; the
        // base rejects values outside 0 to 1.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // Stores a value keyed by its Option. Setting the same option again overwrites the earlier
        // value.
        return (AppRequestOptions) super.set(option, y);
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppRequestOptions. The
        // base clone returns it unlocked, so it can be changed even when this instance is locked.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult
    @NonNull
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies onto this instance the settings that were explicitly set on other. Settings other
        // never touched keep their current values here.
        return (AppRequestOptions) super.apply(other);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        // The theme is used when placeholder, error and fallback drawables are resolved from
        // resource ids.
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions transform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Registers a transformation for one resource class and marks transformations as required,
        // unlike optionalTransform.
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    public AppRequestOptions lock() {
        // After locking, the base setters throw on further changes, unless autoClone has made them
        // work on a copy.
        return (AppRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // Quality used when bitmaps are encoded with a lossy format, from 0 (smallest) to 100
        // (best).
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int width, int height) {
        // Target size in pixels, used instead of the size measured from the target view.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult
    @NonNull
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        // Chooses how the decoded image is scaled down to the requested size.
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }


    @Override
    @NonNull
    public AppRequestOptions autoClone() {
        // Locks these options and makes each later setter apply to a clone. The original stays
        // unchanged, which lets shared defaults be extended per request.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int size) {
        // Shorthand that uses one value for both sides, so override(200) behaves as override(200,
        // 200).
        return (AppRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions frame(@IntRange(from = 0, to = Long.MAX_VALUE) long frameTimeMicros) {
        // Time in microseconds of the video frame to decode; for example, 1500000 selects the
        // frame at 1.5 seconds.
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @Deprecated
    @SuppressWarnings({"unchecked", "CheckResult"})
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // The method must be final because Java allows @SafeVarargs only on final, static or
        // private methods, which is also why transform(Transformation...) below is final.
        return (AppRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions optionalTransform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Like transform for one resource class, but it is skipped instead of failing when it does
        // not apply.
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions timeout(@IntRange(from = 0) int value) {
        // Timeout in milliseconds for network source loads; zero or above is expected.
        return (AppRequestOptions) super.timeout(value);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useAnimationPool(boolean toUseAnimationPool) {
        return (AppRequestOptions) super.useAnimationPool(toUseAnimationPool);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of the hardware configuration, whose pixels cannot be read or
        // drawn in software.
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Lets source loads run on a pool without a thread limit instead of the bounded source
        // pool.
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which of the source data and the transformed result are written to and read from
        // the disk cache.
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @SuppressWarnings({"CheckResult", "unchecked"})
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // The transformations are applied in the order given, each one to the output of the
        // previous one.
        return (AppRequestOptions) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        // Compression format used when transformed bitmaps are encoded for the disk cache; it
        // works together with encodeQuality.
        return (AppRequestOptions) super.encodeFormat(format);
    }

}
