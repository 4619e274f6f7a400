/*
 * Glide request manager whose builder methods return GlideRequest instead of the base request
 * builder, so callers keep the typed builder when they chain. The as override is where every
 * GlideRequest is created, and the base loading paths (load, asDrawable, asBitmap, asGif, asFile,
 * download) get their builders from it; the other overrides only cast the base result to the
 * narrower type. Default options stored on the manager are kept as AppRequestOptions, so the
 * options type matches the requests built from them.
 */
package app.di.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppRequestManager extends RequestManager {
    /**
     * Hands the Glide instance, lifecycle, request-tree node and context to the base manager
     * unchanged and adds no state of its own.
     */
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Called by the base manager whenever its defaults are set or replaced. It keeps the stored
     * defaults an AppRequestOptions so that casts on the options type don't fail later.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain RequestOptions has its settings copied onto a fresh AppRequestOptions. For
            // example, a RequestOptions with centerCrop and a placeholder is stored as an
            // AppRequestOptions carrying the same two settings.
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        // The cast holds because the base load starts from asDrawable, whose builder comes from
        // the as override below. Every other load overload here relies on the same chain.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        // Builds through as with GifDrawable as the resource type, so the builder is already a
        // GlideRequest and the cast holds.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> downloadOnly() {
        // Returns a File builder configured by the base for download-only loading; download(model)
        // below starts from this path.
        return (GlideRequest<File>) super.downloadOnly();

    }

    @NonNull
    @Override
    public synchronized AppRequestManager applyDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // Merges the given options onto the current defaults, whereas setDefaultRequestOptions
        // replaces them. The base returns this same manager, so the cast lets chaining stay on
        // this type.
        return (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    public synchronized AppRequestManager setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // Replaces the defaults outright; the new options pass through setRequestOptions above and
        // are wrapped if they are not already AppRequestOptions.
        return (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();

    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The single factory for typed builders. Passing this manager ties each request to its
        // lifecycle tracking, and every cast elsewhere in this class depends on builders coming
        // from here.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    public AppRequestManager addDefaultRequestListener(
            RequestListener<Object> requestListener) {
        // Adds a listener that the base manager attaches to requests it builds. The base returns
        // this manager, so the cast back is valid.
        return (AppRequestManager) super.addDefaultRequestListener(requestListener);
    }


}
