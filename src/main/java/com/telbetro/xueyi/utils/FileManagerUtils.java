/*
 * Builds the app's folders under external storage, all beneath one root folder, and splits file
 * names around their last dot. Each path getter calls getOurFileRootPath first, so the root exists
 * before any subfolder is made. Only getVideoFile checks that storage is mounted.
 */
package com.telbetro.xueyi.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件管理
 */
public class FileManagerUtils {
    public static final String FILE_TYPE = ".jpg";

    /**
     * Every other path here is built from this root. The returned absolute path has no trailing
     * separator.
     */
    public static String getOurFileRootPath() {
        File appRootDir = new File(
                Environment.getExternalStorageDirectory().toString()
                        + "/XueYi/");
        if (!appRootDir.exists())
            appRootDir.mkdirs();
        return appRootDir.getAbsolutePath();
    }

    /**
     * 
     * 方法描述 : 返回视频文件目录
     * 
     * @return
     */
    public static File getVideoFile() {
        File file = null;
        // When storage is not mounted, the method returns null, so callers must check the result
        // before use.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有sd卡
            file = new File(getOurFileRootPath() + "/Video/");
            if (!file.exists())// 判断文件目录是否存在
                file.mkdirs();
        }
        return file;
    }

    /** 获取图片资源的存储路径 */
    public static String getImageFilePath() {
        File et = new File(getOurFileRootPath() + "/Image/");
        if (!et.exists())
            et.mkdirs();
        // Unlike the log and download getters, the image paths end with a separator, so a file
        // name can be appended directly.
        return et.getAbsolutePath() + File.separator;
    }

    /** 获取图片Cache资源的存储路径 */
    public static String getImageCacheFilePath() {
        File et = new File(getOurFileRootPath() + "/ImageCache/");
        if (!et.exists())
            et.mkdirs();
        return et.getAbsolutePath() + File.separator;
    }

    /**
     * 获取日志文件存放目录
     * 
     * @return
     */
    public static String getLogFilePath() {
        File et = new File(getOurFileRootPath() + "/Logcat/");
        if (!et.exists())
            et.mkdirs();
        return et.getAbsolutePath();
    }

    /**
     * 获取升级该app的资源下载目录
     * 
     * @return
     */
    public static String getDownloadFilePath() {
        File et = new File(getOurFileRootPath() + "/Download/");
        if (!et.exists())
            et.mkdirs();
        return et.getAbsolutePath();
    }

    public static String getAvatarFilePath(String imageName) {
        File et = new File(getImageFilePath() + "/avator/");
        if (!et.exists())
            et.mkdirs();
        // The result is the avatar folder plus imageName; no file of that name is checked for or
        // created.
        return et.getAbsolutePath() + File.separator + imageName;
    }

    /**
     * java 获得文件后缀名(拓展名)
     * 
     * @param filename
     * @return
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Requires a dot that is not the last character: "a.jpg" gives "jpg", while "a." and
            // "photo" fall through.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        // Null, empty or extension-less input is returned unchanged rather than as an empty
        // string.
        return filename;
    }

    /**
     * java 获得文件名
     * 
     * @param filename
     * @return
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // This is always true once a dot exists, so "a." gives "a" and "x.tar.gz" gives
            // "x.tar".
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

}
