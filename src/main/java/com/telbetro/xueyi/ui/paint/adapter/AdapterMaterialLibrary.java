/*
 * Fills a list or grid with one row per Entry, showing its name and an image that
 * UiLogicUtls.setImage loads from the entry's loading image and image URL. The constructor turns a
 * null list into an empty one, and it keeps the caller's list as given.
 */
package com.telbetro.xueyi.ui.paint.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialLibrary extends BaseAdapter {

	private List<Entry> datas;
	private FragmentActivity context;
	
	public AdapterMaterialLibrary(FragmentActivity context, List<Entry> datas){
		this.datas = datas;
		this.context = context;
		// Without this, getCount and every lookup would throw on a null list.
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
		// Item ids are entry ids, so two entries with the same id report the same item id.
		return datas.get(arg0).getEntryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Entry entry = datas.get(position);
		// A new row is inflated only when no recycled view is offered; a recycled row is simply
		// refilled below.
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.item_material_library, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText(entry.getName());
		ImageView img = (ImageView) convertView.findViewById(R.id.item_ic);
		UiLogicUtls.setImage(context, img, entry.getLoadingImg(), entry.getImgUrl());
		// The Entry is tagged on the row so a click handler can read it from the view.
		convertView.setTag(entry);
		return convertView;
	}

}
