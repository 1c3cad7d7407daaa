/*
 * Shows search results as image-only rows built from the same row layout as the group list, one
 * per Entry. The image is loaded from the entry's loading image and image URL. A null list becomes
 * an empty one, so the count and lookups always work on a list.
 */
package com.telbetro.xueyi.ui.paint.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

public class AdapterPaintSearch extends BaseAdapter {

	private List<Entry> datas;
	private FragmentActivity context;
	

	public AdapterPaintSearch(FragmentActivity context, List<Entry> datas){
		this.datas = datas;
		this.context = context;
		// Guarantees a non-null list for getCount and getItem.
		if(datas == null)
			this.datas = new ArrayList<Entry>();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Item ids are entry ids, so duplicates in the results share an id.
		return datas.get(position).getEntryId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry entry = datas.get(position);
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.item_paint_group, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_ic);
		// Unlike the group adapter, this passes the loading image and URL separately rather than
		// the Entry.
		UiLogicUtls.setImage(context, img,entry.getLoadingImg(), entry.getImgUrl());
		// The tag lets a click handler get the Entry that the row shows.
		convertView.setTag(entry);
		return convertView;
	}

}
