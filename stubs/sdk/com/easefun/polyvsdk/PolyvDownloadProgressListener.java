// Stand-in for the Polyv SDK's download progress listener; PolyvDownloader calls it on its own thread.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
	void onDownload(long current, long total);

	void onDownloadSuccess();

	void onDownloadFail(String error);
}
