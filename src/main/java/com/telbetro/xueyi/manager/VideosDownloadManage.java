package com.telbetro.xueyi.manager;

import com.easefun.polyvsdk.PolyvDownloader;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.daos.VideoDownloadDAO;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's video download queue (one per process): one download per vid, kept in
 * VideoDownloadDAO. On creation it loads them and resumes those the last run left downloading.
 */
public class VideosDownloadManage {
	private static VideosDownloadManage manager;
	private final List<VideoDownloader> downloaders = new ArrayList<VideoDownloader>();

	private VideosDownloadManage() {
		List<VideoDownloadMo> mos = VideoDownloadDAO.queryAllData();
		if (mos != null) {
			for (VideoDownloadMo mo : mos) {
				VideoDownloader d = new VideoDownloader(mo);
				downloaders.add(d);
				if (mo.getDownStatus() == VideoDownloadMo.DOWNLOADING_STATUS) {
					d.startDownload();
				}
			}
		}
	}

	public static synchronized VideosDownloadManage getManager() {
		if (manager == null) {
			manager = new VideosDownloadManage();
		}
		return manager;
	}

	/** True once the vid is in the download list, whatever its state. */
	public boolean isAlreadyDownload(String vid) {
		return getDownloader(vid) != null;
	}

	public void addVideoDownloader(String vid, String imgUrl, String title, int accountId) {
		VideoDownloader d = new VideoDownloader(new VideoDownloadMo(vid, title, imgUrl, accountId));
		downloaders.add(d);
		d.startDownload();
	}

	public List<VideoDownloader> getAllDownloaders() {
		return new ArrayList<VideoDownloader>(downloaders);
	}

	/** Stops the download and forgets it, with its record and file. */
	public void removeDownloader(String vid) {
		VideoDownloader d = getDownloader(vid);
		if (d != null) {
			d.remove();
			downloaders.remove(d);
			VideoDownloadDAO.deleteData(d.getMo());
			PolyvDownloader.deleteVideo(vid, PBGlobal.VIDEO_BIT_RATE);
		}
	}

	private VideoDownloader getDownloader(String vid) {
		for (VideoDownloader d : downloaders) {
			if (d.getVid().equals(vid)) {
				return d;
			}
		}
		return null;
	}
}
