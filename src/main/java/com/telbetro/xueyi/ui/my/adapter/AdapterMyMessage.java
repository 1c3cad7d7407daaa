/*
 * Binds MyMessageDto items to message rows that show the sender nickname and an icon chosen by
 * record type. The list passed in is kept by reference and addMessage appends to that same list,
 * so any caller holding it sees the new items too. Item ids come from praseRecordId.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.dto.MyMessageDto;

import java.util.List;

public class AdapterMyMessage extends BaseAdapter{
	private List<MyMessageDto> datas;
	private FragmentActivity context;
	
	public AdapterMyMessage(List<MyMessageDto> datas,FragmentActivity context) {
		this.datas = datas;
		this.context = context; 
	}

	/**
	 * Appends and then calls notifyDataSetChanged so the ListView asks for getCount again and
	 * redraws; an empty list adds nothing but still triggers a redraw.
	 */
	public void addMessage(List<MyMessageDto> aMessages) {
		this.datas.addAll(aMessages);
		this.notifyDataSetChanged();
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
		return datas.get(position).praseRecordId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageDto data = datas.get(position);
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_my_message, null);
		}
		
		((TextView)convertView.findViewById(R.id.item_text)).setText(data.nickname);
		ImageView iv =  (ImageView)convertView.findViewById(R.id.item_ic);
		// The lesson-comment and picture-comment types each get their own icon; any other type
		// falls back to the tab_study_sel drawable.
		if(data.praseRecordType.equals("LESSON_COMMENT_PRAISE_TYPE")) {//课程评论
			iv.setImageResource(R.drawable.class_bill_ic);
		} else if(data.praseRecordType.equals("PICTURE_COMMENT_PRAISE_TYPE")){//图片评论
			iv.setImageResource(R.drawable.material_loading);
		}else{
			iv.setImageResource(R.drawable.tab_study_sel);
		}
		convertView.setTag(data);
		return convertView;
	}
}
