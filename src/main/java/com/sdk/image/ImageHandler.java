/*
 * Loading calls that a plugged-in library implements; each targets an ImageView from a url or
 * resource id, plain, with rounded corners by radius, or circular.
 */
package com.sdk.image;

import android.widget.ImageView;

public interface ImageHandler {
    void loadImage(Object view, ImageView target, String url);
    void loadImage(Object view, ImageView target, int resourceId);

    void loadRoundImage(Object view, ImageView img, String data, float radius);
    void loadRoundImage(Object view, ImageView img, int resourceId, float radius);

    void loadCircleImage(Object view, ImageView img, String url);
    void loadCircleImage(Object view, ImageView img, int resourceId);
}
