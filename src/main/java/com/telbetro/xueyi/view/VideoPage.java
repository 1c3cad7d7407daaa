/*
 * Builds everything in the constructor: a horizontal bar, then a two-column grid fed by the given
 * data. All six bar buttons share one click handler created by button(), which uses a fixed id (0
 * "all", 1 to 3 sub-categories, 4 search, 5 more) to pick one of the listener fields. Grid taps go
 * to onItem. Every listener field starts null and can be set at any time, because each click reads
 * its field when it happens. A click whose listener is still unset does nothing.
 */
package com.telbetro.xueyi.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.VideoListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * One category section of the video tab: its title, "all" and up to three sub-category sort buttons,
 * search and more, and a grid of its videos.
 */
public class VideoPage extends LinearLayout {
	public interface OnSearchClickListener {
		void onSearchclick();
	}

	public interface OnMyClickListener {
		void onMyclick();
	}

	public interface OnMyItemClickListener {
		void onMyItemclick(int position);
	}

	public interface OnSortClickListener {
		void onSortclick();
	}

	public interface OnSort1ClickListener {
		void onSort1click();
	}

	public interface OnSort2ClickListener {
		void onSort2click();
	}

	public interface OnSort3ClickListener {
		void onSort3click();
	}

	private final VideoListAdapter adapter;
	private OnSearchClickListener onSearch;
	private OnMyClickListener onMore;
	private OnMyItemClickListener onItem;
	private OnSortClickListener onSort;
	private OnSort1ClickListener onSort1;
	private OnSort2ClickListener onSort2;
	private OnSort3ClickListener onSort3;

	/**
	 * data goes straight to the grid's adapter. Each map in child must hold a "bvc_title" value,
	 * since toString is called on it and a missing key throws. An empty child list leaves only the
	 * "all", search and more buttons.
	 */
	public VideoPage(Context context, String title, List<HashMap<String, Object>> data,
			List<HashMap<String, Object>> child) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setText(title);
		name.setTextColor(getResources().getColor(R.color.theme_blue_color));
		// Zero width with weight 1 gives the title all the width the buttons leave, so the buttons
		// sit at the right end.
		bar.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		button(bar, context.getString(R.string.all), 0);
		// One sort button per sub-category, at most three.
		for (int i = 0; i < Math.min(3, child.size()); i++) {
			// The id is i + 1 so the sub-category buttons take ids 1 to 3. With two children there
			// is no third button, and onSort3 can never fire.
			button(bar, child.get(i).get("bvc_title").toString(), i + 1);
		}
		// Search and more keep ids 4 and 5 however many sub-category buttons were added, so a gap
		// in the ids does not shift their routing.
		button(bar, context.getString(R.string.search), 4);
		button(bar, context.getString(R.string.more), 5);
		addView(bar);

		MyGridView grid = new MyGridView(context);
		grid.setNumColumns(2);
		adapter = new VideoListAdapter(context, data);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the field at tap time, so setting the item listener after construction
				// still works.
				if (onItem != null) {
					onItem.onMyItemclick(position);
				}
			}
		});
		addView(grid);
	}

	/**
	 * Each branch tests the id and a non-null listener together. An id whose listener is unset
	 * matches no branch, so the click is dropped.
	 */
	private void button(LinearLayout bar, String text, final int which) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (which == 0 && onSort != null) {
					onSort.onSortclick();
				} else if (which == 1 && onSort1 != null) {
					onSort1.onSort1click();
				} else if (which == 2 && onSort2 != null) {
					onSort2.onSort2click();
				} else if (which == 3 && onSort3 != null) {
					onSort3.onSort3click();
				} else if (which == 4 && onSearch != null) {
					onSearch.onSearchclick();
				} else if (which == 5 && onMore != null) {
					onMore.onMyclick();
				}
			}
		});
		bar.addView(b);
	}

	/**
	 * Lets callers reach the grid's adapter, for example to change its data after construction.
	 */
	public VideoListAdapter getAdapter() {
		return adapter;
	}

	public void setOnSearchClickListener(OnSearchClickListener l) {
		onSearch = l;
	}

	public void setOnMyClickListener(OnMyClickListener l) {
		onMore = l;
	}

	public void setOnMyItemClickListener(OnMyItemClickListener l) {
		onItem = l;
	}

	public void setOnSortClickListener(OnSortClickListener l) {
		onSort = l;
	}

	public void setOnSort1ClickListener(OnSort1ClickListener l) {
		onSort1 = l;
	}

	public void setOnSort2ClickListener(OnSort2ClickListener l) {
		onSort2 = l;
	}

	public void setOnSort3ClickListener(OnSort3ClickListener l) {
		onSort3 = l;
	}
}
