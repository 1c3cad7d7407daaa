/*
 * Shows one studio's categories as a scrollable row of titles, with the chosen category's
 * description hosted below as a child activity. onCreate only prepares state and starts
 * GetListTask. The views are built only after the task fills list_list with a success code.
 * initActionBar then makes one title per entry and opens the first. ActionBarListener and
 * BtnRightListener share mCur, restyle the old and new titles, and call setContainerView to swap
 * the child view.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：专场
 * 
 */
public class SessionActivity extends ActivityGroup {
	
	private LinearLayout ll_back, ll_next, ll_introduce_title;
	private Button btn_next,btn_sessionsearch;
	private HorizontalScrollView horizontalListView;
	private LinearLayout ll_main_activity_group = null;
	private Intent curIntent = null;
	private DisplayMetrics dm;
	private int titleCount;
	private TextView [] tv_action_titles;
	/**
	 * Underline drawn beneath the selected title.
	 */
	private Drawable drawable;
	/**
	 * Index of the selected title; both listeners restore its normal style before moving on.
	 */
	private int mCur;
	/**
	 * Width of the right-arrow area, subtracted from the screen width before it is split into
	 * three title slots.
	 */
	private int mWidth;
	
	private GetListTask getListTask;
	private List<HashMap<String, Object>> list_list;
	private String id;
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanchang_page);
		
		initVar();
		// initList must run before getData, because the task's onPreExecute clears list_list;
		// initView waits for the data.
		initList();
		initData();
		getData();
	}
	private void initVar(){
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
	}
	private void initData(){
		try {
			id =  getIntent().getStringExtra("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);
		// The underline is a third of the screen wide and 6 px tall, e.g. 360 by 6 px on a 1080 px
		// wide screen.
		drawable.setBounds(0, 0, dm.widthPixels/3, 6);
	}
	private void initList(){
		list_list = new ArrayList<HashMap<String,Object>>();
	}
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_introduce_title = (LinearLayout) findViewById(R.id.ll_introduce_title2);
		ll_main_activity_group = (LinearLayout) findViewById(R.id.ll_introduce_activity_group);
		horizontalListView = (HorizontalScrollView) findViewById(R.id.h_scroll_view_zhuangchang);
		btn_next = (Button) findViewById(R.id.btn_introduce_title_right);
		ll_next = (LinearLayout) findViewById(R.id.ll_introduce_title_right);
		btn_sessionsearch = (Button) findViewById(R.id.btn_sessionsearch);
		
		btn_sessionsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();//Bundle存放要传的值
				bundle.putInt("type", 1);
				bundle.putString("category_id", "4");
				bundle.putString("bvc_title", "专场");
				new IntentToOther(SessionActivity.this,SearchActivity.class, bundle);
			}
		});
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new BtnRightListener());
		ll_next.setOnClickListener(new BtnRightListener());
		// Reached only from onPostExecute after a success, so the titles are built from the loaded
		// list.
		initActionBar();
	}
	
	private void initActionBar(){
		
		titleCount = list_list.size();
		
		tv_action_titles = new TextView[titleCount];
		//初始化标题头
		mWidth = ll_next.getMeasuredWidth();
		for (int i = 0; i < titleCount; i++) {
			TextView tvText = new TextView(this);
			tvText.setText(list_list.get(i).get("title").toString());
			tvText.setLayoutParams(new ViewGroup.LayoutParams((dm.widthPixels-mWidth)/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvText.setGravity(Gravity.CENTER_HORIZONTAL);
			tvText.setBackgroundResource(R.drawable.bg_tv_pingjuan_title);
			tvText.setPadding(0, 12, 0, 0);
			tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			ll_introduce_title.addView(tvText);
		}
		// The first title starts selected and disabled, so tapping it does nothing; the rest are
		// grey and clickable, each tagged with its index.
		for (int i = 0; i < titleCount; i++) {
			if(i == 0){
				tv_action_titles[i] = (TextView) ll_introduce_title.getChildAt(i);
				tv_action_titles[i].setTextColor(getResources().getColor(R.color.blue));
				tv_action_titles[i].setEnabled(false);
			}else {
				tv_action_titles[i] = (TextView) ll_introduce_title.getChildAt(i);
				tv_action_titles[i].setTextColor(getResources().getColor(R.color.grey));
				tv_action_titles[i].setEnabled(true);
				tv_action_titles[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			tv_action_titles[i].setTag(i);
			tv_action_titles[i].setOnClickListener(new ActionBarListener());
		}
		
		// With no entries the bar stays empty and no child starts; the next button then matches
		// neither branch of BtnRightListener.
		if (titleCount == 0) {
			return;
		}
		tv_action_titles[0].setCompoundDrawables(null, null, null, drawable);
		
		mCur = 0;
		//初始化容器
		setContainerView(mCur);
	}
	public void Back(View v){
		finish();
	}

	private void setContainerView(int id) {
		ll_main_activity_group.removeAllViews();
		Bundle intentBundle = new Bundle();
		// The child screen receives only the chosen entry's description.
		intentBundle.putString("description", list_list.get(id).get("description").toString());
		curIntent = new Intent(this, SessionDetailActivity.class);
		curIntent.putExtras(intentBundle);
		curIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The child is keyed as child_activity plus its index, so each entry has its own id in the
		// local activity manager; the decor view of that child's window is placed in the
		// container.
		View mView = SessionActivity.this.getLocalActivityManager().startActivity("child_activity" + id, curIntent).getDecorView();
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		mView.dispatchWindowFocusChanged(true);
		ll_main_activity_group.addView(mView);
	}
	
	public class ActionBarListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag is the index set in initActionBar.
			int index = (Integer)v.getTag();
			
			//还原上一个标题样式
			tv_action_titles[mCur].setTextColor(getResources().getColor(R.color.grey));
			tv_action_titles[mCur].setEnabled(true);
			tv_action_titles[mCur].setCompoundDrawables(null, null, null, null);
			//设置点击当前标题样式
			tv_action_titles[index].setTextColor(getResources().getColor(R.color.blue));
			tv_action_titles[index].setEnabled(false);
			tv_action_titles[index].setCompoundDrawables(null, null, null, drawable);
			
			mCur = index;
			setContainerView(mCur);
		}
		
	}
	
	public class BtnRightListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Moves forward one title; at the last one it only shows a toast.
			if (mCur < (list_list.size()-1)) {
				int index = mCur+1;
				
				//还原上一个标题样式
				tv_action_titles[mCur].setTextColor(getResources().getColor(R.color.grey));
				tv_action_titles[mCur].setEnabled(true);
				tv_action_titles[mCur].setCompoundDrawables(null, null, null, null);
				
				//设置点击当前标题样式
				tv_action_titles[index].setTextColor(getResources().getColor(R.color.blue));
				tv_action_titles[index].setEnabled(false);
				tv_action_titles[index].setCompoundDrawables(null, null, null, drawable);
				
				// Going from the first title to the second does not scroll; each later step
				// scrolls by one title width, e.g. 320 px in the example above.
				if (mCur > 0) {
					horizontalListView.smoothScrollBy((dm.widthPixels-mWidth)/3, 0);
				}
				
				mCur = index;
				setContainerView(mCur);
			}else if(mCur == (list_list.size()-1)){
				comFunction.toastMsg(getString(R.string.toast_horizontal_islast), SessionActivity.this);
			}
		}
		
	}
	
	private void getData(){
		// When comFunction.isWiFi_3G returns false, nothing is requested and no message is shown.
		if(comFunction.isWiFi_3G(SessionActivity.this)){
			// A task already running is not started again; onPostExecute sets the field back to
			// null.
			if(getListTask == null){
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}
	}
	
	private class GetListTask extends AsyncTask<Void, Void , String>{
		private List<NameValuePair> paramsList;
		private JSONObject jObject;
		private JSONArray jArray_d;
		@Override
		protected void onPreExecute() {
			// The list is cleared on the UI thread before doInBackground fills it again.
			list_list.clear();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("studio_id",id));
		}
		@Override
		protected String doInBackground(Void... arg0) {
			String requery = null;
			String result = "";
			requery = comFunction.getDataFromServer("studioSummary", 
                    paramsList, SessionActivity.this);
			if(requery != null){
				try {
					jObject=new JSONObject(requery);
					if(jObject != null){
						// The code is kept as the result even if reading data throws later, so
						// entries added before the error remain and a 200 still leads to initView.
						result = jObject.getString("code");
						if(result.equals(SERVICES_SUCCESS)){
							jArray_d=new JSONArray();
							jArray_d = jObject.getJSONArray("data");
							if(jArray_d != null){
								for(int i=0;i<jArray_d.length();i++){
									HashMap<String, Object> mapList = new HashMap<String, Object>();
									// initActionBar reads the title and setContainerView reads the
									// description; the id is stored as well.
									mapList.put("id", jArray_d.getJSONObject(i).getString("studio_c_d_id"));
									mapList.put("title", jArray_d.getJSONObject(i).getString("studio_category_title"));
									mapList.put("description", jArray_d.getJSONObject(i).getString("studio_category_description"));
									list_list.add(mapList);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// null marks a failed request, which onPostExecute turns into the network error
				// toast.
				result = null;
			}
			
			return result; 
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getListTask = null;
			if(result != null){
				// A code ending in 200 builds the view and 300 means no data; any other value,
				// including the empty string left when parsing fails before the code is read,
				// gives the server error toast.
				if(result.endsWith(SERVICES_SUCCESS)){
					initView();
				}else if (result.equals(SERVICES_FIALED_300)){
					comFunction.toastMsg(getString(R.string.err_no_data), SessionActivity.this);
				}else {
					comFunction.toastMsg(getString(R.string.err_server_db), SessionActivity.this);
				}
			}else {
				comFunction.toastMsg(getString(R.string.err_net_link), SessionActivity.this);
			}
		}
		
	}
}
