/*
 * Turns a list of maps holding "title", "sort_title" and "first_image" into rows of a
 * collected-items list. getView inflates a fresh row on each call, fills in the title and the sort
 * text, and shows or hides a delete strip according to the flag set through upView. It then hands
 * the image URL to ImageLoader, sized from the screen width read once in the constructor. Each
 * delete button carries its row position as its tag and shares the one click listener given to the
 * constructor, so that listener reads the tag to find which entry to act on.
 */
package com.telbetro.xueyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

	/**
	 * Edit-mode flag read by every getView call; upView only stores it, so rows already on screen
	 * keep their old delete-strip visibility until the list view redraws them.
	 */
	private boolean ISEDIT = false;
	private Context context;
	private View.OnClickListener myItemsOnClick;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	private List<HashMap<String, Object>> list;
	/**
	 * Only the exact string "image" selects the square thumbnail in getView; any other value gives
	 * the wide shape.
	 */
	private String Type = "iamge";
	private ViewHolder viewHolder;
	
	private DisplayMetrics dm;

	public void upView(boolean ISEDIT) {
		this.ISEDIT = ISEDIT;
	}
	
	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public void clearList() {
		list.clear();
	}

	public void updateList(List<HashMap<String, Object>> list) {
		this.list.addAll(list);
	}

	public CollectAdapter(Context context, List<HashMap<String, Object>> list,
			View.OnClickListener myItemsOnClick, String Type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Entries are copied into a list owned by the adapter, so clearList and updateList change
		// only this copy and never the caller's list.
		this.list = new ArrayList<HashMap<String, Object>>();
		this.list.addAll(list);
		this.Type = Type;
		mImageLoader = new ImageLoader(context);
		this.myItemsOnClick = myItemsOnClick;
		// Screen metrics are captured once here; the context must be an Activity, because the cast
		// is needed to reach its window manager.
		dm = new DisplayMetrics();
		 ((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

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
		convertView = inflater.inflate(R.layout.item_collect_movie, null);
		viewHolder = new ViewHolder();
		viewHolder.iv_iamge_item = (ImageView) convertView
				.findViewById(R.id.iv_collect_movie);

		viewHolder.ll_collect_delete = (LinearLayout) convertView
				.findViewById(R.id.ll_collect_delete);
		viewHolder.tv_title_item = (TextView) convertView
				.findViewById(R.id.txt_collect_title);
		viewHolder.tv_sort_item = (TextView) convertView
				.findViewById(R.id.txt_collect_sort);
		viewHolder.btn_delete = (Button) convertView
				.findViewById(R.id.btn_collect_delete);

		// Visibility is set on every call in both branches, because each row is built fresh from
		// the layout's default state.
		if (ISEDIT)
			viewHolder.ll_collect_delete.setVisibility(View.VISIBLE);
		else
			viewHolder.ll_collect_delete.setVisibility(View.GONE);
		// The tag holds the row's index in the adapter's list; the shared listener needs it
		// because the same listener is attached to every row's button.
		viewHolder.btn_delete.setTag(position);
		viewHolder.btn_delete.setOnClickListener(myItemsOnClick);

		// Every map must hold non-null "title", "sort_title" and "first_image" values, since
		// toString is called on each one without a check.
		viewHolder.tv_title_item.setText(list.get(position).get("title")
				.toString());
		viewHolder.tv_sort_item.setText(context.getString(R.string.sort)
				+ list.get(position).get("sort_title").toString());

		

		if (comFunction.isNullorSpace(list.get(position).get("first_image")
				.toString()))
			viewHolder.iv_iamge_item
					.setBackgroundResource(R.drawable.bg_item_message);
		else {

			// Integer division sets the size: on a 1080-pixel-wide screen the square case gives
			// 270 by 270, and the other case gives 1080/32 = 33, times 15 = 495 wide by 270 high.
			if (Type.equals("image"))
				viewHolder.iv_iamge_item
						.setLayoutParams(new LinearLayout.LayoutParams(
								dm.widthPixels / 4,
								dm.widthPixels / 4));
			else
				viewHolder.iv_iamge_item
						.setLayoutParams(new LinearLayout.LayoutParams(
								dm.widthPixels / 32 * 15,
								dm.widthPixels / 4));
			mImageLoader.DisplayImage(list.get(position).get("first_image")
					.toString(), viewHolder.iv_iamge_item, false);
			System.out.println(position + "---->"
					+ list.get(position).get("first_image"));
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_iamge_item;
		private TextView tv_title_item;
		private TextView tv_sort_item;
		private LinearLayout ll_collect_delete;
		private Button btn_delete;

	}

}
