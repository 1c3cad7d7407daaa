/*
 * Builds a vertical bar with a row of equal-width buttons on top and a panel under it that holds
 * one view per tab, all hidden at first. At most one tab is open, tracked by open. A tap first
 * closes whatever is open and then opens the tapped tab, unless that tab was the one just closed,
 * so a second tap toggles it shut. Views that implement ViewBaseAction are told to show and hide
 * as their tab opens and closes.
 */
package com.telbetro.xueyi.widget.exp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A bar of filter tabs; a tab opens its view below the bar, and a second tap or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {
	private final LinearLayout tabs;
	private final FrameLayout panel;
	private final ArrayList<Button> buttons = new ArrayList<Button>();
	private final ArrayList<View> views = new ArrayList<View>();
	/**
	 * Index of the open tab, or -1 when the panel is hidden.
	 */
	private int open = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabs = new LinearLayout(context);
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(tabs);
		addView(panel);
	}

	/**
	 * texts and views pair up by index, so views needs at least as many entries as texts. Calling
	 * it again appends more tabs.
	 */
	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		for (int i = 0; i < texts.size(); i++) {
			final int pos = i;
			Button b = new Button(getContext());
			b.setText(texts.get(i));
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Read before onPressBack, which resets open to -1.
					boolean wasOpen = open == pos;
					onPressBack();
					if (!wasOpen) {
						show(pos);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally, e.g. with three tabs each takes a
			// third.
			tabs.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			buttons.add(b);
			this.views.add(views.get(i));
			views.get(i).setVisibility(GONE);
			panel.addView(views.get(i));
		}
	}

	private void show(int pos) {
		open = pos;
		buttons.get(pos).setSelected(true);
		views.get(pos).setVisibility(VISIBLE);
		panel.setVisibility(VISIBLE);
		if (views.get(pos) instanceof ViewBaseAction) {
			((ViewBaseAction) views.get(pos)).show();
		}
	}

	public void setTitle(String title, int position) {
		if (position < buttons.size()) {
			buttons.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		// Positions past the last tab give an empty string.
		return position < buttons.size() ? buttons.get(position).getText().toString() : "";
	}

	/** Closes the open tab's view; returns whether one was open. */
	public boolean onPressBack() {
		if (open < 0) {
			return false;
		}
		buttons.get(open).setSelected(false);
		views.get(open).setVisibility(GONE);
		if (views.get(open) instanceof ViewBaseAction) {
			((ViewBaseAction) views.get(open)).hide();
		}
		panel.setVisibility(GONE);
		open = -1;
		return true;
	}
}
