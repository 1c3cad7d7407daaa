/*
 * Both methods build each needed row view from the adapter, measure it, and write the summed
 * height plus spacing into the view's existing layout params. A view with no adapter is left
 * alone.
 */
package com.telbetro.xueyi.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list or grid that sits inside a scrolling parent to the full height of its rows, so it
 * shows them all instead of scrolling on its own.
 */
public class ViewUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 4 rows of 50 px with a 1 px divider give 203 px.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		// Rounds up, so 7 items in 3 columns make 3 rows.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			// Only the first cell of each row is measured, so each row is taken to be as tall as
			// its first cell.
			View item = adapter.getView(row * columns, null, gridView);
			item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
		gridView.setLayoutParams(params);
	}
}
