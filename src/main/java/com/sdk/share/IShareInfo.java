/*
 * A mutable bag of share inputs; type selects which other fields share reads.
 */
package com.sdk.share;

import android.graphics.Bitmap;
import android.net.Uri;

public class IShareInfo {
	public int type;
	public String url;
	public String content;
	public Bitmap bitmap;
	public String topic;
	public Uri uri;
	public String quote;
	public String title;
}
