// Stand-in for the Vitamio player SDK (io.vov.vitamio.widget.VideoView): a plain view that takes the
// video's URI, reports prepared and buffering to the listeners the app sets once it has one, and keeps
// the play position while it plays (no decoding: there is no video service here).
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	private final MediaPlayer player = new MediaPlayer();
	private Uri uri;
	private boolean playing;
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
		post(new Runnable() {
			public void run() {
				if (onPrepared != null) {
					onPrepared.onPrepared(player);
				}
				if (onBuffering != null) {
					onBuffering.onBufferingUpdate(player, 100);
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

	public void start() {
		if (!playing && uri != null) {
			startedAt = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	public void stopPlayback() {
		pause();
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
