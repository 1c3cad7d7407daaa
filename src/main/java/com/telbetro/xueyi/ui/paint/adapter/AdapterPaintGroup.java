/*
 * Fills a list or grid with one image-only row per Entry, passing the whole Entry to
 * UiLogicUtls.setImage. A null list becomes an empty one, and the caller's list is kept as given.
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

public class AdapterPaintGroup extends BaseAdapter {

	private List<Entry> datas;
	private FragmentActivity context;
	
	public AdapterPaintGroup(FragmentActivity context, List<Entry> datas){
		this.datas = datas;
		this.context = context;
		// Keeps getCount at zero instead of throwing on a null list.
		if(datas == null)
			this.datas = new ArrayList<Entry>();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids come from entry ids, not from positions.
		return datas.get(arg0).getEntryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Entry entry = datas.get(position);
		// Recycled rows skip inflation, and their image is replaced below.
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.item_paint_group, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_ic);
		UiLogicUtls.setImage(context, img,entry);
		// Click handlers can read the Entry back from the row's tag.
		convertView.setTag(entry);
		return convertView;
	}

}
