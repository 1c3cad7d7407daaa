/*
 * Sets up process-wide state when the app starts. onCreate records the instance for getInstance,
 * hands the application context to PBGlobal, and schedules its deferred work. It then configures
 * the Polyv video SDK and the shared ImageLoader. The Polyv client and ImageLoader are singletons,
 * so this setup must run before any screen plays video or loads an image.
 */
package com.telbetro.xueyi.common;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.telbetro.xueyi.utils.FileManagerUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class PBApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static PBApplication instacne = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instacne = this;
		// Must come before init and before any PBGlobal call that reads the context, because
		// setAppContext also registers with WeChat and getDeviceId reads preferences through it.
		PBGlobal.getGlobal().setAppContext(getApplicationContext());
		PBGlobal.getGlobal().init();
		initPolyv();
		initLoadImage();
	}

	private void initJPush() {
		JPushInterface.setDebugMode(PBGlobal.isDebuge);
		JPushInterface.init(this);
	}

	private void initPolyv() {
		// 设置token和id
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		client.setReadtoken("YOUR_POLYV_READ_TOKEN");// token
		client.setWritetoken("YOUR_POLYV_WRITE_TOKEN");// writetoken
		client.setPrivatekey("YOUR_POLYV_PRIVATE_KEY");
		client.setUserId("YOUR_POLYV_USER_ID");// userid

		client.setSign(true);// sign校验
		// 设置缓存目录
		client.setDownloadDir(FileManagerUtils.getVideoFile());
		// The credentials and download directory are set before the service starts so that it runs
		// with them.
		client.startService(getApplicationContext());
	}

	private void initLoadImage() {
		File cacheDir = new File(FileManagerUtils.getImageCacheFilePath());
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);

		// NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		builder.diskCacheSize(100 * 1024 * 1024);
		// LIFO loads the most recently requested image first, which favours what was just scrolled
		// into view.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);

		builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
		builder.memoryCacheSize(2 * 1024 * 1024);
		builder.memoryCacheSizePercentage(13);
		builder.diskCache(new UnlimitedDiscCache(cacheDir));
		builder.diskCacheSize(50 * 1024 * 1024);
		builder.diskCacheFileCount(100);
		builder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
		builder.imageDownloader(new BaseImageDownloader(this));
		builder.imageDecoder(new BaseImageDecoder(true));

		if (PBGlobal.isDebuge) builder.writeDebugLogs();

		ImageLoaderConfiguration config = builder.build();
		// ImageLoader.getInstance() elsewhere can load images only after this init call.
		ImageLoader.getInstance().init(config);
	}

	public static PBApplication getInstance() {
		return instacne;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
