package com.telbetro.xueyi.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;

/**
 * Base of the new version's fragments: the fragment's root view, and empty click, item-click
 * and request hooks that the fragments override (the fragment counterpart of ActivityBase).
 */
public class FragmentBase extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpEngine.HttpRequestListener {

	protected View mView;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void responseResult(IServiceResponse result) {
	}

	@Override
	public void responseFailure() {
	}
}
