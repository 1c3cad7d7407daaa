/*
 * Shows a grid of channel items from a list of maps, sized by a width, and reads the "sort"
 * argument. Tapping an item opens PingJuanActivity only when sort is "marking". The list and width
 * come from the two-argument constructor, or from the saved bundle after the system recreates the
 * fragment with the no-arg constructor.
 */
package com.telbetro.xueyi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.PingJuanActivity;
import com.telbetro.xueyi.adapter.GvChannelAdapter;
import com.telbetro.xueyi.view.NoSlideGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suppressed because of the non-default constructor; a recreated instance gets its data back only
 * through onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class VpChannelPingJuanFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Starts as an empty list, so the no-arg path still gives the adapter a non-null list.
	 */
	private List<HashMap<String, Object>> lite_item= new ArrayList<HashMap<String, Object>>();
	private NoSlideGridView gv_channel;
	private int width;
	private View view;
	
	private String sort;
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_vp_channel, null);
		// Only a saved state holding "lite_item" replaces the list and width, so a first launch
		// keeps the constructor's values.
		if (savedInstanceState != null && savedInstanceState.containsKey("lite_item")) {
			lite_item = (List<HashMap<String, Object>>) savedInstanceState.getSerializable("lite_item");
			width = savedInstanceState.getInt("width");
		}
		// Arguments must be set and contain "sort", or onItemClick fails on a null sort.
		sort = getArguments().getString("sort");
		initView();
		return view;
	}
	
	public VpChannelPingJuanFragment(List<HashMap<String,Object>> lite_item,int width) {
		// Items are copied into this fragment's own list, so the caller's list is not held.
		this.lite_item.addAll(lite_item);	
		this.width = width;
	}

	public VpChannelPingJuanFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList, a Serializable type, before it goes into the Bundle.
		outState.putSerializable("lite_item", new ArrayList<HashMap<String, Object>>(lite_item));
		outState.putInt("width", width);
	}
    public void initView() {
    	gv_channel = (NoSlideGridView) view.findViewById(R.id.gv_channel);
        gv_channel.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_channel.setAdapter(new GvChannelAdapter(getActivity(),lite_item,width));
        gv_channel.setOnItemClickListener(this);
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any other sort value makes a tap do nothing.
		if (sort.equals("marking")) {
			System.out.println(position+"---------------"+lite_item.get(position).get("id").toString());
			System.out.println("gv item click");
			Bundle bundle = new Bundle();
			// Each item map must hold an "id" entry, which is passed on as a string along with the
			// tapped position.
			bundle.putString("teacher_category_id", lite_item.get(position).get("id").toString());
			bundle.putInt("position", position);
			Intent intent = new Intent(getActivity(), PingJuanActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
}
