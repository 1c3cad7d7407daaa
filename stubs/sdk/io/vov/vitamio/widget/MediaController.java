// Stand-in for the Vitamio player SDK (io.vov.vitamio.widget.MediaController), with the app's own
// full-screen hook (OnMyClickListener): a bar with a play/pause button and a full-screen button.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * This stub is a fixed row of two buttons that stays shown. Vitamio's controller also has a seek
 * bar and hides itself after a timeout.
 */
public class MediaController extends LinearLayout {
	public interface OnMyClickListener {
		void OnClick();
	}

	private VideoView player;
	private OnMyClickListener onMyClick;
	private final Button pause, fullScreen;

	public MediaController(Context context) {
		super(context);
		pause = new Button(context);
		pause.setText("暂停");
		pause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
					pause.setText("播放");
				} else {
					player.start();
					pause.setText("暂停");
				}
			}
		});
		fullScreen = new Button(context);
		fullScreen.setText("全屏");
		fullScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (onMyClick != null) {
					onMyClick.OnClick();
				}
			}
		});
		addView(pause);
		addView(fullScreen);
	}

	void setMediaPlayer(VideoView player) {
		this.player = player;
	}

	public void setOnMyClickListener(OnMyClickListener l) {
		onMyClick = l;
	}
}
