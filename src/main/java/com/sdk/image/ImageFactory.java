/*
 * Lets an image library plug in: create supplies the handler that ImageLoader then passes to init,
 * and clear and placeholder drawables come from here.
 */
package com.sdk.image;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 图片加载工厂类，外部定制的图片加载库，需要实现这个工厂接口
 */

public interface ImageFactory<T extends ImageHandler> {
     T create();
    void init(Application appContext, T imageHandler);

    void clear(Context context);

    Drawable getErrorPic(Context context);

    Drawable getLoadingPic(Context context);
}
