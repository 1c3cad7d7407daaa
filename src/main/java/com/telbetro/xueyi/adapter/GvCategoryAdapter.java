/*
 * Holds a private copy of the rows and fills a tile for each with adpter_video_list. Its own
 * ImageLoader puts first_image into the tile's image view, and title and size go into its text
 * views.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picture tiles (image, title, size) of a category or of the related pictures. Keeps its own copy of
 * the rows, so clearList does not touch the caller's list.
 */
public class GvCategoryAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * One loader per adapter, so each grid has its own memory cache of decoded images.
	 */
	private final ImageLoader imageLoader;
	private final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public GvCategoryAdapter(Context context, List<HashMap<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
		this.list.addAll(list);
	}

	public void clearList() {
		list.clear();
	}

	/**
	 * Appends to the current rows. Call clearList first to replace them, then
	 * notifyDataSetChanged.
	 */
	public void updateList(List<HashMap<String, Object>> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adpter_video_list, null);
		}
		// Every row needs non-null "first_image", "title" and "size", since toString is called on
		// each.
		HashMap<String, Object> row = list.get(position);
		// The loader records this view against the URL. A recycled tile therefore ends up with the
		// latest URL's image, even if an earlier load finishes later.
		imageLoader.DisplayImage(row.get("first_image").toString(), (ImageView) convertView.findViewById(R.id.iv_video), false);
		((TextView) convertView.findViewById(R.id.tv_video_title)).setText(row.get("title").toString());
		((TextView) convertView.findViewById(R.id.tv_video_size)).setText(row.get("size").toString());
		return convertView;
	}
}
