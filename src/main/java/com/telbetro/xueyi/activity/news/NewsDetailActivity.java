/*
 * Shows a news article fetched by id, with an ad footer and a share dialog. onCreate reads the
 * news_id, news_title and imageUrl extras, wires the back, share and footer clicks, then
 * configures the WebView and starts GetWebNewsTask. The task calls getnewsdetails, builds the
 * share URL (adding a stored c_code when one exists) and fills a ShareUnit and the ad fields. On
 * success, onPostExecute creates the DialogShare, loads the article HTML and calls showAd. Tapping
 * the footer opens NewsADAcitivity with the ad_id from that response. New intents and activity
 * results go to the dialog once it exists.
 */
package com.telbetro.xueyi.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.share.ShareUnit;
import com.telbetro.xueyi.view.DialogShare;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends Activity implements View.OnClickListener{

	/**
	 * Sent as the news_id parameter of the detail request.
	 */
	private String id = "";
	/**
	 * Set only from the response's ad object; the footer click forwards whatever value it holds at
	 * that moment.
	 */
	private String ad_id = "";
	private String title = "";
	/**
	 * Written on the background thread and read in onPostExecute to toast a non-200 reply.
	 */
	private String message = "";
	/**
	 * Holds the article's HTML body from news_content, not a URL; it is reset to null before each
	 * request.
	 */
	private String webUrl = "";
	/**
	 * A relative path appended to the app_image_url resource; empty, blank or the text "null"
	 * means a text-only ad.
	 */
	private String adImageUrl = "";
	private String adText = "";
	private String SERVICES_SUCCESS = "200";//代表后台返回成功连接
	/**
	 * Share link from the response, possibly extended with the stored code.
	 */
	private String url = "";
	private String imageUrl = "";
	/**
	 * @description 返回按钮、WebView视图、分享按钮 
	 */
	private LinearLayout ll_Back,ll_footer;
	private WebView wv_News;
	private ImageView iv_ad;
	private Button btn_share;
	private TextView tv_ad;
	/**
	 * Stays null until a fetch succeeds, so the share button, onNewIntent and onActivityResult do
	 * nothing before then.
	 */
	private DialogShare dialog;
	
	private GetWebNewsTask getWebNewsTask;
	private sPreferences isPreferences ;
	/**
	 * Built on the background thread and handed to DialogShare in onPostExecute.
	 */
	private ShareUnit unit;
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// Created before initView because the task started from there reads c_code from these
		// preferences.
		isPreferences = new sPreferences(NewsDetailActivity.this);
		initVar();
		initView();
	}
	
	/**
	 * @description 初始化变量
	 */
	private void initVar(){
		try {
			id = getIntent().getStringExtra("news_id");
			title = getIntent().getStringExtra("news_title");
			imageUrl = getIntent().getStringExtra("imageUrl");
		} catch (Exception e) {
		}
		// Created outside the try, so the loader exists even if reading the extras throws.
		mImageLoader = new ImageLoader(NewsDetailActivity.this);
	}
	
	/**
	 * @description 初始化视图
	 */
	private void initView(){
		ll_Back = (LinearLayout) findViewById(R.id.ll_news_detail_back);
		wv_News = (WebView) findViewById(R.id.wv_news_detail_list);
		ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
		tv_ad = (TextView) findViewById(R.id.tv_news_ad);
		iv_ad = (ImageView) findViewById(R.id.news_detail_ad);
		btn_share = (Button) findViewById(R.id.btn_news_share);
		btn_share.setOnClickListener(this);
		ll_Back.setOnClickListener(this);
		ll_footer.setOnClickListener(this);
		// initWeb starts the fetch; the views found above must already be set because
		// onPostExecute and showAd use them.
		initWeb();
	}
	
	private void initWeb(){
		WebSettings webSettings = wv_News.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        if (Build.VERSION.SDK_INT >= 8){
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_News.setWebViewClient(new WebViewClientDemo());
        wv_News.setWebChromeClient(new WebViewChromeClientDemo());
        getWebNews();
	}

	private void getWebNews(){
		// Skipped without a message when offline or while a task is still pending.
		if(comFunction.isWiFi_3G(NewsDetailActivity.this)&&getWebNewsTask==null){
			getWebNewsTask = new GetWebNewsTask();
			getWebNewsTask.execute();
		}
	}
	
	/**
     *@description 用html来填充，用于展示新闻详情
     */
    private String getHtmlData(String bodyHTML) {  
        String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";  
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
    }
    
    /**
     * @description 显示新闻广告部分视图
     */
    private void showAd(){
    	// org.json's getString turns a JSON null into the text "null", so that string is treated
    	// as no image too.
    	if(comFunction.isNullorSpace(adImageUrl)||"null".equals(adImageUrl)){
    		iv_ad.setVisibility(View.GONE);
    		tv_ad.setText(adText);
    	}else{
    		tv_ad.setVisibility(View.GONE);
    		// For example, adImageUrl "x.png" loads app_image_url followed by x.png.
    		mImageLoader.DisplayImage(getString(R.string.app_image_url)+adImageUrl, iv_ad, false);
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// The share dialog receives the intent only after it has been built by a successful fetch.
    	if(dialog!=null)dialog.sinaResponse(intent);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(dialog!=null)dialog.sinaCallBack(requestCode, resultCode, data);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_news_detail_back:
			finish();
			break;
		case R.id.btn_news_share:
			// Share taps are ignored until the article has loaded.
			if(dialog!=null)dialog.show();
			break;
		 case R.id.ll_footer:
			 Bundle bundle = new Bundle();
			 // The key matches the ad_id extra that NewsADAcitivity reads in initVar.
			 bundle.putString("ad_id", ad_id);
			 new IntentToOther(NewsDetailActivity.this,NewsADAcitivity.class, bundle);
			 break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @description 异步获取加载新闻详情
	 */
	private class GetWebNewsTask extends AsyncTask<Void,Void,String>{
		ProgressDialog pd = new ProgressDialog(NewsDetailActivity.this);
		JSONObject jobj = null;
		JSONObject jobj_news = null;
		JSONObject jobj_ad = null;
		JSONObject jobj_data = null;
		List<NameValuePair> paramsList;
		
		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			webUrl = null;
			paramsList = new ArrayList<>();
			paramsList.add(new BasicNameValuePair("news_id", id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// A null reply returns null, which onPostExecute shows as a network error.
			String requery = comFunction.getDataFromServer("getnewsdetails",paramsList,NewsDetailActivity.this);
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj != null) {
						result = jobj.getString("code");
						message = jobj.getString("message");
						// Non-200 codes are returned unchanged so the server message is shown;
						// parsing errors in the catch below yield null instead.
						if (result.equals(SERVICES_SUCCESS)) {
							jobj_data = new JSONObject();
							jobj_data = jobj.getJSONObject("data");
							if (jobj_data != null) {
								url = jobj_data.getString("url");
								// For example, url "a?id=5" with a stored c_code "abc" becomes
								// "a?id=5&code=abc"; a missing or blank code leaves the URL
								// unchanged.
								String c = isPreferences.getSp().getString("c_code", null); 
								if(!comFunction.isNullorSpace(c))
								url += "&code="+c;
								System.out.println(url);
								jobj_news = new JSONObject();
								// getJSONObject throws when news is missing, so the article is
								// then reported as a network error.
								jobj_news = jobj_data.getJSONObject("news");
								if (jobj_news != null) {
									webUrl = jobj_news.getString("news_content");
									unit = new ShareUnit();
									unit.setImageUrl(imageUrl);
									// The share summary is the raw article HTML.
									unit.setSummary(webUrl);
									unit.setTitle(title);
									unit.setUrl(url);
									// An article without an ad is still shown; showAd then shows no ad.
									jobj_ad = jobj_data.optJSONObject("ad");
									if (jobj_ad != null) {
										// If an ad object exists but lacks any of these three
										// keys, getString throws and the whole article is reported
										// as a network error.
										adText = jobj_ad.getString("ad_title");
										adImageUrl = jobj_ad.getString("imageUrl");
										ad_id = jobj_ad.getString("ad_id");
									}
								} else {
									return null;
								} 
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
			// Cleared first so that getWebNews can run again after this task finishes.
			getWebNewsTask = null;
			if (result != null) {  
				if (result.equals(SERVICES_SUCCESS)) { 
					// The dialog is built only after a successful fetch, when unit is filled.
					dialog = new DialogShare(NewsDetailActivity.this,R.style.dialog,unit); 
					// For example, "files/attached/x.jpg" becomes app_image_url followed by
					// "attached/x.jpg".
					wv_News.loadDataWithBaseURL("",
							getHtmlData(webUrl.replace("files/attached/",
									getString(R.string.app_image_url) + "attached/")),
							"text/html", "utf-8",null);
					// Runs after the article starts loading, using the ad fields that
					// doInBackground set.
					showAd();
				} else {
					comFunction.toastMsg(message, NewsDetailActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),NewsDetailActivity.this);
			}
			// The dialog is cancelable, so it may already be dismissed.
			if (pd.isShowing())pd.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * @description 网页渲染方法
	 */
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
	
	/**
	 * @description 网页客户视图
	 */
	@SuppressWarnings("unused")
	private class WebViewClientDemo extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps every followed link inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
