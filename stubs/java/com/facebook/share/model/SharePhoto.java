/* Stand-in for the Facebook SDK's SharePhoto: a bitmap to share. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto extends ShareMedia {

    private final Bitmap bitmap;
    /** Taken at build time: callers recycle the bitmap right after showing it. */
    private final String bitmapSize;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        if (bitmap == null) {
            this.bitmapSize = null;
        } else {
            this.bitmapSize = bitmap.getWidth() + "x" + bitmap.getHeight();
        }
    }

    @Override
    public String toString() {
        if (bitmap == null) {
            return "SharePhoto{bitmap=none}";
        }
        return "SharePhoto{bitmap=" + bitmapSize + "}";
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
