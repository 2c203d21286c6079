/*
 * Loads pictures from a URL or a resource id into an ImageView with Glide 3, either plain, with
 * rounded corners, or cut to a circle. Each public method builds its request through one of the
 * two load helpers, which cast the view argument to Context and attach the pictures set by
 * setPics, then adds a transformation where needed. Both transformations draw into a bitmap taken
 * from Glide's pool when one of the right size is free, and their getId strings tell Glide's cache
 * which transformed result belongs to which request.
 */
package com.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 loads. The view argument is the caller's Context. Every load shows the factory's loading
 * picture while it runs and its error picture when it fails.
 */
public class GlideImageHandler implements ImageHandler {

    private Drawable loadingPic;
    private Drawable errorPic;

    /**
     * Package-private so only code in this package, such as the factory's init, sets the pictures;
     * until then both are null.
     */
    void setPics(Drawable loadingPic, Drawable errorPic) {
        this.loadingPic = loadingPic;
        this.errorPic = errorPic;
    }

    @Override
    public void loadImage(Object view, ImageView target, String url) {
        load(view, url).into(target);
    }

    @Override
    public void loadImage(Object view, ImageView target, int resourceId) {
        load(view, resourceId).into(target);
    }

    @Override
    public void loadRoundImage(Object view, ImageView img, String data, float radius) {
        // The view argument must be a Context, or the cast throws ClassCastException; the same
        // holds for every load here.
        load(view, data).transform(new RoundTransform((Context) view, radius)).into(img);
    }

    @Override
    public void loadRoundImage(Object view, ImageView img, int resourceId, float radius) {
        load(view, resourceId).transform(new RoundTransform((Context) view, radius)).into(img);
    }

    @Override
    public void loadCircleImage(Object view, ImageView img, String url) {
        load(view, url).transform(new CircleTransform((Context) view)).into(img);
    }

    @Override
    public void loadCircleImage(Object view, ImageView img, int resourceId) {
        load(view, resourceId).transform(new CircleTransform((Context) view)).into(img);
    }

    private DrawableRequestBuilder<String> load(Object view, String url) {
        return Glide.with((Context) view).load(url).placeholder(loadingPic).error(errorPic);
    }

    private DrawableRequestBuilder<Integer> load(Object view, int resourceId) {
        return Glide.with((Context) view).load(resourceId).placeholder(loadingPic).error(errorPic);
    }

    /**
     * Reuses a pooled ARGB_8888 bitmap of exactly this size when the pool has one and allocates a
     * new one otherwise, so the result is never null.
     */
    private static Bitmap getBitmap(BitmapPool pool, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    /**
     * Rounds the corners with the radius in pixels, as given.
     */
    static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Works at the source's own size and ignores outWidth and outHeight, so the shader
            // maps each source pixel to the same result pixel.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = getBitmap(pool, width, height);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Only the rounded rectangle is painted; the corners outside it are not drawn. With
            // radius 0 the whole source is copied.
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so the same picture rounded with 8 and with 12 is
            // cached as two entries.
            return "com.sdk.image.RoundTransform" + radius;
        }
    }

    /**
     * Cuts the centre square and draws it as a circle.
     */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 300 by 200 source, size is 200, x is 50 and y is 0, so the shader is moved 50
            // pixels left and the middle 200 by 200 square lands on the result.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap result = getBitmap(pool, size, size);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            // A circle of radius size/2 centred in the square touches all four edges; 100 in the
            // example above.
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // No parameters, so one id serves every circle crop.
            return "com.sdk.image.CircleTransform";
        }
    }
}
