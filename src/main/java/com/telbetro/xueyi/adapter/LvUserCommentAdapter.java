/*
 * Builds the rows of a comment list. Each row shows the commenter's photo, name and text, plus a
 * nested list of replies. The replies come from a second list kept in parallel: the entry at index
 * i holds the replies to comment i, and getView hands that sub-list to a new
 * LvUserCommentReplyAdapter. Each row's reply button carries its position as its tag and uses the
 * one listener given to the constructor. clearList and updateList change both lists together, and
 * the caller must refresh the view afterwards.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LvUserCommentAdapter extends BaseAdapter {

	private ViewHolder viewHolder;

	private Context context;

	private LayoutInflater inflater;

	private View.OnClickListener itemcListener;

	private List<HashMap<String, Object>> list_comment;

	/**
	 * Must stay the same length and order as list_comment, because getView looks up replies by the
	 * same position and throws if the index is missing.
	 */
	private List<List<HashMap<String, Object>>> list_comment_child;

	private ImageLoader mImageLoader;

	public LvUserCommentAdapter(Context context,
			List<HashMap<String, Object>> list_comment,
			List<List<HashMap<String, Object>>> list_comment_child,
			View.OnClickListener itemcListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list_comment = new ArrayList<HashMap<String, Object>>();
		this.list_comment_child = new ArrayList<List<HashMap<String, Object>>>();
		this.itemcListener = itemcListener;
		this.list_comment.addAll(list_comment);
		// Both lists are copied, so the adapter's data is separate from the caller's lists.
		this.list_comment_child.addAll(list_comment_child);
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Both lists are cleared together to keep their indexes matched.
	 */
	public void clearList() {
		list_comment.clear();
		list_comment_child.clear();
	}

	/**
	 * Callers must pass lists of equal length so that each appended comment still lines up with
	 * its replies.
	 */
	public void updateList(List<HashMap<String, Object>> list_comment,
			List<List<HashMap<String, Object>>> list_comment_child) {
		this.list_comment.addAll(list_comment);
		this.list_comment_child.addAll(list_comment_child);
	}

	@Override
	public int getCount() {
		return list_comment.size();
	}

	@Override
	public Object getItem(int position) {
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_picture_info_comment, null);

		viewHolder = new ViewHolder();

		viewHolder.iv_user_photo = (ImageView) view
				.findViewById(R.id.iv_user_photo);
		viewHolder.tv_user_name = (TextView) view
				.findViewById(R.id.tv_user_name);
		viewHolder.tv_user_comment = (TextView) view
				.findViewById(R.id.tv_user_comment);
		viewHolder.tv_user_reply = (TextView) view
				.findViewById(R.id.tv_user_reply);
		viewHolder.lv_user_comment_replys = (MyListView) view
				.findViewById(R.id.lv_user_comment_replys);

		// The photo URL is the app_image_member string resource followed by "member_icon"; that
		// value, along with "member_name" and "content", must be non-null.
		System.out.println("url: "
				+ context.getString(R.string.app_image_member)
				+ list_comment.get(position).get("member_icon").toString());
		mImageLoader.DisplayImage(
				context.getString(R.string.app_image_member)
						+ list_comment.get(position).get("member_icon")
								.toString(), viewHolder.iv_user_photo, false);

		viewHolder.tv_user_name.setText(list_comment.get(position)
				.get("member_name").toString());
		viewHolder.tv_user_comment.setText(list_comment.get(position)
				.get("content").toString());
		// A transparent selector stops pressed reply items from being highlighted inside the
		// comment row.
		viewHolder.lv_user_comment_replys.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		// A new reply adapter is built for every row, because the row view itself is inflated
		// fresh on each call.
		viewHolder.lv_user_comment_replys
				.setAdapter(new LvUserCommentReplyAdapter(context,
						list_comment_child.get(position)));

		// The position lets the shared listener find which comment the reply is for.
		viewHolder.tv_user_reply.setTag(position);
		viewHolder.tv_user_reply.setOnClickListener(itemcListener);

		return view;
	}

	public class ViewHolder {

		private ImageView iv_user_photo;
		private TextView tv_user_name;
		private TextView tv_user_comment;
		private TextView tv_user_reply;
		private MyListView lv_user_comment_replys;

	}

}
