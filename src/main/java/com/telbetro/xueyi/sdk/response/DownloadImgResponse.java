/*
 * Holds the raw image bytes from a download instead of parsing JSON, then writes them to disk and
 * registers the file with the system gallery. initData only keeps the bytes. getFile must run next
 * to write them as name.png under the given folder, and updateAlbum relies on the file and name
 * that getFile stored.
 */
package com.telbetro.xueyi.sdk.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 功能描述 下载图片响应
 */

public class DownloadImgResponse extends BaseResponses
{
	private byte[] fileByte;// 二进制文件数据

	private String filePath;// 文件存放路径

	private String fileName;// 文件名称（不带后缀）

	private File imgFile;// 返回的图片文件

	@Override
	public void initData(byte[] value)
	{
		fileByte = value;
	}

	/**
	 * 获取文件路径
	 * param filePath
	 *            文件路径 如：/sdcard/aaa/bbb/
	 * param fileName
	 *           文件名字  如：123456789
	 * return
	 */
	public File getFile(String filePath, String fileName)
	{
		File imgFile = null;

		if (filePath != null && fileName != null)
		{
			this.fileName = fileName;
			this.filePath = filePath;
			File folder = new File(filePath);
			if (!folder.exists())// 创建路径
			{
				folder.mkdirs();
			}

			imgFile = new File(filePath, fileName + ".png");// 创建文件

			FileOutputStream oStream = null;
			try
			{
				oStream = new FileOutputStream(imgFile);// 获取文件流
				oStream.write(fileByte);// 写入内容
				oStream.flush();// 刷新
				oStream.close();// 关闭流
				// After a successful write the bytes are dropped, so getByte returns null from
				// then on, and a second getFile call fails in the write and returns null.
				fileByte = null;// 清空缓存的文件byte
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				imgFile = null;
			}
			finally
			{
				IoUtils.closeSilently(oStream);
			}

			this.imgFile = imgFile;

		}
		// Returns null if either argument is null or the write fails; when an argument is null,
		// the stored path and file are left unchanged.
		return imgFile;
	}

	/**
	 * 获取图片二进制流
	 * return
	 */
	public byte[] getByte()
	{
		return this.fileByte;
	}

	/**
	 * 刷新相册信息
	 * 存储路径设置成调用getFile(String filePath,String fileName)的filePath
	 * param context
	 */
	public void updateAlbum(Context context)
	{
		// 其次把文件插入到系统图库
		try
		{
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					imgFile.getAbsolutePath(), fileName + ".png", null);
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// 最后通知图库更新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(imgFile);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

}
