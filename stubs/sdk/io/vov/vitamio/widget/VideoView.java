// Stand-in for the Vitamio player SDK (io.vov.vitamio.widget.VideoView): a plain view that takes the
// video's URI and fetches the stream on its own thread. On the main thread it reports to the listeners the
// app sets: prepared once the server answers, then buffering start, the download rate and the percent read
// as the bytes come, and buffering end; a failed fetch shows the player's error and never plays. It keeps
// the play position while it plays (no decoding: there is no video service here).
package io.vov.vitamio.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends View {
	private final MediaPlayer player = new MediaPlayer();
	/** What report() hands on besides the infos: the error, prepared, the percent buffered. */
	private static final int ERROR = -1, PREPARED = 0, BUFFERED = 1;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Uri uri;
	private boolean playing, wanted, prepared;
	private volatile int session;
	private long position, startedAt;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnInfoListener onInfo;
	private MediaPlayer.OnBufferingUpdateListener onBuffering;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		position = 0;
		prepared = playing = false;
		final int mine = ++session;
		final String url = uri.toString();
		new Thread(new Runnable() {
			public void run() {
				fetch(mine, url);
			}
		}).start();
	}

	/** Reads the whole stream, reporting as it goes; reports for a stopped or replaced stream are dropped. */
	private void fetch(int mine, String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (c.getResponseCode() / 100 != 2) {
				report(mine, ERROR, 0);
				return;
			}
			long length = c.getContentLengthLong(), read = 0, begin = System.currentTimeMillis();
			report(mine, PREPARED, 0);
			report(mine, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			byte[] buffer = new byte[1024];
			int shown = -1;
			try (InputStream in = c.getInputStream()) {
				for (int n; (n = in.read(buffer)) > 0 && mine == session;) {
					read += n;
					int percent = length > 0 ? (int) (read * 100 / length) : 0;
					if (percent != shown) {
						shown = percent;
						// bytes a millisecond: kB/s
						report(mine, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, (int) (read / Math.max(1, System.currentTimeMillis() - begin)));
						report(mine, BUFFERED, percent);
					}
				}
			}
			report(mine, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		} catch (Exception e) {
			report(mine, ERROR, 0);
		}
	}

	/** Hands a report to the listeners on the main thread. */
	private void report(final int mine, final int what, final int extra) {
		main.post(new Runnable() {
			public void run() {
				if (mine != session) {
					return;
				}
				if (what == ERROR) {
					session++;
					pause();
					new AlertDialog.Builder(getContext()).setMessage("无法播放该视频").setPositiveButton("确定", null).show();
				} else if (what == PREPARED) {
					prepared = true;
					if (onPrepared != null) {
						onPrepared.onPrepared(player);
					}
					if (wanted) {
						start();
					}
				} else if (what == BUFFERED) {
					if (onBuffering != null) {
						onBuffering.onBufferingUpdate(player, extra);
					}
				} else if (onInfo != null) {
					onInfo.onInfo(player, what, extra);
				}
			}
		});
	}

	public Uri getVideoURI() {
		return uri;
	}

	/** Shows the controller below the video, in the video's own parent. */
	public void setMediaController(MediaController controller) {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null && controller.getParent() == null) {
			parent.addView(controller, parent.indexOfChild(this) + 1);
		}
		controller.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	/** Plays once prepared; asked before, it plays when the stream is prepared. */
	public void start() {
		wanted = true;
		if (!playing && prepared) {
			startedAt = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void pause() {
		position = getCurrentPosition();
		playing = wanted = false;
	}

	/** Stops playing and reading the stream: no more reports. */
	public void stopPlayback() {
		pause();
		session++;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
	}

	public void seekTo(long msec) {
		position = msec;
		startedAt = SystemClock.uptimeMillis();
	}
}
