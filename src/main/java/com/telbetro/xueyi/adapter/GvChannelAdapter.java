/*
 * Fills a grid with square channel tiles from maps holding "imageUrl" and "title". Each tile's
 * side is one third of the width passed to the constructor. The picture goes through ImageLoader,
 * and the layout behind it gets a placeholder when the URL is blank. The single-argument
 * constructor sets only the inflater, so the list and the image loader exist only when the
 * three-argument constructor is used.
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

public class GvChannelAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<HashMap<String, Object>> list_channel;

	private ImageLoader mImageLoader;
	
	private ViewHolder viewHolder;
	
	/**
	 * Pixel width that getView splits into three; for example, 1080 gives tiles of 360 by 360.
	 */
	private int width;

	public GvChannelAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the adapter's own copy of the data; the grid shows the change only after the caller
	 * notifies it.
	 */
	public void deleteList() {
		list_channel.clear();
	}

	/**
	 * Adds to the existing entries rather than replacing them; call deleteList first to swap in a
	 * new set.
	 */
	public void updataList(List<HashMap<String, Object>> list_channel) {

		this.list_channel.addAll(list_channel);
	}

	public GvChannelAdapter(Context context,
			List<HashMap<String, Object>> list_channel,int width) {
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		// The entries are copied, so later changes to the caller's list do not reach the grid.
		this.list_channel = new ArrayList<HashMap<String, Object>>();
		this.list_channel.addAll(list_channel);
		this.width=width;
	}

	@Override
	public int getCount() {
		return list_channel.size();
	}

	@Override
	public Object getItem(int position) {
		return list_channel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_picture_menu, null);
		viewHolder=new ViewHolder();
		viewHolder.iv_picture_menu_item = (ImageView) convertView
				.findViewById(R.id.iv_pic_item);
		viewHolder.tv_picture_menu_item_title = (TextView) convertView
				.findViewById(R.id.tv_picture_menu_item_title);
		viewHolder.rl_picture_menu_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_picture_menu_item);
		
		// AbsListView.LayoutParams is used because the row view is placed directly into the grid.
		viewHolder.rl_picture_menu_item.setLayoutParams(new AbsListView.LayoutParams(width / 3, width / 3));
		// A blank URL puts the placeholder on the surrounding layout rather than on the ImageView;
		// both "imageUrl" and "title" must be non-null, since toString is called on them.
		if (comFunction.isNullorSpace(list_channel.get(position).get("imageUrl")
				.toString())) {
			viewHolder.rl_picture_menu_item
					.setBackgroundResource(R.drawable.bg_item_message);
		} else {
			mImageLoader.DisplayImage(list_channel.get(position)
					.get("imageUrl").toString(),
					viewHolder.iv_picture_menu_item, false);
			System.out.println(position + "---->"
					+ list_channel.get(position).get("imageUrl"));
		}
		viewHolder.tv_picture_menu_item_title.setText(list_channel.get(position)
				.get("title").toString());
		
		return convertView;
	}

	public class ViewHolder {

		private ImageView iv_picture_menu_item;

		private RelativeLayout rl_picture_menu_item;

		private TextView tv_picture_menu_item_title;
	}

}
