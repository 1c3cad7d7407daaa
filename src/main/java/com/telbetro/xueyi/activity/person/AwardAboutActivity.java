package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telbetro.xueyi.R;

/**
 * Rules of a lottery activity: the HTML handed over in the "about" extra (it may be missing when
 * the activity list did not load).
 */
public class AwardAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_about);
		findViewById(R.id.ll_award_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String about = getIntent().getStringExtra("about");
		WebView webView = (WebView) findViewById(R.id.wv_award_about);
		webView.loadDataWithBaseURL("", "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
				+ (about == null ? "" : about) + "</body></html>", "text/html", "utf-8", null);
	}
}
