/*
 * Screen helpers: needUserLogin shows a not-logged-in toast, opens the user screen and finishes
 * the caller. The setImage overloads all funnel into one method that loads a URL into an ImageView
 * with Universal Image Loader.
 */
package com.telbetro.xueyi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UiLogicUtls {
	// 未登陆状态下,若必须登陆，则触发登陆
	public static void needUserLogin(Activity acvitity) {
		LeHandler.getInstance().toastShow(acvitity, "您尚未登录");
		Intent userIntent = new Intent(acvitity, ActivityUserMain.class);
		// The main screen finishes here and nothing is left to return to: the sign-in opens it again.
		userIntent.putExtra("isTriggerLogin", !(acvitity instanceof ActivityMain));
		acvitity.startActivity(userIntent);
		// Finishing the caller removes it from the back stack, so the user screen replaces it
		// rather than stacking over it.
		acvitity.finish();
	}

	public static void setImage(FragmentActivity activity, ImageView iv, Entry itemEntry) {
		setImageByOther(activity, iv, itemEntry);
	}

	public static void setImage(FragmentActivity activity, ImageView iv, Integer loadingImg, String imgUrl) {
		setImageByOther(activity, iv, loadingImg, imgUrl);
	}

	public static void setImageByOther(FragmentActivity activity, ImageView iv, Entry itemEntry) {
		// itemEntry must not be null. Its loading image may be null, in which case the default
		// options are kept.
		setImageByOther(activity, iv, itemEntry.getLoadingImg(), itemEntry.getImgUrl());
	}

	public static void setImageByOther(FragmentActivity activity, ImageView iv, Integer loadingImg, String imgUrl) {
		// A URL that StringUtils.isEmpty rejects skips loading and leaves the view's current image
		// in place.
		if (!StringUtils.isEmpty(imgUrl)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = getImageOption();
			if (loadingImg != null) {
				// Copies the shared options and only adds the placeholder, so caching and scaling
				// stay the same.
				options = new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(loadingImg).build();
			}
			imageLoader.displayImage(imgUrl, iv, options);
		}
	}

	private static DisplayImageOptions getImageOption() {
		// Caches in memory and on disk, applies EXIF rotation, stretches the image to the view and
		// decodes it as RGB_565 at 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		return options;
	}
}
