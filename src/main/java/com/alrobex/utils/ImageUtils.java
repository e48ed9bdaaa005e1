/*
 * Loads images into views through Glide, always via a request manager bound to the application
 * context, so requests follow the app's lifecycle rather than a screen's. Each request starts from
 * requestOptions(), which keeps the fetched source data in the disk cache; each method then adds a
 * decode format, a crop or corner transform, or an animation setting. Results are reported through
 * the listener interfaces at the end, and the variants that take a fragment call back only while
 * the fragment is still added, since the load can outlive it.
 */
package com.alrobex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.constants.Constants;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageUtils {

    /**
     * DATA caches the original downloaded bytes, not the transformed result, so the same URL
     * loaded with different crops, or preloaded by cacheImage, reuses one cached copy.
     */
    private static RequestOptions requestOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    private static RequestManager getRequestManager() {
        return Glide.with(App.getContext());
    }

    /**
     * Applies the view's scale type as a Glide transform so the decoded image is cropped or fitted
     * the same way. Scale types without a case, such as FIT_XY or CENTER, get no transform.
     */
    private static RequestOptions getRequestOptions(ImageView imageView) {
        ImageView.ScaleType scaleType = imageView.getScaleType();
        switch (scaleType) {
            case CENTER_CROP:
                return requestOptions().centerCrop();
            case FIT_CENTER:
                return requestOptions().fitCenter();
            case CENTER_INSIDE:
                return requestOptions().centerInside();
            default:
                return requestOptions();
        }
    }

    /**
     * Decodes as a Bitmap, preferring 32-bit ARGB to keep full color and alpha.
     */
    public static void setImageByResourceId(@DrawableRes int resourceId, ImageView imageView) {
        getRequestManager().asBitmap()
                .load(resourceId)
                .apply(requestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    /**
     * The 0 passed after the radius is the margin, so all four corners are rounded right at the
     * image edge.
     */
    public static void setRoundedImageByResourceId(@DrawableRes int resourceId, ImageView imageView, int roundingRaduis) {
        getRequestManager().asBitmap()
                .load(resourceId)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)

                        .transform(new RoundedCornersTransformation(roundingRaduis, 0)))
                .into(imageView);
    }

    public static void setCircleImageByResourceId(@DrawableRes int resourceId, ImageView imageView) {
        getRequestManager().asBitmap()
                .load(resourceId)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .circleCrop())
                .into(imageView);
    }

    public static void setCircleImageByUrl(String url, ImageView imageView) {
        getRequestManager().load(url)
                .apply(requestOptions()
                        .circleCrop())
                .into(imageView);
    }

    public static void setImageByUrl(String url, ImageView imageView) {
        getRequestManager().load(url)
                .apply(requestOptions())
                .into(imageView);
    }

    /**
     * The image is cropped to a square before rounding. Once the drawable is shown, the listener
     * gets null instead of a bitmap, with no fragment check, so the listener must be non-null.
     */
    public static void setRoundedImageByUrl(String url, ImageView imageView, int roundingRadius, OnLoadImageListener listener) {
        getRequestManager().load(url)
                .apply(requestOptions()
                        .transforms(
                                new CropSquareTransformation(),
                                new RoundedCornersTransformation(roundingRadius, 0)))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        listener.onImageLoaded(null);
                    }
                });
    }

    public static void setImageByUrlWithoutAnimation(String url, ImageView imageView) {
        getRequestManager().load(url)
                .apply(requestOptions()
                        .dontAnimate())
                .into(imageView);
    }

    public static void setImageByUrlInGoodQuality(String url, ImageView imageView) {
        getRequestManager().asBitmap()
                .load(url)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    /**
     * There is no ImageView here. The target has no size, so the bitmap is loaded at its original
     * size and passed to the listener only if the fragment is still added.
     */
    public static void setImageByUrl(Fragment fragment, String url, OnLoadImageListener listener) {
        getRequestManager().asBitmap()
                .load(url)
                .apply(requestOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (fragment.isAdded()) {
                            listener.onImageLoaded(resource);
                        }
                    }
                });
    }

    /**
     * super.onResourceReady shows the drawable first; the listener is then called with null, and
     * only while the fragment is added.
     */
    public static void setImageByUrl(Fragment fragment, String url, ImageView imageView, OnLoadImageListener listener) {
        getRequestManager().load(url)
                .apply(getRequestOptions(imageView))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        if (fragment.isAdded()) {
                            listener.onImageLoaded(null);
                        }
                    }
                });
    }

    /**
     * Returning false from both callbacks leaves Glide to put the result or error on the view as
     * usual; the listener hears only about failures.
     */
    public static void setPhotoInSelectableScreen(String url, ImageView imageView, OnLoadFailedListener failedListener) {
        getRequestManager().load(url)
                .apply(requestOptions())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        failedListener.onLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * A null URL shows the sex-specific placeholder instead of loading anything.
     */
    public static void setCircleImageForUserFace(String url, ImageView imageView, String sex) {
        if (url != null) {
            getRequestManager().load(url)
                    .apply(requestOptions()
                            .circleCrop())
                    .into(imageView);
        } else {
            setCircleImageForUserFace(sex, imageView);
        }
    }

    public static void setCircleImageForUserFaceWithoutAnimation(String url, ImageView imageView, String sex) {
        if (url != null) {
            getRequestManager().load(url)
                    .apply(requestOptions()
                            .circleCrop()
                            .dontAnimate())
                    .into(imageView);
        } else {
            setCircleImageForUserFace(sex, imageView);
        }
    }

    /**
     * Any value other than the male constant gets the female placeholder; a null sex throws at
     * equals.
     */
    private static void setCircleImageForUserFace(String sex, ImageView imageView) {
        int resourceId;
        if (sex.equals(Constants.Sex.male.toString())) {
            resourceId = R.drawable.empty_photos_male_80dp;
        } else {
            resourceId = R.drawable.empty_photos_female_80dp;
        }
        getRequestManager().asBitmap()
                .load(resourceId)
                .apply(requestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * Failures are silent and the listener may be null; it is called only while the fragment is
     * still added.
     */
    public static void setGifByUrl(Fragment fragment, String url, ImageView imageView, int roundingRaduis, OnLoadGifListener listener) {
        getRequestManager().asGif()
                .load(url)
                .apply(requestOptions()
                        .transform(new RoundedCornersTransformation(roundingRaduis, 0)))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (fragment.isAdded()) {
                            if (listener != null) {
                                listener.onGifLoaded();
                            }
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Fetches into Glide's caches without a target, so a later load of the same URL can be served
     * from the cache.
     */
    public static void cacheImage(String url) {
        getRequestManager().load(url)
                .apply(requestOptions())
                .preload();
    }

    /**
     * Glide.with(view) throws IllegalArgumentException when the view's host is already destroyed;
     * that case is swallowed because there is nothing left to clear.
     */
    public static void clearImage(ImageView imageView) {
        try {
            Glide.with(imageView).clear(imageView);
        } catch (IllegalArgumentException e) {
            //ignore
        }
    }

    /**
     * The bitmap argument is null for callers whose target is an ImageView; only the SimpleTarget
     * variant passes the decoded bitmap.
     */
    public interface OnLoadImageListener {
        void onImageLoaded(Bitmap bitmap);
    }

    public interface OnLoadGifListener {
        void onGifLoaded();
    }

    public interface OnLoadFailedListener {
        void onLoadFailed();
    }

}
