/*
 * Static screen that shows a layout with a titled top bar and closes when the back area is tapped.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.ui.ActivityBase;

public class ActivityWeixinDaily extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_daily);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.weixin_daily);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back is the only view with a click listener here.
		if (v.getId() == R.id.back_layout) {
			finish();
		}
	}
}
