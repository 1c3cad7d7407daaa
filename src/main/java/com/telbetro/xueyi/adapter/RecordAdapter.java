/*
 * Lists history records from maps holding a title, an image and an id, and lets the user delete
 * them. The adapter keeps the caller's list itself, not a copy, so a deletion in onClick also
 * changes that list. upView switches every row between normal and edit mode, where a delete area
 * appears. The adapter is the click listener for every delete button and finds the row through the
 * position stored as the button's tag.
 */
package com.telbetro.xueyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.db.XueYiDao;

import java.util.HashMap;
import java.util.List;

public class RecordAdapter extends BaseAdapter implements View.OnClickListener {
	private List<HashMap<String, String>> list_data;
	private LayoutInflater inflater;
	private XueYiDao dao;
	private boolean ISEDIT = false;
	private ImageLoader mImageLoader; // 异步下载图片
	private DisplayMetrics dm;

	public RecordAdapter(Context context,
			List<HashMap<String, String>> list_data) {
		this.list_data = list_data;
		inflater = LayoutInflater.from(context);
		dao = new XueYiDao(context, 0);
		this.mImageLoader = new ImageLoader(context);
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	public void upView(boolean isEdit) {
		ISEDIT = isEdit;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and tags the button with the current position. After a
		// removal, the refresh therefore gives the remaining rows their shifted positions.
		View view = inflater.inflate(R.layout.item_record_movie, null);
		LinearLayout ll_Delete = (LinearLayout) view
				.findViewById(R.id.ll_reconrd_delete);
		Button btn_Delete = (Button) view.findViewById(R.id.btn_reconrd_delete);
		TextView tv_title = (TextView) view.findViewById(R.id.txt_record_title);
		ImageView iv_photo = (ImageView) view
				.findViewById(R.id.iv_record_movie);
		tv_title.setText(list_data.get(position).get("title"));
		iv_photo.setLayoutParams(new LinearLayout.LayoutParams(
				dm.widthPixels / 5 * 2, (dm.widthPixels / 75) * 16));
		mImageLoader.DisplayImage(list_data.get(position).get("image"),
				iv_photo, false);
		if (ISEDIT) {
			ll_Delete.setVisibility(View.VISIBLE);
		} else {
			ll_Delete.setVisibility(View.GONE);
		}
		btn_Delete.setTag(position);
		btn_Delete.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		System.out.println("-------------" + position + "----------------");
		// The database record is deleted before the entry leaves the list, because its id is read
		// from that entry.
		dao.deleteHistory(list_data.get(position).get("id"));
		list_data.remove(position);
		this.notifyDataSetChanged();
	}

}
