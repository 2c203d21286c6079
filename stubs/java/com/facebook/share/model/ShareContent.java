/* Stand-in for the Facebook SDK's ShareContent: the common base of the share content classes. */
package com.facebook.share.model;

public abstract class ShareContent {

    final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    /** The hashtag text for toString, or null when none was set. */
    String hashtagText() {
        return shareHashtag == null ? null : shareHashtag.hashtag;
    }
}
