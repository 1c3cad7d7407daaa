/*
 * Shows a list of videos, each row holding a first image, a title, and a size line prefixed by the
 * writer string. The adapter works on the caller's list directly, so clearList, addList and
 * changes made through getList_list all affect the same list. None of them refreshes the view.
 * Rows are recycled through a ViewHolder kept in the view tag, and images load through the
 * ImageLoader that getImageLoader hands to callers.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list_list;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;

	public List<HashMap<String, Object>> getList_list() {
		return list_list;
	}

	public VideoListAdapter(Context context,
			List<HashMap<String, Object>> list_list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list_list = list_list;
		this.imageLoader = new ImageLoader(context);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void clearList() {
		list_list.clear();
	}

	public void addList(List<HashMap<String, Object>> list_add) {
		list_list.addAll(list_add);
	}

	public class ViewHolder {
		private ImageView iv_video;
		private TextView tv_voide_title;
		private TextView tv_voide_size;
	}

	@Override
	public int getCount() {
		return list_list.size();
	}

	@Override
	public Object getItem(int position) {
		return list_list.get(position);
	}

	@Override
	public long getItemId(int poistion) {
		return poistion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView costs an inflate and the view lookups; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adpter_video_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_video = (ImageView) convertView
					.findViewById(R.id.iv_video);
			viewHolder.tv_voide_title = (TextView) convertView
					.findViewById(R.id.tv_video_title);
			viewHolder.tv_voide_size = (TextView) convertView
					.findViewById(R.id.tv_video_size);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A blank first_image shows the placeholder background instead of loading an image.
		// Because the value goes through toString, the key must be present in every map.
		if (comFunction.isNullorSpace(list_list.get(position)
				.get("first_image").toString())) {
			viewHolder.iv_video
					.setBackgroundResource(R.drawable.bg_picture_menu_item);
		} else {
			imageLoader.DisplayImage(list_list.get(position).get("first_image")
					.toString(), viewHolder.iv_video, false);
		}
		viewHolder.tv_voide_title.setText(list_list.get(position).get("title")
				.toString());
		// The size value is appended after the writer string exactly as stored, with no unit
		// added.
		viewHolder.tv_voide_size.setText(context.getString(R.string.writer)
				+ list_list.get(position).get("size").toString());
		return convertView;
	}

}
