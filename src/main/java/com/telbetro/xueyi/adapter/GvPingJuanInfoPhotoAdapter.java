/*
 * Shows the chosen photos in a grid and always adds one extra cell after them. That last cell
 * shows btn_pingjuan_add_photo and a visible add label.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbetro.xueyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos chosen for a work, followed by one "add" cell at index getList().size().
 */
public class GvPingJuanInfoPhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Bitmap> list = new ArrayList<Bitmap>();

	public GvPingJuanInfoPhotoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list. Adding or removing bitmaps changes the grid once notifyDataSetChanged
	 * is called.
	 */
	public List<Bitmap> getList() {
		return list;
	}

	public void setList(List<Bitmap> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// One more than the photos: for example, 3 photos give 4 cells, and position 3 is the add
		// cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it gives null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates anew every time instead of reusing convertView, so the add label made visible
		// in the last cell never shows up on a photo cell.
		convertView = inflater.inflate(R.layout.item_pingjuan_info_photo, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pingjuan_info_photo);
		if (position < list.size()) {
			iv.setImageBitmap(list.get(position));
		} else {
			iv.setImageResource(R.drawable.btn_pingjuan_add_photo);
			convertView.findViewById(R.id.tv_pingjuan_info_photo_add).setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
