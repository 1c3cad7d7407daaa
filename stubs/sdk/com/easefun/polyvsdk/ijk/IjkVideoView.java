// Stand-in for the Polyv SDK's IjkVideoView (an ijkplayer video view). No decoding and no network: it takes a vid or a path,
// prepares it on the next turn of the main loop, starts by itself and plays on the clock (DURATION ms); the position is kept
// across pause and seek, and the end comes as a status. It draws the source it plays.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController.MediaPlayerControl;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements MediaPlayerControl, IMediaPlayer {
	public interface OnVideoStatusListener {
		void onStatus(int status);
	}

	public static final int STATE_PREPARING = 1, STATE_PREPARED = 2, STATE_PLAYING = 3, STATE_PAUSED = 4,
			STATE_PLAYBACK_COMPLETED = 5;
	static final int DURATION = 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();
	private View bufferingIndicator;
	private IjkBaseMediaController controller;
	private OnPreparedListener preparedListener;
	private OnVideoStatusListener statusListener;
	private String source;
	private boolean prepared, playing;
	private int position;
	private long startedAt;

	private final Runnable prepare = new Runnable() {
		public void run() {
			prepared = true;
			status(STATE_PREPARED);
			if (bufferingIndicator != null) bufferingIndicator.setVisibility(GONE);
			if (preparedListener != null) preparedListener.onPrepared(IjkVideoView.this);
			start();
			if (controller != null) controller.show();
		}
	};
	private final Runnable completion = new Runnable() {
		public void run() {
			position = DURATION;
			playing = false;
			status(STATE_PLAYBACK_COMPLETED);
		}
	};

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
	}

	public void setMediaBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void setMediaController(IjkBaseMediaController controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
	}

	/**
	 * The layout argument is ignored in this stub, whereas the real view rescales the video to the
	 * chosen layout mode.
	 */
	public void setVideoLayout(int layout) {
	}

	public void setOnVideoStatusListener(OnVideoStatusListener l) {
		statusListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setVid(String vid, int bitRate) {
		open("vid:" + vid + "@" + bitRate);
	}

	public void setVideoPath(String path) {
		open(path);
	}

	public void setVideoURI(Uri uri) {
		open(uri.toString());
	}

	private void open(String src) {
		handler.removeCallbacks(prepare);
		handler.removeCallbacks(completion);
		source = src;
		prepared = playing = false;
		position = 0;
		if (bufferingIndicator != null) bufferingIndicator.setVisibility(VISIBLE);
		status(STATE_PREPARING);
		invalidate();
		handler.post(prepare);
	}

	private void status(int s) {
		if (statusListener != null) statusListener.onStatus(s);
	}

	public void start() {
		if (!prepared || playing) return;
		if (position >= DURATION) position = 0;
		playing = true;
		startedAt = SystemClock.uptimeMillis() - position;
		handler.postDelayed(completion, DURATION - position);
		status(STATE_PLAYING);
	}

	public void pause() {
		if (!playing) return;
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completion);
		status(STATE_PAUSED);
	}

	public int getDuration() {
		return prepared ? DURATION : -1;
	}

	public int getCurrentPosition() {
		return playing ? (int) Math.min(DURATION, SystemClock.uptimeMillis() - startedAt) : position;
	}

	public void seekTo(int pos) {
		boolean was = playing;
		pause();
		position = Math.max(0, Math.min(DURATION, pos));
		if (was) start();
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * A fixed 100 once prepared (0 before), unlike the real player, which reports how much has
	 * actually been buffered.
	 */
	public int getBufferPercentage() {
		return prepared ? 100 : 0;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Draws the source string as text where the real view renders decoded video frames.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (source != null) canvas.drawText(source, 16, getHeight() / 2f, paint);
	}
}
