package com.telbetro.xueyi.manager;

/**
 * The app's video download queue (one per process).
 */
public class VideosDownloadManage {
	private static VideosDownloadManage manager;

	private VideosDownloadManage() {
	}

	public static synchronized VideosDownloadManage getManager() {
		if (manager == null) {
			manager = new VideosDownloadManage();
		}
		return manager;
	}
}
