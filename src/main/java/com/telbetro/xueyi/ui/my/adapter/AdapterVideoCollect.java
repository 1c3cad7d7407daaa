/*
 * Binds collected-video Entry objects to rows built from the item_video_downloaded layout. Each
 * row shows the name, an image loaded from the entry's image URL, and a selection mark. Each row's
 * tag is its Entry, and item ids are entry ids.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.List;

public class AdapterVideoCollect extends BaseAdapter{
	private List<Entry> datas;
	private FragmentActivity context;
	
	public AdapterVideoCollect(List<Entry> datas,FragmentActivity context) {
		this.datas = datas;
		this.context = context; 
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
		return datas.get(position).getEntryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry data = datas.get(position);
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_video_downloaded, null);
		}
		
		((TextView)convertView.findViewById(R.id.item_text)).setText(data.getName());
		
		ImageView iv =  (ImageView)convertView.findViewById(R.id.item_ic);
		UiLogicUtls.setImage(context,iv,null,data.getImgUrl());
		
		// Set on every bind, not only when true, because a recycled row may still show the mark
		// from the entry it held before.
		convertView.findViewById(R.id.item_isselect).setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
		
		convertView.setTag(data);
		return convertView;
	}
}
