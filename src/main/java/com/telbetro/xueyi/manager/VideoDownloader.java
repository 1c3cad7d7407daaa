package com.telbetro.xueyi.manager;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.daos.VideoDownloadDAO;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;

/**
 * One video download: its stored record and the Polyv downloader that fetches the file. The record
 * follows the progress, is saved through VideoDownloadDAO when its status changes, and the listener
 * hears of it on the main thread.
 */
public class VideoDownloader {

	public interface VideoDownloadListener {
		void onDownloadSuccess();

		void onDownloadFail(String error);

		void onDownload(long current, long total);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VideoDownloadMo mo;
	private final PolyvDownloader downloader;
	private VideoDownloadListener listener;
	private volatile boolean removed;

	public VideoDownloader(final VideoDownloadMo mo) {
		this.mo = mo;
		downloader = new PolyvDownloader(mo.getVid(), PBGlobal.VIDEO_BIT_RATE);
		downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
			@Override
			public void onDownload(final long current, final long total) {
				if (removed) return;
				mo.setCurrent(current);
				mo.setTotal(total);
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onDownload(current, total);
					}
				});
			}

			@Override
			public void onDownloadSuccess() {
				if (removed) return;
				mo.setDownStatus(VideoDownloadMo.DOWNLOADED_STATUS);
				VideoDownloadDAO.addOrUpdate(mo);
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onDownloadSuccess();
					}
				});
			}

			@Override
			public void onDownloadFail(final String error) {
				if (removed) return;
				mo.setDownStatus(VideoDownloadMo.DOWNLOAD_FAILE_STATUS);
				VideoDownloadDAO.addOrUpdate(mo);
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onDownloadFail(error);
					}
				});
			}
		});
	}

	public VideoDownloadMo getMo() {
		return mo;
	}

	public String getVid() {
		return mo.getVid();
	}

	public boolean isFinishDownload() {
		return mo.isFinishDownload();
	}

	public void setListener(VideoDownloadListener listener) {
		this.listener = listener;
	}

	/** (Re)starts the download from the beginning. */
	public void startDownload() {
		mo.setDownStatus(VideoDownloadMo.DOWNLOADING_STATUS);
		VideoDownloadDAO.addOrUpdate(mo);
		downloader.start();
	}

	public void stopDownload() {
		downloader.stop();
	}

	/** Stops for good: later reports of the downloader are dropped, so they don't store the record again. */
	void remove() {
		removed = true;
		downloader.stop();
	}
}
