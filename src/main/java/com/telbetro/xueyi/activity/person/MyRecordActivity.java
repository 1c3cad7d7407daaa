/*
 * Lists the viewing history kept in the local database and opens a video's detail screen when a
 * row is tapped. initData reads every row from XueYiDao.selectHistory into maps once in onCreate,
 * before initView builds the RecordAdapter on that list. Edit toggles the adapter's edit mode by
 * the button's label, and item clicks pass the row's fields on to VideoDesActivity.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.adapter.RecordAdapter;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.widget.IntentToOther;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 观看记录
 */
public class MyRecordActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView txt_EditOrCancel;// 编辑or取消
	private ListView lv_Movies;// 观看记录列表
	private List<HashMap<String, String>> list_data;// 数据列表
	private RecordAdapter myAdapter;// 列表适配器
	private LinearLayout ll_Back;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecord);
		initData();
		initView();
	}

	// 初始化数据
	private void initData() {
		list_data = new ArrayList<HashMap<String, String>>();
		XueYiDao dao = new XueYiDao(this, 1);
		Cursor c = dao.selectHistory();
		try {
			// Columns are read by position, 0 title, 1 image, 2 vid, 3 id, so they depend on the
			// column order of the selectHistory query. An empty cursor leaves the list empty, an
			// exception keeps the rows read so far, and the cursor is closed either way.
			if (c.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", c.getString(0));
					map.put("image", c.getString(1));
					map.put("vid", c.getString(2));
					map.put("id", c.getString(3));
					list_data.add(map);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void initView() {
		txt_EditOrCancel = (TextView) findViewById(R.id.txt_myrecord_edit);
		lv_Movies = (ListView) findViewById(R.id.lv_myreconrd_movies);
		ll_Back = (LinearLayout) findViewById(R.id.ll_myrecord_back);
		ll_Back.setOnClickListener(this);
		// Must run after initData, because the adapter is built on list_data.
		myAdapter = new RecordAdapter(this, list_data);
		lv_Movies.setAdapter(myAdapter);
		lv_Movies.setOnItemClickListener(this);
	}

	/**
	 * 编辑
	 */
	public void Edit(View v) {
		System.out.println("-------------"
				+ txt_EditOrCancel.getText().toString() + "----------------");
		// Same label-driven toggle as on the collection screen, but without a notifyDataSetChanged
		// call here.
		if (txt_EditOrCancel.getText().toString()
				.equals(getString(R.string.edit))) {
			txt_EditOrCancel.setText(getString(R.string.cancel));
			myAdapter.upView(true);
		} else {
			txt_EditOrCancel.setText(getString(R.string.edit));
			myAdapter.upView(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_myrecord_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// The "image" value is passed as first_image, the same keys the collection screen sends to
		// VideoDesActivity.
		bundle.putString("vid", (String) myAdapter.getItem(arg2).get("vid"));
		bundle.putString("first_image", (String) myAdapter.getItem(arg2)
				.get("image"));
		bundle.putString("title", (String) myAdapter.getItem(arg2).get("title"));
		bundle.putString("id", (String) myAdapter.getItem(arg2).get("id"));
		new IntentToOther(this, VideoDesActivity.class, bundle);
	}
}
