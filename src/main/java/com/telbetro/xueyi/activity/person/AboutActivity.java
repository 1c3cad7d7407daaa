/*
 * Shows an about page. On creation it configures the WebView, then, if a network is available,
 * runs one background request named "aboutXueyi". Its JSON reply carries a code, a message and, on
 * code "200", an HTML body under data.system_content. That body is loaded into the WebView with
 * its resource paths prefixed by the app's web URL. Any other code shows the server message, a
 * null reply shows the network error, and the task reference doubles as a busy flag that is
 * cleared on completion or in onDestroy.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {
	/**
	 * 对话框提示语
	 */
	private String message = "";
	/**
	 * 请求返回码
	 */
	private String SERVICES_SUCCESS = "200";
	/**
	 * 声明控件
	 */
	private LinearLayout ll_Back;
	private WebView webView;
	/**
	 * 声明变量
	 */
	private String webUrl = "";
	/**
	 * 获取网络数据对象
	 */
	private GetDataTask getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_Back = (LinearLayout) findViewById(R.id.ll_header_back);
		webView = (WebView) findViewById(R.id.wv_about);

		ll_Back.setOnClickListener(this);
		initWeb();
	}

	private void initWeb() {
		// 设置webView属性
		WebSettings webSettings = webView.getSettings();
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
		webView.setWebViewClient(new WebViewClientDemo());
		webView.setWebChromeClient(new WebViewChromeClientDemo());

		getWebNews();
	}
	
	/**
	 * 获取网络内容
	 */
	private void getWebNews() {
		// Without a network, no task is created and only the error toast is shown.
		if (comFunction.isWiFi_3G(this)) {
			if (getDataTask == null) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link), this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling with interruption and dismissing the dialog before super.onDestroy keeps the
		// dialog from outliving the activity window. A finished task has already cleared this
		// field, so nothing is done then.
		if (getDataTask != null) {
			getDataTask.cancel(true);
			if (getDataTask.pd.isShowing()) {
				getDataTask.pd.dismiss();
			}
			getDataTask = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取网络数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * 用于传递参数的集合
		 */
		List<NameValuePair> paramsList;
		/**
		 * 请求转圈
		 */
		private ProgressDialog pd = new ProgressDialog(AboutActivity.this);

		JSONObject jobj = null, jObject = null;

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();

			webUrl = null;

			paramsList = new ArrayList<NameValuePair>();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread. A null reply leaves result null, which onPostExecute reports
			// as a network error.
			String requery = com.telbetro.xueyi.widget.comFunction.getDataFromServer(
				"aboutXueyi", paramsList, AboutActivity.this);

			String result = null;

			if (requery != null) {
				try {
					jobj = new JSONObject(requery);

					if (jobj != null) {
						// result is set before message and data are read, so a reply missing those
						// keys throws into the catch, which resets result to null.
						result = jobj.getString("code");
						message = jobj.getString("message");

						if (result.equals(SERVICES_SUCCESS)) {
							jObject = jobj.getJSONObject("data");

							if (jObject != null) {
								webUrl = jObject.getString("system_content");
							} else {
								return null;
							}
						} 
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first, so a later getWebNews call can start a fresh task and onDestroy skips
			// a task that has already finished.
			getDataTask = null;

			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// Each occurrence of the app_image_webfile string is replaced by app_web_url
					// followed by that string. For example, if the first were A and the second B,
					// src="A/x.png" becomes src="BA/x.png", placing those paths under the web URL.
					webView.loadDataWithBaseURL("", 
							webUrl.replace(getString(R.string.app_image_webfile), getString(R.string.app_web_url) + getString(R.string.app_image_webfile)),
							"text/html", "utf-8", null);
				} else {
					comFunction.toastMsg(message, AboutActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link), AboutActivity.this);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Progress and title callbacks are ignored; JavaScript alert, prompt and confirm fall through
	 * to the default WebChromeClient handling.
	 */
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
