/*
 * Builds the app's file storage directory under CommonUtil's root path; a trailing slash is added
 * only when an SD card is present.
 */
package com.telbetro.xueyi.cache;

public class FileManager {
	/**
	 * 相应文件存储功能操作
	 */
	public static String getSaveFilePath() {
		String path = null;
		path = CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath() + "com.xueyi/files/" : CommonUtil.getRootFilePath() + "com.xueyi/files";
		return path;
	}
}
