/*
 * Shows PingJuanInfo entries as a picture, a name and an author name. Rows are reused: the first
 * inflation stores a ViewHolder as the view's tag, and later calls take it back instead of looking
 * the child views up again. The adapter keeps the caller's list itself rather than a copy, so the
 * caller's changes appear once the view is told to refresh.
 */
package com.telbetro.xueyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.entity.PingJuanInfo;
import com.telbetro.xueyi.widget.comFunction;

import java.util.List;

public class GvChannelPingJuanAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<PingJuanInfo> list;

	private ImageLoader mImageLoader;
	
	private ViewHolder viewHolder;

	public GvChannelPingJuanAdapter(Context context,
			List<PingJuanInfo> list) {
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means nothing is available for reuse, so the layout is inflated and
		// its holder is built and attached.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_channel_pingjuan, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_channel_pingjuan_item = (ImageView) convertView
					.findViewById(R.id.iv_channel_pingjuan_item);
			viewHolder.tv_channel_pingjuan_item_title = (TextView) convertView
					.findViewById(R.id.tv_channel_pingjuan_item_title);
			viewHolder.tv_channel_author_name = (TextView) convertView
					.findViewById(R.id.tv_channel_author_name);

			convertView.setTag(viewHolder);
		} else {
			// Recycled rows already carry their holder, which skips the findViewById lookups.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PingJuanInfo pjInfo=list.get(position);
		// The image is requested only when the URL is not reported as null or blank by
		// comFunction.isNullorSpace.
		if (!comFunction.isNullorSpace(pjInfo.getImageUrl())) {
			mImageLoader.DisplayImage(pjInfo
					.getImageUrl(), viewHolder.iv_channel_pingjuan_item, false);
			System.out.println(position + "---->"
					+ pjInfo.getImageUrl());
		} else {
			// Clearing is needed because a recycled row may still show the previous entry's
			// picture.
			viewHolder.iv_channel_pingjuan_item.setImageDrawable(null);
		}
		

		// Text is set on every call, so reused rows always show the entry for the current
		// position.
		viewHolder.tv_channel_pingjuan_item_title.setText(pjInfo
				.getPjName());
		viewHolder.tv_channel_author_name.setText(pjInfo.getAuthorName());
		return convertView;
	}

	public class ViewHolder {

		private ImageView iv_channel_pingjuan_item;

		private TextView tv_channel_pingjuan_item_title;
		
		private TextView tv_channel_author_name;
	}

}
