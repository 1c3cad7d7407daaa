/*
 * Feeds a list with recharge records, one row per record, showing its payment field and its total
 * fee followed by the yuan sign.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.dto.RechargeRecordDTO;

import java.util.List;

/**
 * 充值记录 adapter. It keeps the caller's list, so rows added to it show after notifyDataSetChanged.
 */
public class AdapterRechargeRecord extends BaseAdapter {
	private List<RechargeRecordDTO> datas;
	private Context context;

	public AdapterRechargeRecord(Context context, List<RechargeRecordDTO> datas) {
		this.context = context;
		this.datas = datas;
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
		// The position doubles as the id, so ids shift when rows are inserted before others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeRecordDTO data = datas.get(position);
		if (convertView == null) {
			// A recycled row is reused as is, and both texts are overwritten, so no old record's
			// values remain.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_recharge, null);
		}
		((TextView) convertView.findViewById(R.id.gmt_payment)).setText(data.payment);
		((TextView) convertView.findViewById(R.id.total_fee)).setText(data.total_fee + "元");
		// The tag holds the row's record, so a click handler can read it from the view.
		convertView.setTag(data);
		return convertView;
	}
}
