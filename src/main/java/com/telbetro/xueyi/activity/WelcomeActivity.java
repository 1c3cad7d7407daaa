/*
 * Shows a splash screen with the installed version, can check a server for a newer APK, and then
 * opens MainPageActivity after a two-second delay. onCreate reads the version name and, on a
 * network connection, runs GetUpdataTask; otherwise it goes straight to loading(). A success code
 * from the server opens downloadDialog, where the user either defers, which calls loading(), or
 * starts DownloadTask. DownloadTask reports progress through handler into the shared dialog pd and
 * then launches the package installer, and returning from the installer also calls loading().
 * handler2 does the final navigation on the main thread, and onDestroy clears it.
 */
package com.telbetro.xueyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
	private TextView tv_version;
	/**
	 * Created by loading() and cancelled in onDestroy, so a pending jump to the main page cannot
	 * fire after the activity is gone.
	 */
	private Timer timer;
	/**
	 * Message code that handler2 turns into opening the main page.
	 */
	private final static int START_MAIN = 0;
	public static final String SHARED_MAIN_XML = "admin.xml";
	/**
	 * Compared with the server's code field in GetUpdataTask.onPostExecute.
	 */
	private String SERVICES_SUCCESS = "200";// 后台执行成功
	private String SERVICES_IS_NEW = "500";// 当前版本已最新

	/**
	 * Filled by getVsion; sent to the server as version_app_id and shown in the update dialog
	 * title.
	 */
	private String versionName;
	/**
	 * Non-null while a check runs; UpdataVsion starts a new one only when it is null, and
	 * onPostExecute resets it.
	 */
	private GetUpdataTask iGetUpdataTask;
	private DownloadTask iDownloadTask;	//APK下载实例

	/**
	 * Shared between DownloadTask, which shows and dismisses it, and handler, which sets its max
	 * and progress.
	 */
	private ProgressDialog pd;
	/**
	 * Set by DownloadTask.doInBackground on failure and read in its onPostExecute; null means the
	 * download counts as successful.
	 */
	private String  errorString;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				loading();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// 下载进度对话框
		pd = new ProgressDialog(WelcomeActivity.this);
		pd.requestWindowFeature(Window.FEATURE_PROGRESS);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条样式为水平型
		pd.setIndeterminate(false);// 设置进度条是否不明确
		pd.setProgress(100);
		pd.setCancelable(true);// 是否可以按返回键取消 
		// This layout replaces the one set above and holds tv_version, so it must be set before
		// findViewById runs.
		setContentView(R.layout.activity_welcome);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this); // 在线更新
		tv_version = (TextView) findViewById(R.id.tv_version);
		getVsion();
		// Offline, the update check is skipped and the splash only waits the two seconds.
		if (comFunction.isWiFi_3G(WelcomeActivity.this)) {
			UpdataVsion();		
		} else {
			loading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// Both the timer and any queued handler2 messages are cleared so startActivity and finish
		// are not run for a destroyed activity.
		if (timer != null)
			timer.cancel();
		handler2.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Schedules a one-shot task 2000 ms later; the timer thread posts START_MAIN to handler2 so
	 * the activity switch runs on the main thread. Each call creates a new Timer and replaces the
	 * reference in timer.
	 */
	private void loading() {

		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler2.sendEmptyMessage(START_MAIN);
			}
		}, 2000);
	}
	/**
	 * 检查是否有新版本
	 */
	@SuppressLint("NewApi")
	private void UpdataVsion() {
		if (comFunction.isWiFi_3G(WelcomeActivity.this)) {
			if (iGetUpdataTask == null) {
				iGetUpdataTask = new GetUpdataTask();
				iGetUpdataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link), WelcomeActivity.this);
		}
	}
	/**
	 * 获取版本名称
	 */
	private void getVsion() {
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = packInfo.versionName;
		// The literal $version$ in the resource text is replaced, so a template such as V$version$
		// with version 1.2 shows V1.2.
		tv_version.setText(getString(R.string.tv_welcome_version).replace("$version$", versionName));
	}
	/**
	 * 下载提示是否更新
	 * 
	 * @param apk_versionName 新APK版本名称
	 * @param apk_path 新APK路径
	 */
	@SuppressLint("NewApi")
	private void downloadDialog(String apk_versionName, final String apk_path) {
		// The dialog cannot be cancelled, so the user must pick one button; title and message fill
		// %1$s by plain text replacement, not String.format.
		AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.dialog_title_vsion).replace("%1$s", versionName));
		builder.setMessage(getString(R.string.dialog_message_vsion).replace("%1$s", apk_versionName));
		builder.setNegativeButton(R.string.dialog_btn_vsion_next,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							//暂不更新,进入主页面
							loading();
						} catch (Exception e) {

						}
					}
				});
		builder.setPositiveButton(R.string.dialog_btn_vsion_now,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//开始更新程序
						try {
							// A download starts only when online and none is already running;
							// offline, only a toast is shown.
							if (comFunction.isWiFi_3G(WelcomeActivity.this)) {
								if (iDownloadTask == null) {
									iDownloadTask = new DownloadTask();
									iDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apk_path);		
								}
							} else {
								comFunction.toastMsg(getString(R.string.err_net_link),
										WelcomeActivity.this);
							}
						} catch (Exception e) {
							// Resets the reference so a later tap can start a fresh download.
							iDownloadTask = null;
							if (pd.isShowing())
								pd.dismiss();
							comFunction.toastMsg(getString(R.string.err_net_link),
									WelcomeActivity.this);
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * 从服务器获取版本号
	 */
	private class GetUpdataTask extends AsyncTask<String, Void, String> {

		/**
		 * Built on the UI thread in onPreExecute and read in doInBackground; its only entry is the
		 * installed version.
		 */
		List<NameValuePair> paramsList;
		private ProgressDialog pd2;
		JSONObject jobj = null;
		JSONObject jobjData = null;

		/**
		 * Filled only when the code is 200 and passed to downloadDialog; otherwise they stay
		 * empty.
		 */
		private String version = "";
		private String url = "";

		@Override
		protected void onPreExecute() {
			pd2 = new ProgressDialog(WelcomeActivity.this);
			pd2.setIndeterminate(true);
			pd2.setCancelable(true);
			pd2.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("version_app_id",
					versionName));
		}

		@Override
		protected String doInBackground(String... p) {

			String requery = comFunction.getDataFromServer("version",
					paramsList, WelcomeActivity.this);
			String result = "";
			try {
				jobj = new JSONObject(requery);
				if (jobj == null) {
					return null;
				} else {
					result = jobj.getString("code");
					if (result.equals(SERVICES_SUCCESS)) {
						jobjData = jobj.getJSONObject("data");
						version = jobjData.getString("version_app_id");
						url = jobjData.getString("url");
					}
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so a later UpdataVsion call can start another check.
			iGetUpdataTask = null;
			if (pd2.isShowing()) {
				pd2.dismiss();
			}
			try {
				if (result != null) {
					System.out.println("result: " + result);
					// 200 means a newer build exists and the user decides; 500 goes on to the main
					// page.
					if (result.equals(SERVICES_SUCCESS)) {
						downloadDialog(version, url);
					} else if (result.equals(SERVICES_IS_NEW)) {
						loading();
					} else {
						// A check that failed goes on, as one made offline does.
						loading();
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/********************开始更新************************/
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * apk_name is the last segment of the URL, for example a/b/c.apk gives c.apk, and the file
		 * is written to apk_save_path + apk_name.
		 */
		String apk_path, apk_name;
		/**
		 * Read when the task is created on the UI thread; it is joined directly to the file name,
		 * so it has to end with a path separator.
		 */
		String apk_save_path = getString(R.string.app_apk_savepath);
		@Override
		protected void onPreExecute() {
			// Clears errorString so a failure from an earlier run does not block this one.
			pd.show();
			errorString= null;
		}
		@Override
		protected String doInBackground(String... p) {
			try {
				apk_path = p[0];
				String[] apks = apk_path.split("/");
				apk_name = apks[apks.length - 1];
				comFunction.mkFilePath(apk_save_path);// 创建SD卡文件夹
				comFunction.downloadFile(apk_path, apk_save_path + apk_name,
						WelcomeActivity.this, handler);
				//下载结束无返回结果
			} catch (Exception e) {
				errorString = e.getMessage() != null ? e.getMessage()
						: getString(R.string.err_server_db);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			iDownloadTask = null;
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				if (errorString == null) {
					// Opens the saved file with the package-archive MIME type; request code 1
					// brings control back to onActivityResult.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(apk_save_path
							+ apk_name)),
							"application/vnd.android.package-archive");
					startActivityForResult(intent, 1);
				} else {
					//提示错误信息
					comFunction.toastMsg(errorString, WelcomeActivity.this);
				}

			} catch (Exception e) {

			}
		}
	}
	/***************** 匿名内部类 ******************/
	/* 显示已经下载了多少 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle data = msg.getData();
			int max = data.getInt("max");
			int size = data.getInt("size");
			pd.setMax(max);
			System.out.println("pd set progress pro = " + size * 100 / max);
			pd.setProgress(size);
			// Returning false lets the Handler's own handleMessage run too, which is not
			// overridden here.
			return false;
		}
	});

	/**
	 * START_MAIN opens MainPageActivity and finishes this activity, so the back key does not
	 * return to the splash.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_MAIN:
				Intent intent = new Intent(WelcomeActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

}
