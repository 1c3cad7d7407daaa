/*
 * Binds a list of ConsumeRecordDto to consume-record rows. Each row shows the title, the coin
 * amount followed by the 金币 suffix, and the time formatted by DateUtils.dateToString. Rows are
 * reused through convertView, each row's tag is its DTO, and item ids come from the DTO id field.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.dto.ConsumeRecordDto;
import com.telbetro.xueyi.utils.DateUtils;

import java.util.List;

public class AdapterConsumeRecord extends BaseAdapter{
	private List<ConsumeRecordDto> datas;
	private FragmentActivity context;
	
	public AdapterConsumeRecord(List<ConsumeRecordDto> datas,FragmentActivity context) {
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
		return datas.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeRecordDto data = datas.get(position);
		// Inflates only when no recycled row is given; all three text views are overwritten below,
		// so a recycled row shows no old values.
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_my_consume_recorde, null);
		}
		
		((TextView)convertView.findViewById(R.id.item_text)).setText(data.title);
		((TextView)convertView.findViewById(R.id.gold)).setText(data.coin+"金币");
		String date =  DateUtils.dateToString(data.time);
		((TextView)convertView.findViewById(R.id.time)).setText(date);
		convertView.setTag(data);
		return convertView;
	}
}
