/*
 * Shares links, photos, video and mixed media to Facebook for one Activity and reports results to
 * an IShareListener. The constructor makes sure the SDK is initialised and that one static
 * CallbackManager exists, then registers a ShareDialog on it under request code 10010. share picks
 * the content by type; the photo path falls back to a direct API share or a login first. Results
 * only arrive if the host Activity forwards onActivityResult here, and onDestory drops the shared
 * manager and the listener.
 */
package com.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 Facebook支持分享的接口类
 */
public class FaceBookShareUtils {
	private String TAG = "FaceBookShareUtils";
	private IShareListener mShareListener;
	private Activity mActivity;
	private ShareDialog shareDialog;
	/**
	 * Static, so it is shared by every instance; it is created once by initCallbackManager and set
	 * to null by onDestory, after which the next construction creates a new one.
	 */
	private static CallbackManager mCallbackManager;
	private static final int SHARE_REQUEST_CODE = 10010;

	public FaceBookShareUtils(Activity activity, IShareListener listener) {
		this.mActivity = activity;
		this.mShareListener = listener;
		init();
	}

	private void init() {
		initCallbackManager(mActivity);
		shareDialog = new ShareDialog(mActivity);
		// Every share shows through this dialog instance, so its results reach facebookCallback.
		shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE);
	}

	/**
	 * init the CallbackManager
	 **/
	private static void initCallbackManager(Activity activity) {
		// Initialises the SDK only when it is not already running; the manager is likewise created
		// only when missing.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity);
		}
		if (mCallbackManager == null) {
			mCallbackManager = CallbackManager.Factory.create();
		}
	}

	public void share(IShareInfo shareInfo) {
		Log.e("FaceBookShare",shareInfo.type+"");
		// Types with no case fall to default and do nothing; a type of 6 is always handled as the
		// quotation share, since SHARE_FACEBOOK has the same value.
		switch (shareInfo.type) {
		case IShareType.SHARE_URL:
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareInfo.url)).build();
			// When the dialog cannot show this content type, nothing happens.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				shareDialog.show(linkContent);
			}
			break;
		case IShareType.SHARE_IMG:
			// Photo sharing has its own fallbacks, so it is handled in PostPhoto.
			PostPhoto(shareInfo.bitmap);
			break;
		case IShareType.SHARE_VIDEO:
			// The video is read from the local uri in shareInfo, with description, title and
			// hashtag from content, title and topic.
			ShareVideo video = new ShareVideo.Builder().setLocalUrl(shareInfo.uri).build();

			ShareVideoContent videoContent = new ShareVideoContent.Builder().setVideo(video)
																			.setContentDescription(shareInfo.content)
																			.setContentTitle(shareInfo.title)
																			.setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.topic).build())
																			.build();

			if (ShareDialog.canShow(ShareVideoContent.class)) {
				Toast.makeText(mActivity, "视频分享中，请耐心等待...",Toast.LENGTH_SHORT).show();
				shareDialog.show(videoContent);
			}
			break;
		case IShareType.SHARE_MEDIA:
			// Puts one photo and one video in a single post.
			SharePhoto photo = new SharePhoto.Builder().setBitmap(shareInfo.bitmap).build();

			ShareVideo v = new ShareVideo.Builder().setLocalUrl(shareInfo.uri).build();
			ShareMediaContent mediaContent = new ShareMediaContent.Builder()
																  .addMedium(photo)
																  .addMedium(v)
																  .build();
			if (ShareDialog.canShow(ShareMediaContent.class)) {
				shareDialog.show(mediaContent);
			}
			// The bitmap is recycled even when the dialog could not show, so the caller must not
			// reuse it.
			if (shareInfo.bitmap != null && !shareInfo.bitmap.isRecycled()) {
				shareInfo.bitmap.recycle();
			}
			break;
		case IShareType.SHARE_TOPIC:
			ShareLinkContent topicLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareInfo.url))
																			  .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.topic).build())
																			  .build();
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				shareDialog.show(topicLinkContent);
			}
			break;
		case IShareType.SHARE_QUOTATION:
			ShareLinkContent quotationLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareInfo.url))
																			       .setQuote(shareInfo.quote)
																				  .build();
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				shareDialog.show(quotationLinkContent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tries three routes, each marked by a Step toast: the share dialog, then a direct ShareApi
	 * share when the token holds publish_actions, else a login with public_profile that shares
	 * from its success callback.
	 */
	private void PostPhoto(final Bitmap bitmap) {

		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		List<SharePhoto> photoList = new ArrayList<>();
		// A one-item list, with the photo at index 0.
		photoList.add(0, photo);

		SharePhotoContent photoContent = new SharePhotoContent.Builder().setPhotos(photoList).build();

		if (ShareDialog.canShow(SharePhotoContent.class)) {
			Toast.makeText(mActivity, "Step:1", Toast.LENGTH_SHORT).show();
			shareDialog.show(photoContent);
		} else if (hasPublishPermission()) {
			Toast.makeText(mActivity, "Step:2", Toast.LENGTH_SHORT).show();
			ShareApi.share(photoContent, facebookCallback);
		} else {
			Toast.makeText(mActivity, "Step:3", Toast.LENGTH_SHORT).show();
			// Initialises again with the application context before the login.
			FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
			// The login callback joins the share dialog's on the static manager.
			initCallbackManager(mActivity);
			LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Toast.makeText(mActivity, loginResult.toString(), Toast.LENGTH_SHORT).show();
					SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
					SharePhotoContent photoContent = new SharePhotoContent.Builder()
																			 .addPhoto(photo)
																			 .build();
					if (ShareDialog.canShow(SharePhotoContent.class)) {
						shareDialog.show(photoContent);
						if (bitmap != null && !bitmap.isRecycled()) {
							// Recycled only after the dialog has been shown.
							bitmap.recycle();
						}
					} else {
						// The direct API still needs the bitmap, and reports to facebookCallback.
						ShareApi.share(photoContent, facebookCallback);
					}
				}

				@Override
				public void onCancel() {
					Toast.makeText(mActivity, "onCancel", Toast.LENGTH_SHORT).show();
					// A cancelled login is reported as a cancelled share with the same failure
					// text.
					invokeShareCancel(R.string.sdk_share_fail);
				}

				@Override
				public void onError(FacebookException e) {
					Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
					invokeShareFailed(R.string.sdk_share_fail);
				}
			});
			// Asks only for public_profile; the result comes back through onActivityResult and the
			// manager.
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
		}
	}

	/**
	 * Forwards the activity result to the callback manager
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host Activity must call this from its own onActivityResult; after onDestory the
		// manager is null and this call throws.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * share result callback
	 */
	private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d(TAG, "FacebookCallback onSuccess()......");
			// Success is reported under SHARE_FACEBOOK, which is 6.
			mShareListener.onShareSuccess(IShareType.SHARE_FACEBOOK);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "FacebookCallback onCancel()......");
			// Cancel and error both pass the sdk_share_fail text, differing only in which listener
			// method is called.
			invokeShareCancel(R.string.sdk_share_fail);
		}

		@Override
		public void onError(FacebookException e) {
			Log.d(TAG, String.format("Error: %s", e.toString()));
			invokeShareFailed(R.string.sdk_share_fail);
		}

	};

	/**
	 * check publish permissions
	 */
	private boolean hasPublishPermission() {
		// The short-circuit keeps the token from being read when it is not active.
		return AccessToken.isCurrentAccessTokenActive()
				&& AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
	}

	private void invokeShareCancel(int msgId) {
		// Turns the resource id into text through the activity's resources.
		String msg = mActivity.getResources().getString(msgId);
		mShareListener.onShareCancel(IShareType.SHARE_FACEBOOK, msg);
	}

	private void invokeShareFailed(int msgId) {
		String msg = mActivity.getResources().getString(msgId);
		mShareListener.onShareError(IShareType.SHARE_FACEBOOK, msg);
	}

	public void onDestory() {
		// Clearing the static manager affects every instance, while this instance's dialog stays
		// registered with the old manager.
		if (mCallbackManager != null) {
			mCallbackManager = null;
		}

		if (mShareListener != null) {
			mShareListener = null;
		}
	}
}
