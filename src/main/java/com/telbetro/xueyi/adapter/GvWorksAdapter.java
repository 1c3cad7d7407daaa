/*
 * Displays a grid of works from maps holding "firstIamge" and "title", reusing the work-tile
 * layout. Each tile is a square one third of the width passed in. The adapter owns its copy of the
 * entries: clearList empties it and setList appends to it, and the grid shows either change only
 * after the caller notifies it.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GvWorksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list;

	private int width;

	private ImageLoader mImageLoader;

	private ViewHolder viewHolder;

	public void clearList() {
		list.clear();
	}

	/**
	 * Despite its name this appends to the current entries; call clearList first to replace them.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		this.list.addAll(list);
	}

	public GvWorksAdapter(Context context, List<HashMap<String, Object>> list,
			int width) {
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		this.width = width;
		this.list = new ArrayList<HashMap<String, Object>>();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_pingjuan_info_work, null);

		viewHolder = new ViewHolder();
		viewHolder.ll_picture_menu_item = (ImageView) view
				.findViewById(R.id.iv_pingjuan_info_work_img);
		viewHolder.tv_picture_menu_item_title = (TextView) view
				.findViewById(R.id.tv_pingjuan_info_work_name);
		viewHolder.rl_bodyer = (RelativeLayout) view
				.findViewById(R.id.rl_bodyer);

		// For example, a width of 900 gives tiles of 300 by 300.
		viewHolder.rl_bodyer.setLayoutParams(new AbsListView.LayoutParams(
				width / 3, width / 3));
		// The key is read exactly as "firstIamge", and it must be non-null; when it is blank the
		// work-specific placeholder is set as the ImageView's background.
		if (comFunction.isNullorSpace(list.get(position).get("firstIamge")
				.toString()))
			viewHolder.ll_picture_menu_item
					.setBackgroundResource(R.drawable.bg_pingjuan_info_work);
		else {
			// The flag is set on the shared loader just before each request; what it changes lies
			// inside ImageLoader.
			mImageLoader.setIs_src(true);
			mImageLoader.DisplayImage(list.get(position).get("firstIamge")
					.toString(), viewHolder.ll_picture_menu_item, false);
		}
		// "title" must be present and non-null, because toString is called on it.
		viewHolder.tv_picture_menu_item_title.setText(list.get(position)
				.get("title").toString());
		return view;
	}

	public class ViewHolder {

		private ImageView ll_picture_menu_item;

		private TextView tv_picture_menu_item_title;

		private RelativeLayout rl_bodyer;
	}

}
