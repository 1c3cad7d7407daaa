/*
 * Fills one item_share cell per title with the title and the icon at the same index. The cell
 * count comes from titles alone.
 */
package com.telbetro.xueyi.dialog.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;

/**
 * Share targets of DlgVideoShare2: titles and icons are parallel arrays, one grid cell each.
 */
public class AdapterDlgShare extends BaseAdapter {

	private Activity context;
	/**
	 * Empty until setData, so the grid starts with no cells.
	 */
	private String[] titles = {};
	private int[] icons = {};

	public AdapterDlgShare(Activity context) {
		this.context = context;
	}

	/**
	 * Unlike the other adapters, redraws by itself. titles and icons must be non-null, and icons
	 * at least as long as titles, or getView runs past its end.
	 */
	public void setData(String[] titles, int[] icons) {
		this.titles = titles;
		this.icons = icons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated from the activity's own inflater. A recycled cell is refilled.
			convertView = context.getLayoutInflater().inflate(R.layout.item_share, null);
		}
		((ImageView) convertView.findViewById(R.id.share_img)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.share_title)).setText(titles[position]);
		return convertView;
	}
}
