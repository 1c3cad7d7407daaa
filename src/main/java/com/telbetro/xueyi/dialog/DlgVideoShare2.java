/*
 * Shows share targets as a grid that AdapterDlgShare builds from parallel title and icon arrays.
 * Tapping a cell reports its position to ShareOnitemClick, while cancel goes to the ICallback, and
 * both then close the dialog.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.dialog.adapter.AdapterDlgShare;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.protocol.ShareOnitemClick;

public class DlgVideoShare2 extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Activity context;
	private ICallback callback;
	private GridView gridView;
	private AdapterDlgShare adapter;
	/**
	 * Titles and icons are matched by index, so position 0 is QQ空间, 1 QQ, 2 微信好友 and 3 微信朋友圈;
	 * reordering one array without the other mismatches them.
	 */
	private String[] title = { "QQ空间", "QQ", "微信好友", "微信朋友圈" };
	private int[] icon = { R.drawable.qq_space, R.drawable.qq,
			R.drawable.wechat, R.drawable.wechat_friends };
	private int[] img = {};
	private TextView cancel;
	private ShareOnitemClick shareOnitemClick;

	public DlgVideoShare2(Activity aActivity) {
		super(aActivity, R.style.dialog);
		context = aActivity;
		// initData must come first because initUI hands the adapter to the grid.
		initData();
		initUI();

	}

	private void initData() {
		adapter = new AdapterDlgShare(context);
		adapter.setData(title, icon);
	}

	public void setCallBack(ICallback callBack) {
		this.callback = callBack;
	}

	public void setOnClick(ShareOnitemClick onitemClick) {
		shareOnitemClick=onitemClick;
	}

	private void initUI() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_video_share2, null);
		gridView = (GridView) v.findViewById(R.id.grid);
		gridView.setAdapter(adapter);
		cancel = (TextView) v.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		addContentView(v, new ViewGroup.LayoutParams(-1, -2));
		setContentView(v);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.callback(v);
		}
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Either listener may be unset; the dialog still closes on any tap.
		if (shareOnitemClick!=null) {
			shareOnitemClick.onItem(position);
		}
		dismiss();
	}
}
