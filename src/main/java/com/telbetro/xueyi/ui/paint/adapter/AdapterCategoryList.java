/*
 * Fills a list view with one text row per Entry, showing the entry's name in blue when its entry
 * id matches the selected id and in black otherwise.
 */
package com.telbetro.xueyi.ui.paint.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;

import java.util.List;

public class AdapterCategoryList extends BaseAdapter {

	private List<Entry> entrys;
	private Activity context;
	/**
	 * Holds an entry id, not a row position; getView compares each row's entry id against it.
	 */
	private int selId;
	
	public AdapterCategoryList(List<Entry> entrys,Activity context,int selectEntrtId){
		this.entrys = entrys;
		this.context = context;
		this.selId = selectEntrtId;
	}

	@Override
	public int getCount() {
		return entrys.size();
	}

	@Override
	public Object getItem(int arg0) {
		return entrys.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids here are row positions, so they shift when the list changes.
		return arg0;
	}
	
	/**
	 * Only stores the id, so the caller must call notifyDataSetChanged before visible rows are
	 * recolored.
	 */
	public void setSelId(int selId){
		this.selId = selId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Entry entry = entrys.get(position);
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.item_paint_category_list, null);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.item_text);
		itemText.setText(entry.getName());
		
		// Both branches set a color, so a recycled row never keeps the highlight of the entry it
		// showed before.
		if(entry.getEntryId() == selId){
			itemText.setTextColor(context.getResources().getColor(R.color.theme_blue_color));
		}else{
			itemText.setTextColor(context.getResources().getColor(R.color.black));
		}
		convertView.setTag(entry);
		return convertView;
	}

}
