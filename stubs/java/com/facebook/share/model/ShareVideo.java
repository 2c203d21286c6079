/* Stand-in for the Facebook SDK's ShareVideo: a local video file to share. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo extends ShareMedia {

    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        this.localUrl = builder.localUrl;
    }

    @Override
    public String toString() {
        return "ShareVideo{localUrl=" + localUrl + "}";
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
