/*
 * Static front for image loading: init stores a factory, builds its handler and hands both the
 * application context. With no factory given, a GlideFactory is used. Calls before init throw,
 * since both fields start null.
 */
package com.sdk.image;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

/**
 * 进一步隔离执行者与真正图片加载库的感知
 */
public final class ImageLoader {
	
	private static ImageFactory sImageFactory;
	private static ImageHandler sImageHandler;

	/**
	 * 全局初始化图片加载库
	 */
	public static void init(Application appContext) {
		init(appContext, new GlideFactory());
	}

	/**
	 * 全局初始化图片加载库，并自定义实现
	 */
	public static void init(@NonNull Application appContext, @NonNull ImageFactory imageFactory) {
		sImageFactory = imageFactory;
		// The handler must exist before the factory's init receives it.
		sImageHandler = sImageFactory.create();
		sImageFactory.init(appContext, sImageHandler);
	}

	/**
	 * 清除缓存
	 */
	public static void clear(@NonNull Context context) {
		sImageFactory.clear(context);
	}

	public static void loadRoundImage(@NonNull Context context, @NonNull ImageView imageView,
			String data, float imageRoundPix) {
		sImageHandler.loadRoundImage(context, imageView, data, imageRoundPix);
	}
	
}
