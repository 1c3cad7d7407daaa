/*
 * Shows the rows of the recharge history, one row layout each, filled from string maps. The list
 * is a copy, so clearList and setList change only the adapter's rows, never the caller's. Neither
 * method redraws, so callers call notifyDataSetChanged after them.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Rows of the recharge history: date and coins ("date", "coin"). */
public class ChongZhiAdapter extends BaseAdapter {

	/**
	 * Protected so that XiaoFeiAdapter can reuse the inflater and the rows.
	 */
	protected LayoutInflater inflater;
	protected List<HashMap<String, String>> list;

	public ChongZhiAdapter(Context context, List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		// A null argument would throw here, because the ArrayList copy constructor needs a list.
		this.list = new ArrayList<HashMap<String, String>>(list);
	}

	public void clearList() {
		list.clear();
	}

	/** Appends; call clearList first to replace the rows. */
	public void setList(List<HashMap<String, String>> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates against parent without attaching, so the row keeps its layout params. A
			// recycled convertView is refilled instead of inflated again.
			convertView = inflater.inflate(R.layout.item_record_chongzhi, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_chongzhi_date)).setText(list.get(position).get("date"));
		((TextView) convertView.findViewById(R.id.tv_chongzhi_coin)).setText(list.get(position).get("coin"));
		return convertView;
	}
}
