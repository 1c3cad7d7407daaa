/*
 * Fills one text view per reply with the poster's name and the content, joined by a full-width
 * colon.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;

import java.util.HashMap;
import java.util.List;

/**
 * The replies under one comment: "member_name：content" per row.
 */
public class LvUserCommentReplyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list_reply;

	public LvUserCommentReplyAdapter(Context context, List<HashMap<String, Object>> list_reply) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself. Changes made to it show after notifyDataSetChanged.
		this.list_reply = list_reply;
	}

	@Override
	public int getCount() {
		return list_reply.size();
	}

	@Override
	public Object getItem(int position) {
		return list_reply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_picture_info_comment_reply, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_user_comment_reply);
		// For example, member "Li" with content "ok" gives "Li：ok". A missing key shows as the
		// word "null".
		tv.setText(list_reply.get(position).get("member_name") + "：" + list_reply.get(position).get("content"));
		return convertView;
	}
}
