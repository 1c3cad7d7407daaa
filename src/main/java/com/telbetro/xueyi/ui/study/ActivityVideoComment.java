/*
 * Shows a screen titled "视频评论" whose back button finishes it; the layout supplies everything else,
 * and no data is loaded in this class.
 */
package com.telbetro.xueyi.ui.study;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.ui.ActivityBase;

/**
 * 视频评论
 */
public class ActivityVideoComment extends ActivityBase{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment);
		initView();
	}

	private void initView() {
		// The back button is the only view given a click listener here.
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText("视频评论");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} 
	}
}
