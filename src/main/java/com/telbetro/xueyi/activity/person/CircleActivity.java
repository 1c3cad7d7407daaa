/*
 * Runs a lottery wheel for one activity passed in the "rewards" extra. It first shows the three
 * prize texts and the activity's HTML, then asks the "lottery" endpoint whether the member may
 * draw. That reply sets the shared code, place, coin and message, and only after it arrives is the
 * wheel built and its listeners attached. Tapping the wheel either spins to the awarded place
 * (code 200) and records it through "addLottery" when the spin stops, or, in coin mode, requests a
 * paid draw through "addLottery" first and then spins to the place that reply returns.
 */
package com.telbetro.xueyi.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.entity.RewardsUnit;
import com.telbetro.xueyi.view.PopActView;
import com.telbetro.xueyi.widget.Circleview;
import com.telbetro.xueyi.widget.DensityUtil;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class CircleActivity extends Activity {
	/**
	 * 此模块模仿幸运大转盘 此模块分三步： 1、获取活动抽奖内容。 2、获取随机数据 3、添加中奖纪录
	 * 
	 * 创建了Circleview自定义组件用于实现转动。详见Circleview
	 */
	/**
	 * 声明控件
	 */
	private Circleview claert;
	private TextView tv_circle_first, tv_circle_second, tv_circle_third;
	private LinearLayout ll_back, ll_body;
	private WebView web_about_body;
	private PopActView ac;
	/**
	 * 声明变量
	 */
	/**
	 * 抽奖活动对象
	 */
	private RewardsUnit unitCircle;
	/**
	 * 奖品位置，和回执代码
	 */
	private int place = 0, code, coin = 0 ;
	/**
	 * Switched on by a tap with code 300 or 404 and never reset here. While it is on, the end of a
	 * spin shows the message instead of recording a prize, and AddRewardsTask shows its progress
	 * dialog and starts the spin itself.
	 */
	private boolean IS_COIN = false;
	/**
	 * 对话款提示语
	 */
	private String message;
	
	
	private boolean isCanJoin = true;
	/**
	 * Isharepreference文件对象
	 */
	private sPreferences iSPreference;
	/**
	 * 异步线程对象
	 */
	private GetRewardsTask getRewardsTask;
	private AddRewardsTask addRewardsTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		
		iSPreference = new sPreferences(this);
		
		try {
			unitCircle = (RewardsUnit) getIntent().getSerializableExtra(
					"rewards");
		} catch (Exception e) {
		}
		
		initHeader();
		initBodyer();
		
		getRewards();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wheel exists only once the lottery reply has arrived, hence the null check.
		if (claert != null) {
			claert.onDestroy();
		}
	}

	private void initHeader() {
		ll_back = (LinearLayout) findViewById(R.id.ll_fl_circle__back);

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initCircel() {

		FrameLayout fl_lottery = (FrameLayout) findViewById(R.id.fl_circle_lottery);
		int screenW = getWindowManager().getDefaultDisplay().getWidth();
		
		// With code 200 the wheel starts at 0, otherwise at place * 30, e.g. 90 for place 3. On
		// this build place is still 0 unless code was 200, because GetRewardsTask sets it only for
		// 200, or to 0 for 300.
		if (code == 200) {
			claert = new Circleview(CircleActivity.this, screenW, 0);
		} else {
			claert = new Circleview(CircleActivity.this, screenW, place * 30);
		}
		
		// The wheel fills the width and is 300 dp tall, converted to pixels for this device.
		fl_lottery.addView(claert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 300)));
		claert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("place: " + place);
				
				// Each branch follows the lottery reply code: 200 spins to the awarded place, 300
				// asks to spend coins, 404 only turns on coin mode, and anything else shows the
				// message.
				if (code == 200) {
					claert.setPlace(place);
					claert.setStopPlace(place);
					claert.setStopRoter(false);
				} else if(code == 300) {
					IS_COIN = true;
					coinDialog();
				} else if (code == 404) {
					IS_COIN = true;
				} else {
					comFunction.toastMsg(message, CircleActivity.this);
				}
			}
		});

		claert.setOnOverListener(new Circleview.OnOverListener() {
			@Override
			public void onOver() {
				// A free spin, with coin mode off, is recorded after it stops. In coin mode the
				// draw was already recorded before spinning, so only the message is shown.
				if (!IS_COIN){
					addRewards();
				} else {
					comFunction.toastMsg(message, CircleActivity.this);
				}
			}
		});
	}
	
	/**
	 * The $number$ placeholder takes the coin cost, so coin 10 puts "10" there. Confirming starts
	 * AddRewardsTask; cancelling does nothing.
	 */
	private void coinDialog() {
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_coin_title))
			.setMessage(
					getString(R.string.dialog_coin_message).replace("$number$", coin + ""))
			.setNegativeButton(R.string.btn_takeout_cancel, null)
			.setPositiveButton(R.string.dialog_coin_expend,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								addRewards();
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("getcursize catch");
							}
						}
					}).create().show();
	}
	

	private void initBodyer() {
		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		tv_circle_first = (TextView) findViewById(R.id.tv_circle_first);
		tv_circle_second = (TextView) findViewById(R.id.tv_circle_second);
		tv_circle_third = (TextView) findViewById(R.id.tv_circle_third);
		web_about_body = (WebView) findViewById(R.id.web_circle_about_body);

		// Without an activity object the prize texts and the HTML stay empty.
		if (unitCircle != null) {
			tv_circle_first.setText(getString(R.string.tv_person_rewards_first)
					.replace("$message$", unitCircle.getFirst_prize()));
			tv_circle_second.setText(getString(R.string.tv_person_rewards_second)
					.replace("$message$", unitCircle.getSecond_prize()));
			tv_circle_third.setText(getString(R.string.tv_person_rewards_third)
					.replace("$message$", unitCircle.getThird_prize()));

			initWeb();
		}
	}

	/**
	 * 初始化Web解析内容
	 */
	private void initWeb() {
		WebSettings webSettings = web_about_body.getSettings();
		webSettings.setAllowFileAccess(true); // 可以读取文件
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 只允许一列
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webSettings.setPluginState(WebSettings.PluginState.ON); // 设置支持插件或者自定义插件
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		web_about_body.setWebViewClient(new WebViewClientDemo());
		web_about_body.setWebChromeClient(new WebViewChromeClientDemo());

		web_about_body.loadDataWithBaseURL("",
				getHtmlData(unitCircle.getAct_content()), "text/html", "utf-8",
				null);
	}

	/**
	 * 添加头部和底部
	 */
	private String getHtmlData(String bodyHTML) {
		// Images are capped to the page width and keep their aspect ratio, so wide pictures fit
		// the single-column layout.
		String head = "<head>"
				+ "<style>img{max-width: 100%; width:auto; height: auto;}"
				+ "</style>" + "</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	/**
	 * 获取数据
	 */
	private void getRewards() {
		if (comFunction.isWiFi_3G(CircleActivity.this)) {
			if (getRewardsTask == null) {
				getRewardsTask = new GetRewardsTask();
				getRewardsTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					this);
		}
	}
	
	/**
	 * 添加物品
	 */
	private void addRewards() {
		// At most one AddRewardsTask runs at a time; taps made while it runs are ignored.
		if (comFunction.isWiFi_3G(CircleActivity.this)) {
			if (addRewardsTask == null) {
				addRewardsTask = new AddRewardsTask();
				addRewardsTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					this);
		}
	}
	
	private class AddRewardsTask extends AsyncTask<Void, Void, Void> {
		List<NameValuePair> paramsList;
		/**
		 * 是否可以抽奖的回执代码
		 */
		private String code2, data;
		/**
		 * Json对象
		 */
		JSONObject jobj;
		/**
		 * 请求数据转圈
		 */
		private ProgressDialog pd = new ProgressDialog(CircleActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is shown only in coin mode, where the wheel waits for this
			// reply. It is dismissed at the end of onPostExecute either way.
			if (IS_COIN) {
				pd.setIndeterminate(true);
				pd.setMessage(getString(R.string.pd_data_link));
				pd.setCancelable(true);
				pd.show();
			}
			
			paramsList = new ArrayList<NameValuePair>();
			
			paramsList.add(new BasicNameValuePair("member_id", iSPreference.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("act_id", unitCircle.getAct_id()));
			// act_prize carries the place the free spin landed on. A paid draw sends no prize and
			// takes its place from the reply instead.
			if (code == 200) {
				paramsList.add(new BasicNameValuePair("act_prize", place + ""));
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("addLottery", paramsList, CircleActivity.this);

			if (requery != null) {
				try {
					jobj = new JSONObject(requery);

					if (jobj != null) {
						message = jobj.getString("message");
						code2 = jobj.getString("code");
						data = jobj.getString("data");
					} else {
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			addRewardsTask = null;

			// code2 stays null when the request or its parsing failed, which is reported as a
			// network error.
			if (code2 != null) {
				if (code2.equals("200")) {
					// An empty data with code "200" sets code to 300, so the next tap on the wheel
					// opens the coin dialog. Otherwise data is parsed as the place, e.g. "2" gives
					// place 2.
					if (comFunction.isNullorSpace(data)) {
						code = 300;
					} else {
						place = Integer.valueOf(data);
					}
					// In coin mode the spin starts only now and stops at the place the server
					// chose; a free spin has already run before this request.
					if (IS_COIN) {
						claert.setPlace(place);
						claert.setStopPlace(place);
						claert.setStopRoter(false);
					}
				} else {
					comFunction.toastMsg(message, CircleActivity.this);
				}
				// After a free spin the reply message is always shown here. In coin mode it
				// appears when the spin ends instead.
				if (!IS_COIN) {
					comFunction.toastMsg(message, CircleActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						CircleActivity.this);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
	private class GetRewardsTask extends AsyncTask<Void, Void, Void> {
		/**
		 * 用于传递参数的集合
		 */
		List<NameValuePair> paramsList;
		/**
		 * Json对象
		 */
		JSONObject jobj, jobj_data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			paramsList = new ArrayList<NameValuePair>();
			
			paramsList.add(new BasicNameValuePair("member_id", iSPreference.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("act_id", unitCircle.getAct_id()));
		}

		@Override
		protected Void doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("lottery",
					paramsList, CircleActivity.this);

			if (requery != null) {
				try {
					jobj = new JSONObject(requery);

					if (jobj != null) {
						message = jobj.getString("message");
						// code is read as an int here, while AddRewardsTask compares its own code
						// as a string.
						code = jobj.getInt("code");
						// data is itself a JSON object. A missing prize or coin key throws,
						// leaving code and message as already set but place and coin unchanged.
						jobj_data = new JSONObject(jobj.getString("data"));

						if (jobj_data != null) {
							if (code == 200) {
								place = jobj_data.getInt("prize");
							} else if (code == 300) {
								place = 0;
							}
							coin = jobj_data.getInt("coin");
						} else {
							return null;
						}
					} else {
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			getRewardsTask = null;

			// A null message means no reply, or a failure before "message" was read; in that case
			// the wheel is never built.
			if (message != null) {
				// Code 404 also shows the message in a popup anchored on the body layout; that
				// popup view is created once and then reused.
				if (code == 404) {
					if (ac == null) {
						ac = new PopActView(CircleActivity.this, ll_body);
					}
					ac.changeInfo(message);
					ac.showPopupWindow();
				}

				// The wheel is built only now, so its listeners see this reply's code, place and
				// coin.
				initCircel();
			} else {
				comFunction.toastMsg(
						getString(R.string.err_net_link),
						CircleActivity.this);
			}
		}
	}

	// WebView 加载web资源
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	}

	// WebView辅助WebView处理Javascript的对话框
	private class WebViewChromeClientDemo extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);

		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}
}
