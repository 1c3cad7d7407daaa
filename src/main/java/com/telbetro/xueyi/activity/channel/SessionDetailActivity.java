/*
 * Puts the string extra "description" of the opening intent into tv_session_description; when the
 * extra is missing, setText gets null and the text view shows nothing.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telbetro.xueyi.R;

/**
 * One category of a studio, shown inside SessionActivity: its description.
 */
public class SessionDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_detail);
		((TextView) findViewById(R.id.tv_session_description)).setText(getIntent().getStringExtra("description"));
	}
}
