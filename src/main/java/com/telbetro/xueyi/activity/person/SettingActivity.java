/*
 * Settings screen with back, logout, an about page and an in-app update check. Tapping the version
 * row reads the installed versionName and sends it to the server's "version" endpoint in
 * GetUpdataTask. On code "200" a dialog offers the returned version and URL, and accepting starts
 * DownloadTask. DownloadTask saves the archive, reports progress to the shared ProgressDialog
 * through the handler, and opens the package installer only when the archive passes
 * hasSameSignature. Each task field is non-null while its task runs and is cleared in
 * onPostExecute, so repeated taps do not start a second task.
 */
package com.telbetro.xueyi.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Button btn_Back, btn_Exit;
	private RelativeLayout rl_set_about, rl_set_version;

	/**
	 * Compared with the "code" field of the update reply: 200 carries an offered version and URL,
	 * and 500 shows the toast_update_isnew message.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_IS_NEW = "500";

	private GetUpdataTask iGetUpdataTask;
	private DownloadTask iDownloadTask;
	private String versionName;
	private String errorString;
	public static final String SHARED_MAIN_XML = "admin.xml";
	private sPreferences sPreferences;
	/**
	 * Horizontal progress dialog shared by DownloadTask, which shows it in onPreExecute and
	 * dismisses it in onPostExecute, and by the handler, which updates its max and progress.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_PROGRESS);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setIndeterminate(false);
		pd.setProgress(100);
		pd.setCancelable(true);
		
		sPreferences = new sPreferences(this);

		initView();
	}

	private void initView() {
		btn_Back = (Button) findViewById(R.id.btn_set_back);
		btn_Exit = (Button) findViewById(R.id.btn_set_exit);

		rl_set_about = (RelativeLayout) findViewById(R.id.rl_set_about);
		rl_set_version = (RelativeLayout) findViewById(R.id.rl_set_version);

		// The logout button is shown only when the stored isLogin flag is true; a missing flag
		// counts as logged out.
		if (!sPreferences.getSp().getBoolean("isLogin", false))
			btn_Exit.setVisibility(View.GONE);

		btn_Back.setOnClickListener(this);
		btn_Exit.setOnClickListener(this);
		rl_set_about.setOnClickListener(this);
		rl_set_version.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_back:
			finish();
			break;
		case R.id.rl_set_about:
			new IntentToOther(SettingActivity.this, AboutActivity.class, null);
			break;
		case R.id.rl_set_version:
			UpdataVsion();
			break;
		case R.id.btn_set_exit:
			// Logout clears the stored preferences, opens LoginActivity with tag "0", and closes
			// both this screen and the person center through its static instance.
			sPreferences.deleteSp();
			Bundle mBundle = new Bundle();
			mBundle.putString("tag", "0");
			new IntentToOther(this, LoginActivity.class, mBundle);
			finish();
			PersonCenterActivity.instance.finish();
			break;
		default:
			break;
		}
	}

	private void UpdataVsion() {
		// getVsion must run first because GetUpdataTask sends versionName in its request. Without
		// a network connection only a toast is shown.
		getVsion();
		if (comFunction.isWiFi_3G(this)) {
			// A check already in flight is not restarted; GetUpdataTask clears this field when it
			// finishes.
			if (iGetUpdataTask == null) {
				iGetUpdataTask = new GetUpdataTask();
				iGetUpdataTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					SettingActivity.this);
		}

	}

	private void getVsion() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = info.versionName;
	}

	/**
	 * Returns true only when the downloaded archive parses, declares this app's package name and
	 * carries exactly the same set of signatures as the installed package; comparing them as sets
	 * ignores their order. Any missing piece yields false, which DownloadTask turns into an error
	 * instead of launching the installer.
	 */
	private boolean hasSameSignature(String archivePath) {
		PackageManager manager = getPackageManager();
		PackageInfo archive = manager.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null)
				return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The title shows the installed version and the message the offered one, each by replacing the
	 * literal "%1$s" in its string resource. The negative button only closes the dialog; the
	 * positive one starts DownloadTask on the thread pool executor, guarded by iDownloadTask.
	 */
	@SuppressLint("NewApi")
	private void downloadDialog(final String apk_versionName,
			final String apk_path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_title_vsion).replace("%1$s",
				versionName));
		builder.setMessage(getString(R.string.dialog_message_vsion).replace(
				"%1$s", apk_versionName));
		builder.setNegativeButton(R.string.dialog_btn_vsion_next, null);
		builder.setPositiveButton(R.string.dialog_btn_vsion_now,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (comFunction.isWiFi_3G(SettingActivity.this)) {
								if (iDownloadTask == null) {
									iDownloadTask = new DownloadTask();
									iDownloadTask
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													apk_path);
								}
							} else {
								comFunction.toastMsg(getString(R.string.err_net_link),
										SettingActivity.this);
							}
						} catch (Exception e) {
							// If starting the task throws, the guard is cleared so a later tap can
							// retry.
							iDownloadTask = null;
							if (pd.isShowing())
								pd.dismiss();
							comFunction.toastMsg(getString(R.string.err_net_link),
									SettingActivity.this);
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {
		String apk_path, apk_name;
		/**
		 * The archive is saved under this path plus the last segment of the URL; for example, a
		 * URL ending in /app-2.apk saves as app-2.apk.
		 */
		String apk_save_path = getString(R.string.app_apk_savepath);

		@Override
		protected void onPreExecute() {
			pd.show();
			// errorString is reset here and may be set in doInBackground; onPostExecute launches
			// the installer only while it stays null.
			errorString = null;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				apk_path = params[0];
				String[] apks = apk_path.split("/");
				apk_name = apks[apks.length - 1];
				comFunction.downloadFile(apk_path,
						apk_save_path + apk_name, SettingActivity.this, handler);
				// A download whose package or signatures differ from the installed app is kept
				// from the installer by setting an error.
				if (!hasSameSignature(apk_save_path + apk_name))
					errorString = getString(R.string.err_server_db);
			} catch (Exception e) {
				// An exception without a message falls back to the server error string, so
				// errorString is never left null on failure.
				errorString = e.getMessage() != null ? e.getMessage()
						: getString(R.string.err_server_db);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			iDownloadTask = null;
			try {
				if (pd.isShowing())
					pd.dismiss();
				if (errorString == null) {
					// Hands the saved file to the system installer as an Android package archive.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(
							Uri.fromFile(new File(apk_save_path + apk_name)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					comFunction.toastMsg(errorString, SettingActivity.this);
				}
			} catch (Exception e) {

			}
		}
	}

	private class GetUpdataTask extends AsyncTask<String, Void, String> {
		JSONObject jobj = null, jobjData = null;
		List<NameValuePair> paramsList;
		private ProgressDialog pd2;
		private String version = "", url = "";

		@Override
		protected void onPreExecute() {
			pd2 = new ProgressDialog(SettingActivity.this);
			pd2.setIndeterminate(true);
			pd2.setCancelable(true);
			pd2.show();

			paramsList = new ArrayList<NameValuePair>();
			// versionName was filled by getVsion before this task was created.
			paramsList.add(new BasicNameValuePair("version_app_id", versionName));
		}

		@Override
		protected String doInBackground(String... params) {
			// If the reply does not parse or lacks "code", result becomes null, which
			// onPostExecute reports as a network error. version and url are read only for code
			// 200.
			String requery = comFunction.getDataFromServer("version",
					paramsList, SettingActivity.this);
			String result = "";
			try {
				jobj = new JSONObject(requery);
				if (jobj != null) {
					result = jobj.getString("code");
					if (result.equals(SERVICES_SUCCESS)) {
						jobjData = jobj.getJSONObject("data");
						version = jobjData.getString("version_app_id"); // 匹配版本号
						url = jobjData.getString("url");
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			iGetUpdataTask = null;
			if (pd2.isShowing())
				pd2.dismiss();
			try {
				if (result != null) {
					// Codes other than 200 and 500 end without any message.
					if (result.equals(SERVICES_SUCCESS)) {
						downloadDialog(version, url);
					} else if (result.equals(SERVICES_IS_NEW)) {
						comFunction.toastMsg(
								getString(R.string.toast_update_isnew),
								SettingActivity.this);
					}
				} else {
					comFunction.toastMsg(getString(R.string.err_net_link),
							SettingActivity.this);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Receives download progress from comFunction.downloadFile as a Bundle holding max and size,
	 * and applies both to pd. The printed value is the percentage: for example, size 512 of max
	 * 2048 prints 25.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			int max = b.getInt("max");
			int size = b.getInt("size");
			pd.setMax(max);
			System.out.println("pd set progress pro = " + (size * 100 / max));
			pd.setProgress(size);
			return false;
		}
	});
}
