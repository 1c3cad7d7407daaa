/*
 * Shows a list of studio rows in a NoSlideGridView through GvChannelAdapter, which is given the
 * screen width in pixels. The rows come from the constructor argument, or from the saved state
 * when the fragment is re-created. A tap passes the row's "id" to SessionActivity.
 */
package com.telbetro.xueyi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.SessionActivity;
import com.telbetro.xueyi.adapter.GvChannelAdapter;
import com.telbetro.xueyi.view.NoSlideGridView;
import com.telbetro.xueyi.widget.IntentToOther;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page (up to 9) of studios on the channel tab; a tap opens the studio.
 */
@SuppressLint("ValidFragment")
public class VpChannelZhuanChangFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Starts empty, so a fragment built with the no-argument constructor and no saved state shows
	 * an empty grid.
	 */
	private List<HashMap<String, Object>> lite_item = new ArrayList<HashMap<String, Object>>();

	/**
	 * The framework needs this public no-argument constructor to re-create the fragment. The rows
	 * then come back only through savedInstanceState.
	 */
	public VpChannelZhuanChangFragment() {
	}

	public VpChannelZhuanChangFragment(List<HashMap<String, Object>> lite_item) {
		// Copies the rows, so later changes to the caller's list do not reach this page.
		this.lite_item.addAll(lite_item);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vp_channel, null);
		// A saved list replaces the one from the constructor.
		if (savedInstanceState != null && savedInstanceState.containsKey("lite_item")) {
			lite_item = (List<HashMap<String, Object>>) savedInstanceState.getSerializable("lite_item");
		}
		NoSlideGridView gv_channel = (NoSlideGridView) view.findViewById(R.id.gv_channel);
		// A transparent selector hides the default tap highlight.
		gv_channel.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_channel.setAdapter(new GvChannelAdapter(getActivity(), lite_item, getResources().getDisplayMetrics().widthPixels));
		gv_channel.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Wrapped in an ArrayList so the list is Serializable. Each map's values must be
		// serializable too.
		outState.putSerializable("lite_item", new ArrayList<HashMap<String, Object>>(lite_item));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Each row needs a non-null "id", since toString is called on it. It goes to
		// SessionActivity as a string under the key "id".
		bundle.putString("id", lite_item.get(position).get("id").toString());
		new IntentToOther(getActivity(), SessionActivity.class, bundle);
	}
}
