/*
 * Binds Entry objects to class bill rows that show the entry name and an image set by
 * UiLogicUtls.setImage from the entry. getItemId returns the entry id, and recycled rows are
 * reused when given.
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

public class AdapterMyClassBill extends BaseAdapter{
	private List<Entry> datas;
	private FragmentActivity context;
	
	public AdapterMyClassBill(List<Entry> datas,FragmentActivity context) {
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
			convertView = context.getLayoutInflater().inflate(R.layout.item_my_class_bill, null);
		}
		
		((TextView)convertView.findViewById(R.id.item_text)).setText(data.getName());
		
		ImageView iv =  (ImageView)convertView.findViewById(R.id.item_ic);
		UiLogicUtls.setImage(context,iv,data);
		
		// FragmentMyTabStudy.onItemClick reads this tag back as an Entry to get the lesson id, so
		// it must stay the Entry for this position.
		convertView.setTag(data);
		return convertView;
	}
}
