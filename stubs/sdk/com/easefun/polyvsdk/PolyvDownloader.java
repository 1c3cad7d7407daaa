// Stand-in for the Polyv SDK's video downloader. No network: on its own thread it writes a placeholder video of SIZE bytes,
// chunk by chunk, to <PolyvSDKClient download dir>/<vpid>_<bitrate>.mp4 (vpid: the vid up to its "_"), under a temporary name
// until the last chunk, reporting progress, then success, or failure when the file cannot be written. stop() before the last
// chunk ends the download without a report.
package com.easefun.polyvsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PolyvDownloader {
	static final int SIZE = 256 * 1024, CHUNK = 32 * 1024;

	private final String vid;
	private final int bitrate;
	private PolyvDownloadProgressListener listener;
	private volatile boolean stopped;
	private Thread thread;

	public PolyvDownloader(String vid, int bitrate) {
		this.vid = vid;
		this.bitrate = bitrate;
	}

	public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		if (thread != null && thread.isAlive()) return;
		stopped = false;
		thread = new Thread(new Runnable() {
			public void run() {
				download();
			}
		}, "polyv-download-" + vid);
		thread.start();
	}

	public void stop() {
		stopped = true;
	}

	/** Deletes the downloaded file of this vid and bit rate. */
	public static boolean deleteVideo(String vid, int bitrate) {
		return file(vid, bitrate).delete();
	}

	private static File file(String vid, int bitrate) {
		return new File(PolyvSDKClient.getInstance().getDownloadDir(), vid.substring(0, vid.indexOf('_')) + "_" + bitrate + ".mp4");
	}

	private void download() {
		try {
			File target = file(vid, bitrate);
			File part = new File(target.getPath() + ".part");
			FileOutputStream out = new FileOutputStream(part);
			try {
				byte[] chunk = new byte[CHUNK];
				for (long done = 0; done < SIZE;) {
					if (stopped) {
						out.close();
						part.delete();
						return;
					}
					Thread.sleep(10);
					out.write(chunk);
					done += CHUNK;
					if (listener != null) listener.onDownload(done, SIZE);
				}
			} finally {
				out.close();
			}
			if (!part.renameTo(target)) throw new IOException("cannot write " + target);
			if (listener != null) listener.onDownloadSuccess();
		} catch (Exception e) {
			if (listener != null) listener.onDownloadFail(String.valueOf(e.getMessage()));
		}
	}
}
