/*
 * Builds one list of downloads: the rows Utils.getDowning returns, followed by the finished rows
 * (isover 1) from XueYiDao. Any message to the handler handed to Utils rebuilds the whole list,
 * and onDestroy takes that handler back.
 */
package com.telbetro.xueyi.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.MovieBufferAdapter;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.widget.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * The local downloads: the running and paused ones that widget.Utils holds, then the finished
 * ones from the download table. Progress from the downloads refreshes the list.
 */
@SuppressLint("HandlerLeak")
public class MyBufferActivity extends Activity {
	private MovieBufferAdapter adapter;
	private XueYiDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybuffer);
		dao = new XueYiDao(this, 0);
		// The adapter gets the first snapshot here, and the handler below replaces it with a fresh
		// one.
		adapter = new MovieBufferAdapter(this, this, downloads());
		((ListView) findViewById(R.id.lv_mybuffer)).setAdapter(adapter);
		findViewById(R.id.ll_mybuffer_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The message content is ignored; every message clears the adapter, refills it from
		// downloads() and redraws the list.
		Utils.setUiHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				adapter.clearList();
				adapter.updataList(downloads());
				adapter.notifyDataSetChanged();
			}
		});
	}

	private List<HashMap<String, Object>> downloads() {
		List<HashMap<String, Object>> list = Utils.getDowning();
		for (HashMap<String, Object> row : dao.queryInfo(1)) {
			// Skips a finished row whose movie_vid Utils.vidList still holds, so the same video is
			// not listed twice.
			if (!Utils.vidList.contains(row.get("movie_vid"))) {
				list.add(row);
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts null in place of the handler set in onCreate, so registration follows this screen's
		// lifetime.
		Utils.setUiHandler(null);
	}
}
