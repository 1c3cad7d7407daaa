package com.telbetro.xueyi.activity.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telbetro.xueyi.widget.sPreferences;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen player for the video with the extra "vid", from the same stream as VideoDesActivity and from the
 * position it saved ("mPosition") when it paused.
 */
public class VideoFillScreanActivity extends Activity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoView = new VideoView(this);
		setContentView(mVideoView);
		mVideoView.setVideoURI(Uri.parse("http://v.polyv.net/uc/video/getMp4?vid=" + getIntent().getStringExtra("vid")));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.seekTo(new sPreferences(this).getSp().getLong("mPosition", 0));
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}
}
