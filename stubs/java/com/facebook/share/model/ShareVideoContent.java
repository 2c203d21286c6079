/* Stand-in for the Facebook SDK's ShareVideoContent: a video with title, description and hashtag. */
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {

    private final ShareVideo video;
    private final String contentDescription;
    private final String contentTitle;

    private ShareVideoContent(Builder builder) {
        super(builder.shareHashtag);
        this.video = builder.video;
        this.contentDescription = builder.contentDescription;
        this.contentTitle = builder.contentTitle;
    }

    @Override
    public String toString() {
        return "ShareVideoContent{video=" + video + ", contentTitle=" + contentTitle
                + ", contentDescription=" + contentDescription + ", hashtag=" + hashtagText() + "}";
    }

    public static final class Builder {
        private ShareVideo video;
        private String contentDescription;
        private String contentTitle;
        private ShareHashtag shareHashtag;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
