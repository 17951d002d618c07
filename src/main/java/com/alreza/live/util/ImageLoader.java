/*
 * Wraps Glide requests for ImageViews. There is a plain load that uses one drawable as both
 * placeholder and error image, a circle crop, a rounded-corner crop, and a load that reports its
 * outcome to a listener. Many public methods only forward to load or loadAvatar. The two private
 * BitmapTransformation classes draw the shapes on the decoded bitmap before Glide shows it.
 */
package com.alreza.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images into ImageViews through Glide: plain, as a circle or with rounded corners.
 */
public class ImageLoader {

    /**
     * onLoaded gets the drawable Glide is about to show; onLoadFailed runs when the request raises
     * an exception.
     */
    public interface ImageLoadListener {
        void onLoaded(Drawable drawable);

        void onLoadFailed();
    }

    public static void load(Context context, ImageView view, String url, int placeholder) {
        // The same resource shows while loading and after a failure, so a failed load leaves the
        // placeholder in place.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    /**
     * loadImage, display, showImage, loadUrl, loadWithDefault, loadWithDrawable and the int
     * overload of loadWithPlaceholder all behave exactly like load.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void display(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void showImage(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadUrl(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, String url, Drawable placeholder) {
        // Same as load, but with the placeholder given as a Drawable instead of a resource id.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadWithDefault(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadWithDrawable(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public static void loadAvatar(Context context, ImageView view, String url, int placeholder) {
        // bitmapTransform runs CircleTransformation on the decoded bitmap instead of Glide's
        // default fit. Placeholder and error drawables are shown as they are, without the circle.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CircleTransformation(context)).into(view);
    }

    public static void displayCircle(Context context, ImageView view, String url, int placeholder) {
        loadAvatar(context, view, url, placeholder);
    }

    public static void loadRoundedResource(Context context, ImageView view, String url, int placeholder) {
        // Produces the same circular crop as loadAvatar; rounding corners by a radius is done by
        // loadRounded.
        loadAvatar(context, view, url, placeholder);
    }

    public static void loadCircular(Context context, ImageView view, String url, Drawable placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CircleTransformation(context)).into(view);
    }

    /**
     * radius is in pixels of the transformed bitmap and is part of the transformation's cache id,
     * so the same url at two radii is cached separately.
     */
    public static void loadRounded(Context context, ImageView view, String url, int placeholder, int radius) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new RoundedTransformation(context, radius)).into(view);
    }

    /**
     * Both callbacks return false, which lets Glide continue its own handling, so the image or
     * error drawable is still set on the view after the listener runs. listener is called without
     * a null check.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholder, final ImageLoadListener listener) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onLoadFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onLoaded(resource);
                return false;
            }
        }).into(view);
    }

    public static void loadWithListener(Context context, ImageView view, String url, int placeholder, ImageLoadListener listener) {
        loadImage(context, view, url, placeholder, listener);
    }

    /** Center-crops to a square and cuts a circle out of it. */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 300 by 200 target, size is 200: the image is center-cropped to 200 by 200, and
            // a circle of radius 100 centred at (100, 100) is painted. The corners stay
            // transparent because a new ARGB_8888 bitmap starts fully transparent.
            int size = Math.min(outWidth, outHeight);
            Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses getId in the cache key of transformed results; the circle has no
            // parameter, so one constant id serves every request.
            return "ImageLoader.Circle";
        }
    }

    /** Center-crops to the view's size and rounds the corners by radius pixels. */
    private static class RoundedTransformation extends BitmapTransformation {

        private final int radius;

        RoundedTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Unlike the circle, the result keeps the full target size. For example, 300 by 200
            // with radius 16 gives a 300 by 200 bitmap whose corners are 16 px arcs.
            Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
            Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Putting the radius in the id, as in "ImageLoader.Rounded16" versus
            // "ImageLoader.Rounded8", keeps cached results of different radii apart.
            return "ImageLoader.Rounded" + radius;
        }
    }
}
