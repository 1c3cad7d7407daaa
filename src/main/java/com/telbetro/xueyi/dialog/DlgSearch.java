/*
 * Shows a full-screen search box. When the keyboard's search or enter key is pressed, it opens the
 * search activity chosen by the type string, passing the keywords and the optional category id as
 * extras. Empty input shows a toast and keeps the dialog open, and the cancel button only closes
 * it.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.ui.paint.ActivityPaintSearch;
import com.telbetro.xueyi.ui.study.ActivityClassBillSearch;
import com.telbetro.xueyi.ui.study.ActivityVideoSearch;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.StringUtils;

public class DlgSearch extends Dialog implements View.OnClickListener {
	private Activity context;
	private EditText edit;
	private String type;
	private Integer categoryId;

	public DlgSearch(Activity aActivity, String type, Integer categoryId) {
		super(aActivity, R.style.dialogHasKey);
		// Bad arguments are only logged and construction continues.
		if (aActivity == null || type == null) {
			LogUtil.w("DlgSearch", "参数异常");
		}
		context = aActivity;
		this.type = type;
		this.categoryId = categoryId;
		initUI();
	}

	private void initUI() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_search, null);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		addContentView(v, new ViewGroup.LayoutParams(-1, -2));
		setContentView(v);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window takes the full screen size with a 30% dim behind it.
		lp.width = screenWidth;
		lp.height = screenHeight;
		lp.dimAmount = .3f;
		getWindow().setAttributes(lp);

		edit = (EditText) v.findViewById(R.id.search_edit);

		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME search action or a hardware enter key triggers the search; other
				// actions return false so the editor handles them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keywords = edit.getText().toString();
					if (StringUtils.isEmpty(keywords)) {
						LeHandler.getInstance().toastShow(getContext(), "搜寻内容不能为空");
					} else {
						Intent i = new Intent();
						i.putExtra("searchText", keywords);
						// categoryId is optional; the extra is added only when one was given.
						if (categoryId != null) {
							i.putExtra("categoryId", categoryId);
						}
						// Type strings map to targets: LESSON_SEARCH_TYPE to the class-list
						// search, PICTURE_SEARCH_TYPE to the paint search, VIDEO_SEARCH_TYPE to
						// the video search.
						if (type.equals("LESSON_SEARCH_TYPE")) {
							i.setClass(context, ActivityClassBillSearch.class);
						} else if (type.equals("PICTURE_SEARCH_TYPE")) {
							i.setClass(context, ActivityPaintSearch.class);
						} else if (type.equals("VIDEO_SEARCH_TYPE")) {
							i.setClass(context, ActivityVideoSearch.class);
						}
						dismiss();
						context.startActivity(i);
					}
					// Returning true consumes the key, also in the empty-input case.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
