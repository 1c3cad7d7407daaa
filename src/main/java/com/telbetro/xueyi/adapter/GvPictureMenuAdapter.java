/*
 * Fills a grid with square picture-menu tiles from maps holding "title" and "first_image". Each
 * tile's side is a third of the width given to the constructor. The image goes through
 * ImageLoader, and a placeholder background is used when the URL is blank. The adapter reads the
 * caller's list directly, so changes the caller makes to it show up on the next refresh.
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

import java.util.HashMap;
import java.util.List;

public class GvPictureMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Pixel width that the tiles divide by three; for example, 720 gives 240 by 240.
	 */
	private int width;

	private List<HashMap<String, Object>> list;

	private ImageLoader mImageLoader;
	
	private ViewHolder viewHolder;

	public GvPictureMenuAdapter(Context context,
			List<HashMap<String, Object>> list,int width) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mImageLoader = new ImageLoader(context);
		this.width=width;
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
		// A new view is inflated on every call and convertView is not used, so no holder is stored
		// as a tag.
		View view = inflater.inflate(R.layout.item_picture_menu, null);
		viewHolder=new ViewHolder();
		viewHolder.iv_picture_menu_item = (ImageView) view
				.findViewById(R.id.iv_pic_item);
		viewHolder.tv_picture_menu_item_title = (TextView) view
				.findViewById(R.id.tv_picture_menu_item_title);
		viewHolder.rl_picture_menu_item = (RelativeLayout) view
				.findViewById(R.id.rl_picture_menu_item);

		// Each map needs non-null "title" and "first_image" values, because toString is called on
		// both.
		viewHolder.tv_picture_menu_item_title.setText(list.get(position)
				.get("title").toString());
		
		
		viewHolder.rl_picture_menu_item.setLayoutParams(new AbsListView.LayoutParams(width / 3, width / 3));
		// A blank URL sets the placeholder as the ImageView's background; otherwise the loader
		// fills the same ImageView.
		if (comFunction.isNullorSpace(list.get(position).get("first_image")
				.toString()))
			viewHolder.iv_picture_menu_item
					.setBackgroundResource(R.drawable.bg_item_message);
		else
			mImageLoader.DisplayImage(list.get(position).get("first_image")
					.toString(), viewHolder.iv_picture_menu_item, false);
		return view;
	}

	public class ViewHolder {

		private ImageView iv_picture_menu_item;

		private RelativeLayout rl_picture_menu_item;

		private TextView tv_picture_menu_item_title;
	}

}
