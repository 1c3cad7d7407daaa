/*
 * Renders a grid of work tiles from maps holding "imageUrl" and "title", with each square tile
 * sized from the device's screen width instead of a width passed in. The constructor copies the
 * entries and reads the display metrics. getView then inflates a fresh tile, sizes it, loads or
 * replaces the picture, and sets the title. getItem is typed to return the map itself.
 */
package com.telbetro.xueyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GvPingJuanInfoWorkAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<HashMap<String, Object>> list_works;

	private ImageLoader mImageLoader;

	private DisplayMetrics dm;

	private ViewHolder viewHolder;

	public GvPingJuanInfoWorkAdapter(Context context,
			List<HashMap<String, Object>> list_works) {
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		this.list_works = new ArrayList<HashMap<String, Object>>();
		// The entries are copied, so the caller's later edits to its own list do not change this
		// grid.
		this.list_works.addAll(list_works);
		dm = new DisplayMetrics();
		// Metrics come from the context's resources; the cast means the context passed in must be
		// an Activity.
		dm = ((Activity) context).getResources().getDisplayMetrics();
	}

	@Override
	public int getCount() {
		return list_works.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list_works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_pingjuan_info_work, null);
		viewHolder = new ViewHolder();
		viewHolder.iv_pingjuan_info_work_img = (ImageView) view
				.findViewById(R.id.iv_pingjuan_info_work_img);
		viewHolder.tv_pingjuan_info_work_name = (TextView) view
				.findViewById(R.id.tv_pingjuan_info_work_name);
		viewHolder.rl_bodyer = (RelativeLayout) view
				.findViewById(R.id.rl_bodyer);

		// Integer division happens before multiplying: a 1080-pixel-wide screen gives 1080/30 =
		// 36, times 9 = 324, and a 720-pixel screen gives 24 times 9 = 216 for each side.
		viewHolder.rl_bodyer.setLayoutParams(new AbsListView.LayoutParams(
				dm.widthPixels / 30 * 9, dm.widthPixels / 30 * 9));
		// "imageUrl" and "title" must be non-null in every map, because toString is called on
		// them.
		if (comFunction.isNullorSpace(list_works.get(position).get("imageUrl")
				.toString())) {
			viewHolder.iv_pingjuan_info_work_img
					.setBackgroundResource(R.drawable.bg_item_message);
		} else {
			mImageLoader.DisplayImage(list_works.get(position).get("imageUrl")
					.toString(), viewHolder.iv_pingjuan_info_work_img, false);
			System.out.println(position + "---->"
					+ list_works.get(position).get("imageUrl"));
		}
		viewHolder.tv_pingjuan_info_work_name.setText(list_works.get(position)
				.get("title").toString());

		return view;
	}

	public class ViewHolder {

		private ImageView iv_pingjuan_info_work_img;

		private TextView tv_pingjuan_info_work_name;

		private RelativeLayout rl_bodyer;
	}

}
