/*
 * Runs a paged keyword search against the server's "search" call and lists the hits; tapping a row
 * opens a detail screen chosen by category. onCreate reads the launch extras, and initBodyer wires
 * up the search field, the category popup and the list. Typing, the keyboard search action,
 * picking a category and reaching the end of the list all go through search(), which starts at
 * most one SearchTask at a time. The task captures category_id and keyword when it is built, sends
 * its parameters, and parses the JSON reply into list_data in the background. When it finishes, it
 * pushes list_data to the adapter, adjusts pageCount and searches again if the text changed in the
 * meantime.
 */
package com.telbetro.xueyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.SessionActivity;
import com.telbetro.xueyi.activity.news.NewsDetailActivity;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.adapter.MessageAdapter;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView.OnLoadMoreListener;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi") 
public class SearchActivity extends Activity implements OnLoadMoreListener {
	private LinearLayout ll_header_back;
	private LayoutInflater inflater;
	/**
	 * Set back to null after every dismiss made by this class, so the next header click builds a
	 * new popup.
	 */
	private PopupWindow window = null;
	private View view;
	private TextView tv_choosecategory, tv_message, tv_video, tv_picture,
			tv_session;
	private EditText edt_inputcagegory;
	private String keyword;
	private AutoPull2RefreshListView listView;
	/**
	 * Rows shared by the activity and SearchTask: maps with news_id, imageUrl, news_title,
	 * news_description and keyword, plus account_id for category "2". The list is cleared only
	 * when a page-1 task starts, so later pages are appended to it.
	 */
	private List<HashMap<String, Object>> list_data;
	private MessageAdapter adapter;
	/**
	 * Non-null while a task is running; search() starts a task only when this is null, and
	 * onPostExecute clears it.
	 */
	private SearchTask searchTask;
	/**
	 * Compared with the "code" field of the reply: "200" means rows came back, "300" means no more
	 * data, and "500" leaves the list hidden.
	 */
	private String SERVICES_SUCCESS = "200", SERVICES_FIALED_300 = "300",
			SERVICES_FIALED_500 = "500";
	/**
	 * Picks the request category, the JSON fields that are parsed and the screen a tap opens: "1"
	 * NewsDetailActivity, "2" VideoDesActivity, "3" PictureInfoActivity, "4" SessionActivity.
	 */
	private String category_id = "1";
	/**
	 * When intentType is 1, bvc_title replaces the category label, and bvc_id is sent as type_id
	 * for categories "1" and "2".
	 */
	private String bvc_title, bvc_id;
	/**
	 * 0 lets the user pick a category from the popup; 1 fixes the category from the extras and
	 * makes the chooser click do nothing.
	 */
	private int intentType = 0;
	/**
	 * The 1-based page to request. It is reset to 1 for each new search, raised by onLoadMore and
	 * stepped back when a later page fails.
	 */
	private int pageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		list_data = new ArrayList<HashMap<String, Object>>();

		try {
			// getStringExtra returns null for a missing extra, so category_id.equals throws; the
			// empty catch swallows that. With no extras, intentType stays 0, the check below sets
			// category "1", and keyword, bvc_title and bvc_id stay null.
			intentType = getIntent().getIntExtra("type", 0);
			category_id = getIntent().getStringExtra("category_id");
			if (category_id.equals("1")) {
				keyword = getIntent().getStringExtra("keyword");
				bvc_title = getIntent().getStringExtra("title");
				bvc_id = getIntent().getStringExtra("type_id");
			} else if (category_id.equals("2")) {
				bvc_title = getIntent().getStringExtra("bvc_title");
				bvc_id = getIntent().getStringExtra("bvc_id");
			} else if (category_id.equals("4")) {
				bvc_title = getIntent().getStringExtra("bvc_title");
			}
		} catch (Exception e) {
		}
		if (category_id == null) {
			category_id = "1";
		}
		// initBodyer may start a search at once, so the extras must already be read here.
		initHeader();

