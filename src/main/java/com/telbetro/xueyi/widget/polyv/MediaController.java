/*
 * Inflates the control bar and drives it from the MediaPlayerControl given by setMediaPlayer,
 * which has to be set before show or any button is used. show makes the bar visible and starts a
 * one-second refresh of the seek bar, the times and the play/pause icon, which repeats while the
 * player plays. The seek bar uses a 0 to 1000 scale, mapped to the duration in both directions.
 * setAnchorView moves the bar into the anchor's view group, and the full-screen button, shown only
 * outside full screen, just calls the callback.
 */
package com.telbetro.xueyi.widget.polyv;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkBaseMediaController;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;

/**
 * The player's control bar (layout ijkmedia_controller): play/pause, position, seek bar, duration
 * and, outside full screen, the full-screen button, which hands over to the full-screen callback.
 */
public class MediaController extends IjkBaseMediaController implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private android.widget.MediaController.MediaPlayerControl player;
	private ICallback fullScreenCallback;
	private final ImageButton playPause;
	private final SeekBar seekBar;
	private final TextView timeCurrent, timeTotal;

	/**
	 * Reposts itself every second while playing; after a pause it stops following one last update,
	 * and show starts it again.
	 */
	private final Runnable update = new Runnable() {
		public void run() {
			updateProgress();
			if (player != null && player.isPlaying()) {
				postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Activity activity, boolean isFullScreen) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.ijkmedia_controller, this);
		playPause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		playPause.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(this);
		timeCurrent = (TextView) findViewById(R.id.mediacontroller_time_current);
		timeTotal = (TextView) findViewById(R.id.mediacontroller_time_total);
		View change = findViewById(R.id.videochange);
		change.setOnClickListener(this);
		change.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
		// Hidden until show is called.
		setVisibility(View.GONE);
	}

	@Override
	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		this.player = player;
	}

	/** Lays the bar over the bottom of the anchor (its parent, if the anchor is not a group). */
	@Override
	public void setAnchorView(View view) {
		// The bottom gravity comes from FrameLayout params, which take effect when this parent is
		// a FrameLayout.
		ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
		// Skips re-adding when already in that parent; otherwise it detaches from the old parent
		// first, since a view can have only one parent.
		if (getParent() != parent) {
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	public void setFullScreenCallback(ICallback callback) {
		fullScreenCallback = callback;
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		// Removing before posting keeps repeated show calls from running several refresh loops at
		// once.
		removeCallbacks(update);
		post(update);
	}

	private void updateProgress() {
		int duration = player.getDuration();
		int position = player.getCurrentPosition();
		if (duration > 0) {
			// Position in thousandths of the duration, computed in long so that large millisecond
			// products don't overflow, e.g. 90,000 of 360,000 ms gives 250.
			seekBar.setProgress((int) (1000L * position / duration));
		}
		timeCurrent.setText(time(position));
		timeTotal.setText(time(duration));
		playPause.setImageResource(player.isPlaying() ? R.drawable.media_pause : R.drawable.media_play);
	}

	private static String time(int ms) {
		// Negative times show as 00:00, and minutes don't roll over into hours, e.g. 3,725,000 ms
		// gives "62:05".
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mediacontroller_play_pause) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
			// show refreshes the icon and restarts the update loop, which stopped while the player
			// was paused.
			show();
		} else if (v.getId() == R.id.videochange && fullScreenCallback != null) {
			fullScreenCallback.callback(null);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only user drags seek, because setProgress from updateProgress also lands here with
		// fromUser false; e.g. progress 500 of a 360,000 ms duration seeks to 180,000.
		if (fromUser && player.getDuration() > 0) {
			player.seekTo((int) ((long) player.getDuration() * progress / 1000));
			updateProgress();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
