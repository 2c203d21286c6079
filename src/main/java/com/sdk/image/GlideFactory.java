/*
 * Creates GlideImageHandler instances and gives each the factory's loading and error pictures
 * through init; a handler has no pictures until init has run on it. The pictures are plain colour
 * drawables, light grey while loading and red on failure, and clear empties Glide's memory cache.
 */
package com.sdk.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Default image factory: loads through Glide.
 */
public class GlideFactory implements ImageFactory<GlideImageHandler> {

    @Override
    public GlideImageHandler create() {
        return new GlideImageHandler();
    }

    @Override
    public void init(Application appContext, GlideImageHandler imageHandler) {
        // Each call makes new drawables, so handlers do not share drawable instances.
        imageHandler.setPics(getLoadingPic(appContext), getErrorPic(appContext));
    }

    /**
     * Clears Glide's memory cache; must run on the main thread.
     */
    @Override
    public void clear(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public Drawable getErrorPic(Context context) {
        return new ColorDrawable(Color.RED);
    }

    @Override
    public Drawable getLoadingPic(Context context) {
        return new ColorDrawable(Color.LTGRAY);
    }
}
