/*
 * Inflates the message page layout and makes its ll_fragment_vp_message container clickable. A tap
 * opens PictureInfoActivity with no extras. initView must run after inflation, because it looks up
 * the container in the inflated view.
 */
package com.telbetro.xueyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;

public class VpMessageFragment extends Fragment implements View.OnClickListener {
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_vp_message, null);
		initView();
		return view;
	}
	
    public void initView() {
    	LinearLayout ll_fragment_vp_picture = (LinearLayout)view.findViewById(R.id.ll_fragment_vp_message);
    	ll_fragment_vp_picture.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// The same activity opens wherever the tap lands, since nothing is read from v.
		Intent intent = new Intent(getActivity(), PictureInfoActivity.class);
		startActivity(intent);
	}
	
}
