/*
 * Builds a FragmentTabHost with three tabs. Each tab has an inflated icon-and-label indicator and
 * is backed by a fragment class, which the host creates inside the realtabcontent container.
 */
package com.telbetro.xueyi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.ui.my.FragmentTabMy;
import com.telbetro.xueyi.ui.paint.FragmentTabPaint;
import com.telbetro.xueyi.ui.study.FragmentTabStudy;

/**
 * The new version's main screen: a tab bar with the study, paint and my tabs.
 */
public class ActivityMain extends ActivityBase {
	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must come before any addTab, as it gives the host the fragment manager and the
		// container for the tab fragments.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);
		addTab(R.drawable.tab_study_selector, R.string.study, FragmentTabStudy.class);
		addTab(R.drawable.tab_paint_selector, R.string.paint, FragmentTabPaint.class);
		addTab(R.drawable.tab_my_selector, R.string.my, FragmentTabMy.class);
	}

	private void addTab(int icon, int name, Class<?> fragment) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		((ImageView) indicator.findViewById(R.id.tab_ic)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tab_name)).setText(name);
		// The tab's tag is its label text, so the labels must differ for the tags to be unique.
		tabHost.addTab(tabHost.newTabSpec(getString(name)).setIndicator(indicator), fragment, null);
	}
}
