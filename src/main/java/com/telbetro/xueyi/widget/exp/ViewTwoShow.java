/*
 * Shows two side-by-side lists, each 600 pixels high. The left list holds each group's "title",
 * and the right list holds the "title" of each child map of the selected group; groups and
 * children are parallel by index. Tapping a group with no children fires OnMyItemClickListener
 * with that group's title and bvc_id, and tapping any other group fills the right list. Tapping a
 * child fires OnSelectListener with the child's title and bvc_id.
 */
package com.telbetro.xueyi.widget.exp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Two columns: the categories on the left, the sub-categories of the chosen one on the right. Picking
 * a sub-category (or a category that has none) reports its title and bvc_id.
 */
public class ViewTwoShow extends LinearLayout implements ViewBaseAction {
	public interface OnSelectListener {
		void getValue(String showText, String id);
	}

	public interface OnMyItemClickListener {
		void onMyItemClick(String showText, String id);
	}

	private final ArrayList<HashMap<String, String>> groups;
	private final List<LinkedList<HashMap<String, String>>> children;
	private final ArrayAdapter<String> right;
	private final ListView rightList;
	/**
	 * Index of the group whose children the right list shows; it starts at the first group.
	 */
	private int group = 0;
	private OnSelectListener onSelect;
	private OnMyItemClickListener onItem;

	public ViewTwoShow(Context context, String defaultText, ArrayList<HashMap<String, String>> groups,
			List<LinkedList<HashMap<String, String>>> children) {
		super(context);
		this.groups = groups;
		this.children = children;
		ArrayAdapter<String> left = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		for (HashMap<String, String> g : groups) {
			left.add(g.get("title"));
		}
		ListView leftList = new ListView(context);
		leftList.setAdapter(left);
		right = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		rightList = new ListView(context);
		rightList.setAdapter(right);
		addView(leftList, new LayoutParams(0, 600, 1));
		addView(rightList, new LayoutParams(0, 600, 1));
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				group = position;
				// children needs an entry for every group position, because this lookup has no
				// bounds check.
				if (ViewTwoShow.this.children.get(position).isEmpty()) {
					HashMap<String, String> g = ViewTwoShow.this.groups.get(position);
					if (onItem != null) {
						onItem.onMyItemClick(g.get("title"), g.get("bvc_id"));
					}
				} else {
					showChildren();
				}
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps a row of the right list back to its child map, using the last tapped group.
				HashMap<String, String> c = ViewTwoShow.this.children.get(group).get(position);
				if (onSelect != null) {
					onSelect.getValue(c.get("title"), c.get("bvc_id"));
				}
			}
		});
		showChildren();
	}

	private void showChildren() {
		right.clear();
		// The bounds check leaves the right list empty when children has no entry for the group.
		if (group < children.size()) {
			for (HashMap<String, String> c : children.get(group)) {
				right.add(c.get("title"));
			}
		}
	}

	public void setOnSelectListener(OnSelectListener l) {
		onSelect = l;
	}

	public void setOnMyItemClickListener(OnMyItemClickListener l) {
		onItem = l;
	}

	/**
	 * ExpandTabView calls this when the tab opens, which rebuilds the right list for the current
	 * group.
	 */
	public void show() {
		showChildren();
	}

	/**
	 * Nothing needs undoing on close; the selected group is kept for the next opening.
	 */
	public void hide() {
	}
}
