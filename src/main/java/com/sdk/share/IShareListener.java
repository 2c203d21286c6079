/*
 * Receives share outcomes tagged with a platform code, with a message for cancel and error.
 */
package com.sdk.share;

import android.app.Activity;

public interface IShareListener {
	void onShareSuccess(int platform);
	void onShareCancel(int platform, String msg);
	void onShareError(int platform, String error);
	Activity getActivity();
}
