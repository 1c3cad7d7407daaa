/*
 * Reuses the parent's copied rows, inflater and clear and append methods. Only the row layout
 * changes, adding a "title" field before "date" and "coin".
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.xueyi.R;

import java.util.HashMap;
import java.util.List;

/** Rows of the spending history: what was bought, date and coins ("title", "date", "coin"). */
public class XiaoFeiAdapter extends ChongZhiAdapter {

	public XiaoFeiAdapter(Context context, List<HashMap<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is refilled, not inflated again.
			convertView = inflater.inflate(R.layout.item_record_xiaofei, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_xiaofei_title)).setText(list.get(position).get("title"));
		((TextView) convertView.findViewById(R.id.tv_xiaofei_date)).setText(list.get(position).get("date"));
		((TextView) convertView.findViewById(R.id.tv_xiaofei_coin)).setText(list.get(position).get("coin"));
		return convertView;
	}
}
