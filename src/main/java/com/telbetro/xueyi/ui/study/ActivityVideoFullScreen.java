/*
 * Plays a video full screen using the "filePath" and "vid" extras set by ActivityVideo's
 * full-screen callback. A non-empty path is played as a local URI with the buffering indicator
 * hidden. Otherwise the vid is streamed at PBGlobal.VIDEO_BIT_RATE, with the progress bar acting
 * as the buffering indicator.
 */
package com.telbetro.xueyi.ui.study;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.widget.polyv.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全屏点播视频播放
 */
public class ActivityVideoFullScreen extends ActivityBase {
	private String vid;
	private String path;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private IjkVideoView videoview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_full_screen);
		vid = getIntent().getStringExtra("vid");
		path = getIntent().getStringExtra("filePath");
		// The progress bar must be found before it is set as the buffering indicator, and it is
		// hidden again for local files.
		progressBar=(ProgressBar) findViewById(R.id.loadingprogress);
		videoview = (IjkVideoView) findViewById(R.id.full_videoview);
		mediaController = new MediaController(this, true);
		videoview.setMediaController(mediaController);
		videoview.setMediaBufferingIndicator(progressBar);
		// Both null and empty are checked, because ActivityVideo passes an empty or missing path
		// when nothing has been downloaded.
		if (path != null && path.length() > 0) {
			progressBar.setVisibility(View.GONE);
			videoview.setVideoURI(Uri.parse(path));
		} else {
			videoview.setVid(vid,PBGlobal.VIDEO_BIT_RATE);
		}
		videoview.setVideoLayout(1);
		videoview.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
			}
		});
	}
}