		initBodyer();
	}

	/**
	 * 判断是否输入了内容
	 */
	private boolean isInput() {
		// True when comFunction.isNullorSpace rejects the field text; only the keyboard search
		// action checks this.
		boolean flag = false;

		if (!comFunction.isNullorSpace(edt_inputcagegory.getText().toString())) {

			flag = true;
		}

		return flag;
	}

	@SuppressLint("InlinedApi")
	private void initBodyer() {
		tv_choosecategory = (TextView) findViewById(R.id.search_category);
		edt_inputcagegory = (EditText) findViewById(R.id.input_search_cagegory);
		// Shows the search key on the soft keyboard; the OnEditorActionListener below handles it.
		edt_inputcagegory.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		listView = (AutoPull2RefreshListView) findViewById(R.id.search_result);
		adapter = new MessageAdapter(SearchActivity.this, list_data);
		edt_inputcagegory.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, including clearing the field, restarts at page 1. search() reads
				// the field again anyway, so the text here only matters for the end-of-task
				// comparison.
				keyword = s.toString();
				pageCount = 1;
				search();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listView.setOnLoadListener(this);
		listView.setCanRefresh(false);
		listView.setCanLoadMore(true);
		// End-of-list loading is automatic and pull-to-refresh is off, so only onLoadMore drives
		// paging.
		listView.setAutoLoadMore(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Adapter rows are looked up at position - 1, one below the list position, and
				// each category copies the keys its target screen reads into the bundle.
				if (category_id.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("news_id",
							adapter.getItem(position - 1).get("news_id")
									.toString());
					bundle.putString("imageUrl",
							adapter.getItem(position - 1).get("imageUrl")
									.toString());

					new IntentToOther(SearchActivity.this,
							NewsDetailActivity.class, bundle);

				} else if (category_id.equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", adapter.getItem(position - 1)
							.get("account_id").toString());
					bundle.putString("vid", adapter.getItem(position - 1)
							.get("news_id").toString());
					bundle.putString("first_image", list_data.get(position - 1)
							.get("imageUrl").toString());
					bundle.putString("title",
							adapter.getItem(position - 1).get("news_title")
									.toString());

					new IntentToOther(SearchActivity.this,
							VideoDesActivity.class, bundle);

				} else if (category_id.equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", adapter.getItem(position - 1)
							.get("news_id").toString());

					new IntentToOther(SearchActivity.this,
							PictureInfoActivity.class, bundle);

				} else if (category_id.equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", adapter.getItem(position - 1)
							.get("news_id").toString());
					new IntentToOther(SearchActivity.this,
							SessionActivity.class, bundle);
				}
			}

		});

		// A fixed category shows its title and drops the chooser's compound drawables.
		if (intentType == 1) {
			tv_choosecategory.setText(bvc_title);
			tv_choosecategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
			tv_choosecategory.setCompoundDrawablePadding(0);

		}
		tv_choosecategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the popup: a showing one is dismissed and cleared, and when none exists
				// one is built and shown.
				if (intentType == 0) {
					if (window != null) {
						if (window.isShowing()) {
							window.dismiss();
							window = null;
						}
					} else {
						showWindow();
					}
				}

			}

		});

		edt_inputcagegory.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Empty input shows a toast instead of searching; returning false still lets the
				// editor do its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (isInput()) {
						pageCount = 1;
						search();
					} else {
						comFunction.toastMsg(
								getString(R.string.input_search_txt),
								SearchActivity.this);
					}
				}
				return false;
			}
		});

		// setText fires the TextWatcher, which may already start a task; in that case this direct
		// search() call is dropped.
		if (intentType == 1 && category_id.equals("1")) {
			edt_inputcagegory.setText(keyword);
			pageCount = 1;
			search();
		}
	}

	/**
	 * The header back area closes the activity.
	 */
	private void initHeader() {
		ll_header_back = (LinearLayout) findViewById(R.id.ll_header_back);
		ll_header_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only one SearchTask runs at a time: while one is in flight, further calls are dropped, not
	 * queued; the task searches again when it ends if the text changed meanwhile. The keyword is
	 * always re-read from the field, so the text at call time is what gets sent.
	 */
	private void search() {
		keyword = edt_inputcagegory.getText().toString();
		// With no connection as reported by comFunction.isWiFi_3G, nothing is sent and pageCount
		// keeps whatever value the caller set.
		if (comFunction.isWiFi_3G(SearchActivity.this)) {
			if (searchTask == null) {
				searchTask = new SearchTask();
				searchTask.execute();
			}
		}
	}

	/**
	 * 搜索弹出窗口
	 */
	private void showWindow() {
		// Each category item sets the label and category_id, closes the popup, and searches again
		// from page 1 only when the field has text. For example, picking video with "abc" typed
		// requests page 1 of "abc" in category "2".
		if (window == null) {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_search_category, null, false);

			tv_message = (TextView) view.findViewById(R.id.search_message);
			tv_video = (TextView) view.findViewById(R.id.search_video);
			tv_picture = (TextView) view.findViewById(R.id.search_picture);
			tv_session = (TextView) view.findViewById(R.id.search_session);

			tv_message.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_choosecategory.setText(getString(R.string.message));
					category_id = "1";
					window.dismiss();
					window = null;
					if (!comFunction.isNullorSpace(edt_inputcagegory.getText()
							.toString())) {
						pageCount = 1;
						search();
					}
				}
			});
			tv_video.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_choosecategory.setText(getString(R.string.video));
					category_id = "2";
					window.dismiss();
					window = null;
					if (!comFunction.isNullorSpace(edt_inputcagegory.getText()
							.toString())) {
						pageCount = 1;
						search();
					}
				}
			});
			tv_picture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_choosecategory.setText(getString(R.string.picture));
					category_id = "3";
					window.dismiss();
					window = null;
					if (!comFunction.isNullorSpace(edt_inputcagegory.getText()
							.toString())) {
						pageCount = 1;
						search();
					}
				}
			});
			tv_session.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_choosecategory.setText(getString(R.string.zhuanchang));
					category_id = "4";
					window.dismiss();
					window = null;
					if (!comFunction.isNullorSpace(edt_inputcagegory.getText()
							.toString())) {
						pageCount = 1;
						search();
					}
				}
			});
			window = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		// The popup drops down under the search bar, sized to its content.
		window.showAsDropDown(findViewById(R.id.ll_search_txt), 0, 0);
	}

	@Override
	public void onLoadMore() {

		// A running task or a missing connection ends the load-more indicator without raising
		// pageCount, so no page is skipped.
		if (searchTask != null || !comFunction.isWiFi_3G(SearchActivity.this)) {
			listView.onLoadMoreComplete();
			return;
		}
		// Raised before search() so that onPreExecute sends the new page; onPostExecute lowers it
		// again on failure.
		pageCount++;
		search();
	}

	private class SearchTask extends AsyncTask<Void, Void, String> {
		/**
		 * Captured when the task is built, so a category pick or typing during the request doesn't
		 * change what this task sends, parses or compares at the end.
		 */
		private final String category_id = SearchActivity.this.category_id;
		private final String keyword = SearchActivity.this.keyword;
		/**
		 * A dialog is created for each task, but only a page-1 task shows it.
		 */
		private ProgressDialog pd = new ProgressDialog(SearchActivity.this);
		private List<NameValuePair> paramsList;
		private JSONObject jojb;
		private JSONArray jojb_array;
		private String size = "", author = "";

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			// Page 1 starts a fresh result list, may load more again and shows the progress dialog.
			// Later pages append to list_data without a dialog.
			if (pageCount == 1) {
				list_data.clear();
				listView.setCanLoadMore(true);
				pd.show();
			}
			paramsList = new ArrayList<NameValuePair>();
			// type_id is empty unless intentType is 1 and the category is "1" or "2". For example,
			// type 1, category "2" and bvc_id "7" send type_id=7.
			if (intentType == 0) {
				paramsList.add(new BasicNameValuePair("type_id", ""));
			} else {
				if (category_id.equals("1")) {
					paramsList.add(new BasicNameValuePair("type_id", bvc_id));
				} else if (category_id.equals("2")) {
					paramsList.add(new BasicNameValuePair("type_id", bvc_id));
				} else {
					paramsList.add(new BasicNameValuePair("type_id", ""));
				}
			}
			paramsList.add(new BasicNameValuePair("category_id", category_id));
			paramsList
					.add(new BasicNameValuePair("page", pageCount + "" + ""));
			paramsList.add(new BasicNameValuePair("keyword", keyword));
		}

		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; a null reply leaves result null, which onPostExecute reports
			// as a network error.
			String requery = comFunction.getDataFromServer("search",
					paramsList, SearchActivity.this);
			System.out.println("requery: " + requery);
			String result = null;
			if (requery != null) {

				try {
					jojb = new JSONObject(requery);
					if (jojb != null) {
						// If "code" is missing, getString throws before the assignment and result
						// stays null. A JSONException after this point keeps the code and any rows
						// already added.
						result = jojb.getString("code");
						if (result.equals(SERVICES_SUCCESS)) {
							// getString returns the JSON text of the "data" value, which is then
							// parsed again as an array.
							jojb_array = new JSONArray(jojb.getString("data"));
							if(jojb_array==null){
								result = null;
							}else{
							// Each category maps its own server fields onto the common keys the
							// adapter reads. Categories "1", "3" and "4" prefix imageUrl with a
							// string resource.
							if (category_id.equals("1")) {
								for (int i = 0; i < jojb_array.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("news_id", jojb_array
											.getJSONObject(i).getString(
													"news_id"));
									map.put("imageUrl", getString(R.string.app_image_url)
											+ jojb_array.getJSONObject(i)
													.getString("imageUrl"));
									map.put("news_title", jojb_array
											.getJSONObject(i).getString(
													"news_title"));
									map.put("news_description", jojb_array
											.getJSONObject(i).getString(
													"news_description"));
									map.put("keyword", keyword);
									list_data.add(map);
								}
							} else if (category_id.equals("2")) {
								for (int i = 0; i < jojb_array.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("news_id", jojb_array
											.getJSONObject(i).getString("vid"));
									map.put("imageUrl",
											jojb_array.getJSONObject(i)
													.getString("first_image"));
									map.put("account_id", jojb_array
											.getJSONObject(i).getString(
													"account_id"));
									map.put("news_title", jojb_array
											.getJSONObject(i).getString("title"));
									map.put("keyword", keyword);
									// JSONObject.getString gives "null" for a JSON null, so blank
									// or "null" values fall back to a size of 0 plus unit_m and an
									// empty author. The description is the writer label and
									// author, a blank line, then the size label and size.
									size = jojb_array.getJSONObject(i)
											.getString("size");
									if (comFunction.isNullorSpace(size)
											|| size.equals("null")) {
										size = 0 + getString(R.string.unit_m);
									}
									author = jojb_array.getJSONObject(i)
											.getString("author");
									if (comFunction.isNullorSpace(author)
											|| author.equals("null")) {
										author = "";
									}
									map.put("news_description",
											getString(R.string.writer) + author
													+ "\n\n"
													+ getString(R.string.size)
													+ size);

									list_data.add(map);
								}
							} else if (category_id.equals("3")) {
								for (int i = 0; i < jojb_array.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("news_id", jojb_array
											.getJSONObject(i).getString("img_id"));
									map.put("imageUrl",
											getString(R.string.app_image_path)
													+ jojb_array.getJSONObject(i)
															.getString(
																	"imageUrl"));
									map.put("news_title", jojb_array
											.getJSONObject(i).getString(
													"img_title"));
									map.put("keyword", keyword);
									size = jojb_array.getJSONObject(i)
											.getString("img_size");
									if (comFunction.isNullorSpace(size)
											|| size.equals("null")) {
										size = 0 + getString(R.string.unit_m);
									}
									author = jojb_array.getJSONObject(i)
											.getString("img_author");
									if (comFunction.isNullorSpace(author)
											|| author.equals("null")) {
										author = "";
									}
									map.put("news_description",
											getString(R.string.writer) + author
													+ "\n\n"
													+ getString(R.string.size)
													+ size);

									list_data.add(map);
								}
							} else if (category_id.equals("4")) {
								for (int i = 0; i < jojb_array.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("news_id", jojb_array
											.getJSONObject(i).getString("studio_id"));
									map.put("imageUrl", getString(R.string.app_image_channel)
											+ jojb_array.getJSONObject(i)
													.getString("imageUrl"));
									map.put("news_title", jojb_array
											.getJSONObject(i).getString("studio_name"));
									map.put("keyword", keyword);
									// Session rows carry no description.
									map.put("news_description", "");
									list_data.add(map);
								}
							}
						}}
					} else {
						result = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared first so that the search() at the end can start a new task.
			searchTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// The adapter is reloaded with all pages gathered so far, tagged with the
					// numeric category.
					adapter.removeList();
					adapter.addList(list_data,
							Integer.valueOf(category_id));
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
					listView.setVisibility(View.VISIBLE);
				} else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data_more),
							SearchActivity.this);
					listView.onLoadMoreComplete();
					// "300" means no more data: load-more is off until a new search. On a later page
					// pageCount is stepped back to the last page that returned rows. On page 1 the
					// cleared list is shown empty.
					listView.setCanLoadMore(false);
					if (pageCount == 1) {
						adapter.removeList();
						adapter.addList(list_data,
								Integer.valueOf(category_id));
						adapter.notifyDataSetChanged();
					} else {
						pageCount--;
					}
					listView.setVisibility(View.VISIBLE);
				} else if (result.equals(SERVICES_FIALED_500)) {
					// The gathered rows are kept but hidden. On page 1, pageCount drops to 0, so a
					// later onLoadMore requests page 1 again and clears the list.
					adapter.removeList();
					adapter.addList(list_data,
							Integer.valueOf(category_id));
					adapter.notifyDataSetChanged();
					pageCount--;
					listView.onLoadMoreComplete();
					listView.setVisibility(View.GONE);
				}
			} else {
				// Reached for no reply, unparseable JSON or a missing code. pageCount is only
				// stepped back above 1, and after a page-1 failure the cleared list shows empty.
				adapter.removeList();
				adapter.addList(list_data,
						Integer.valueOf(category_id));
				adapter.notifyDataSetChanged();
				comFunction.toastMsg(getString(R.string.err_net_link),
						SearchActivity.this);
				if (pageCount > 1) {
					pageCount--;
				}
				listView.onLoadMoreComplete();
			}
			// Only a page-1 task shows the dialog, so nothing is done for later pages.
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			// Text typed while this task ran was dropped by search(), so it is searched now.
			if (!keyword.equals(SearchActivity.this.keyword)) {
				// For example, a task sent "a" while the user typed "ab"; "a" differs from "ab",
				// so page 1 of "ab" is requested.
				pageCount = 1;
				search();
			}
		}
	}
}
