/*
 * Shows one advertisement in a WebView. onCreate reads the ad_id extra and configures the view,
 * and that setup starts GetWebNewsTask, which sends the id to the server's getnewsad call on a
 * background thread. On success, the returned ad_content HTML has its attachment paths rewritten
 * against imagePath, is wrapped by getHtmlData and is loaded into the view. Otherwise a toast
 * shows the server message or a network error. The task field also acts as a guard, so only one
 * request runs at a time, and followed links load in the same WebView.
 */
package com.telbetro.xueyi.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @description  广告组件
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsADAcitivity extends Activity{

	/**
	 * Non-null only while a fetch is pending; onPostExecute clears it so getWebNews can start
	 * another one.
	 */
	private GetWebNewsTask getWebNewsTask;
	private WebView wv_AD;
	/**
	 * Despite the name, this holds the ad's HTML body taken from ad_content; it is reset to null
	 * before each request.
	 */
	private String webUrl = "";
	/**
	 * getStringExtra yields null when the extra is absent, and that value is then sent as the
	 * ad_id request parameter.
	 */
	private String ad_id = "";
	/**
	 * Compared as a string with the response's code field, so only the exact text "200" counts as
	 * success.
	 */
	private String SERVICES_SUCCESS = "200";//代表后台返回成功连接
	/**
	 * Replaces each "files/attached/" in the ad HTML, turning relative attachment paths into
	 * absolute ones.
	 */
	private String imagePath = "http://app.example/xueyi/files/attached/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_ad);
		// initVar runs first because initView ends by starting the request that sends ad_id.
		initVar();
		initView();
	}
	
	/**
	 * @description 初始化网页视图
	 */
	private void initView(){
		wv_AD = (WebView) findViewById(R.id.wv_ad);
		// initWeb also starts the fetch, so wv_AD must be found before it runs.
		initWeb();
	}
	
	/**
	 * @description 初始化变量
	 */
	private void initVar(){
		try {
			ad_id = getIntent().getStringExtra("ad_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void initWeb(){
		WebSettings webSettings = wv_AD.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        if (Build.VERSION.SDK_INT >= 8){
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // WebViewClientDemo keeps followed links inside this view; the chrome client only defers
        // to the default behaviour.
        wv_AD.setWebViewClient(new WebViewClientDemo());
        wv_AD.setWebChromeClient(new WebViewChromeClientDemo());
        getWebNews();
	}

	private void getWebNews(){
		// Nothing loads and no message appears when isWiFi_3G reports no connection; a second call
		// while a task is pending is ignored.
		if(comFunction.isWiFi_3G(NewsADAcitivity.this)&&getWebNewsTask==null){
			getWebNewsTask = new GetWebNewsTask();
			getWebNewsTask.execute();
		}
	}
	
	/**
     *@description 用html来填充，用于展示广告详情
     */
    private String getHtmlData(String bodyHTML) {  
        // The CSS caps images at the view width and keeps their aspect ratio.
        String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";  
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
    }
    
    /**
	 * 
	 * @description 异步获取加载广告内容
	 */
	private class GetWebNewsTask extends AsyncTask<Void,Void,String>{
		ProgressDialog pd = new ProgressDialog(NewsADAcitivity.this);
		JSONObject jobj = null;
		JSONObject jobj_data = null;
		List<NameValuePair> paramsList;
		private String message = "";
		
		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// and the parameters are ready before the request.
			webUrl = null;
			paramsList = new ArrayList<>();
			paramsList.add(new BasicNameValuePair("ad_id", ad_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// A null reply skips parsing and returns null, which onPostExecute reports as a
			// network error.
			String requery = comFunction.getDataFromServer("getnewsad",paramsList, NewsADAcitivity.this);
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj != null) {
						// Any non-200 code is returned unchanged so onPostExecute can toast the
						// server message; a missing key makes getString throw, which leads to the
						// catch.
						result = jobj.getString("code");
						message = jobj.getString("message");
						if (result.equals(SERVICES_SUCCESS)) {
							jobj_data = new JSONObject();
							// getJSONObject throws when data is missing rather than returning
							// null, so that case also ends in the catch and yields null.
							jobj_data = jobj.getJSONObject("data");
							if (jobj_data != null) {
								webUrl = jobj_data.getString("ad_content");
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
			} else {
				return null;
			}  
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Cleared first, so a new fetch can start even if a later step here throws.
			getWebNewsTask = null;
			if (result != null) {  
				if (result.equals(SERVICES_SUCCESS)) { 
					// For example, src="files/attached/a.jpg" becomes imagePath followed by a.jpg;
					// the empty base URL means no origin is supplied for other relative links.
					wv_AD.loadDataWithBaseURL("",
							getHtmlData(webUrl.replace("files/attached/",
									imagePath)),
							"text/html", "utf-8",null);
				} else {
					comFunction.toastMsg(message, NewsADAcitivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),NewsADAcitivity.this);
			}
			// The dialog is cancelable, so it may already be gone when the task finishes.
			if (pd.isShowing())pd.dismiss();
			super.onPostExecute(result);
		}
	}
	
	@SuppressWarnings("unused")
	private class WebViewChromeClientDemo extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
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

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	}
	
	@SuppressWarnings("unused")
	private class WebViewClientDemo extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
