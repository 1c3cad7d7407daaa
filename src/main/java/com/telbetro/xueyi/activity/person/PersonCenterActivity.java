/*
 * Runs the personal center screen. On creation it reads the stored teacher id, binds the views and
 * starts GetLotteryTask, which loads the scratch-card and big-wheel reward activities from the
 * "activity" endpoint and writes their prize labels. On every resume it shows the stored name and
 * avatar, or a not-logged-in placeholder. Click handlers open other screens, most of them gated by
 * isLogin. The settings popup chains GetUpdataTask, downloadDialog and DownloadTask to fetch and
 * install a new APK. Tapping the name or icon refreshes the profile via GetPersonInfoTask and then
 * opens PersonInfoActivity. Each task field is cleared in its onPostExecute, so a non-null field
 * stops a second copy of that task from starting.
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
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.entity.RewardsUnit;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.RoundImageView;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonCenterActivity extends Activity implements OnClickListener {

	/**
	 * Static reference set in initVar to the most recently created instance; the exit handler in
	 * the settings popup finishes the activity through it.
	 */
	public static PersonCenterActivity instance = null;
	private LinearLayout ll_WatchRecord, ll_BusinessCooperation,
			ll_MessageFeedback, ll_myCollect, ll_myBuffer, ll_Pay, ll_Back,
			ll_icon, ll_Circle, ll_GuaGuaKa, ll_guaguaka_details,
			ll_cricle_details, ll_circle_about, ll_guaguaka_about;
	private TextView txt_Username,txt_set_about,txt_set_update,txt_set_exit;
	private PopupWindow pop;
	private Button btn_Set;
	
	private RoundImageView iv_icon;

	private GetPersonInfoTask getPersonInfoTask;
	private DownloadTask iDownloadTask;
	private GetUpdataTask iGetUpdataTask;
	private GetLotteryTask getLotteryTask;
	/**
	 * Passed to startActivityForResult when PersonInfoActivity is opened; onActivityResult matches
	 * it to reload the name and avatar.
	 */
	private static final int INFO_REQUEST_CODE = 1;// PersonInfoActivity

	private String MemberName, MemberID,versionName;
	private String iMessage, errorString;
	/**
	 * Compared with the "code" string of each server JSON reply; "500" is only checked by the
	 * update task, where it means the installed version is already current.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_IS_NEW = "500";

	private sPreferences sPreferences;
	private ImageLoader mImageLoader;
	private ProgressDialog pd;

	private TextView tv_card_first, tv_card_second, tv_card_third, tv_user_type;
	private TextView tv_circle_first, tv_circle_second, tv_circle_third;
	private String guaguakaString;
	/**
	 * Filled on the background thread by GetLotteryTask and left null until a successful reply;
	 * the reward click handlers test for null and show a toast instead of opening a screen.
	 */
	private RewardsUnit unitCard, unitCircle;
	private String teacher_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);

		// initVar must come first: initView reads teacher_id and onResume uses sPreferences, and
		// both are set there.
		initVar();
		initView();
		getLottery();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Checked on every resume, so coming back from LoginActivity or PersonInfoActivity
		// refreshes the header without recreating the activity.
		if (sPreferences.getSp().getBoolean("isLogin", false)) {
			initData();
		} else {
			txt_Username.setText(getString(R.string.tv_not_login));
			
			Bitmap bmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_person2);
			iv_icon.setImageBitmap(bmBitmap);
		}

	}

	private void initVar() {
		instance = this;
		sPreferences = new sPreferences(this);
		mImageLoader = new ImageLoader(this);

		// Read once per creation with "0" as the default; initView uses it to pick the label for
		// tv_user_type.
		teacher_id = sPreferences.getSp().getString("c_teacher_id", "0");
	}

	/**
	 * Loads the display name (falling back to a string resource) and member id from preferences.
	 * MemberID is later sent by GetPersonInfoTask as member_id, so that request relies on this
	 * method having run during a logged-in resume.
	 */
	private void initData() {
		MemberName = sPreferences.getSp().getString("c_name",
				getString(R.string.lzs));
		MemberID = sPreferences.getSp().getString("c_id", "");

		txt_Username.setText(MemberName);
		if (!comFunction.isNullorSpace(sPreferences.getSp().getString("m_logo",
				""))) {
			
			// A non-blank m_logo is shown through ImageLoader; a blank or absent one falls through
			// to the bundled default avatar below.
			mImageLoader.DisplayImage(sPreferences.getSp().getString("m_logo",
					""), iv_icon, false);
			System.out.println(sPreferences.getSp().getString("m_logo", "")
					+ "---->"
					+ sPreferences.getSp().getString("m_logo", ""));

		}else {
			Bitmap bmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_person2);
			iv_icon.setImageBitmap(bmBitmap);
		}
	
	}

	private void initView() {

		ll_BusinessCooperation = (LinearLayout) findViewById(R.id.ll_person_center_business_cooperation);
		ll_Back = (LinearLayout) findViewById(R.id.ll_person_center_back);
		ll_MessageFeedback = (LinearLayout) findViewById(R.id.ll_person_center_message_feedback);
		ll_myBuffer = (LinearLayout) findViewById(R.id.ll_person_center_mybuffer);
		ll_myCollect = (LinearLayout) findViewById(R.id.ll_person_center_mycollect);
		ll_Pay = (LinearLayout) findViewById(R.id.ll_person_center_pay);
		btn_Set = (Button) findViewById(R.id.btn_person_center_setting);
		ll_WatchRecord = (LinearLayout) findViewById(R.id.ll_person_center_watch_record);
		ll_icon = (LinearLayout) findViewById(R.id.ll_person_center_icon);

		iv_icon = (RoundImageView) findViewById(R.id.iv_person_center_icon);
		txt_Username = (TextView) findViewById(R.id.txt_person_center_username);

		ll_GuaGuaKa = (LinearLayout) findViewById(R.id.ll_person_center_guaguaka);
		ll_guaguaka_details = (LinearLayout) findViewById(R.id.ll_person_center_guaguaka_details);
		tv_card_first = (TextView) findViewById(R.id.tv_person_card_first);
		tv_card_second = (TextView) findViewById(R.id.tv_person_card_second);
		tv_card_third = (TextView) findViewById(R.id.tv_person_card_third);

		ll_Circle = (LinearLayout) findViewById(R.id.ll_person_center_circle);
		ll_cricle_details = (LinearLayout) findViewById(R.id.ll_person_center_circle_details);
		tv_circle_first = (TextView) findViewById(R.id.tv_person_circle_first);
		tv_circle_second = (TextView) findViewById(R.id.tv_person_circle_second);
		tv_circle_third = (TextView) findViewById(R.id.tv_person_circle_third);

		tv_user_type = (TextView) findViewById(R.id.tv_type);
		
		ll_guaguaka_about = (LinearLayout) findViewById(R.id.ll_person_center_guaguaka_about);
		ll_circle_about = (LinearLayout) findViewById(R.id.ll_person_center_circle_about);
		
		ll_BusinessCooperation.setOnClickListener(this);
		txt_Username.setOnClickListener(this);
		ll_Back.setOnClickListener(this);
		ll_MessageFeedback.setOnClickListener(this);
		ll_myBuffer.setOnClickListener(this);
		ll_myCollect.setOnClickListener(this);
		ll_Pay.setOnClickListener(this);
		btn_Set.setOnClickListener(this);
		ll_WatchRecord.setOnClickListener(this);
		ll_icon.setOnClickListener(this);

		ll_GuaGuaKa.setOnClickListener(this);
		ll_Circle.setOnClickListener(this);
		ll_guaguaka_details.setOnClickListener(this);
		ll_cricle_details.setOnClickListener(this);
		
		ll_circle_about.setOnClickListener(this);
		ll_guaguaka_about.setOnClickListener(this);
		
		// teacher_id "0" is the default for accounts without a teacher
		if(teacher_id.equals("0"))
		{
			tv_user_type.setText(getString(R.string.works));
		}else
		{
			tv_user_type.setText(getString(R.string.mypingjuan));
		}
			
	}
	
	/**
	 * Returns true when the stored isLogin flag is set. Otherwise it opens LoginActivity with the
	 * given code under "tag" and returns false, so callers skip their action. Each entry point
	 * passes its own code ("3" to "9"), and logout passes "0".
	 */
	public boolean isLogin(String code)
	{
		boolean isLogin = false;
		if (!sPreferences.getSp().getBoolean("isLogin", false))
		{
			Bundle bundle =new Bundle();
			bundle.putString("tag", code);
			new IntentToOther(this,
					LoginActivity.class,bundle);
		}
		else
		{
			isLogin = true;
		}
		
		return isLogin;
		
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; each case sets its own target class and extras before
		// starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_person_center_back:
			finish();
			break;
		case R.id.btn_person_center_setting:
				
			// The popup layout is inflated again on every press of the settings button, so its
			// three text views and their listeners are rebound each time.
			View view = getLayoutInflater().inflate(R.layout.item_setting, null);
			
			txt_set_about = (TextView)view.findViewById(R.id.txt_setting_about);
			txt_set_update = (TextView)view.findViewById(R.id.txt_setting_update);
			txt_set_exit = (TextView)view.findViewById(R.id.txt_setting_exit);
			
			txt_set_about.setClickable(true);
			txt_set_update.setClickable(true);
			txt_set_exit.setClickable(true);
			
			txt_set_update.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Starts the version check; the popup stays open while it runs.
					UpdataVsion();
				}
			});
			
			txt_set_exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Logout clears all stored preferences, so the next resume shows the
					// not-logged-in header, and then opens the login screen with tag "0".
					sPreferences.deleteSp();
					Bundle bundle = new Bundle();
					bundle.putString("tag", "0");
					new IntentToOther(PersonCenterActivity.this,
							LoginActivity.class, bundle);
					
					finish();
					// instance is the most recently created PersonCenterActivity, which is this
					// one unless another was created later.
					PersonCenterActivity.instance.finish();
					
				}
			});
			txt_set_about.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					new IntentToOther(PersonCenterActivity.this, AboutActivity.class, null);
					
				}
			});
				pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            pop.setFocusable(true);
	            pop.setOutsideTouchable(true);
	            // PopupWindow needs a background drawable for outside touches and the back key to
	            // dismiss it on older platform versions; the empty BitmapDrawable supplies one.
	            pop.setBackgroundDrawable(new BitmapDrawable()); 
	            pop.showAsDropDown(v);

			
			break;
		case R.id.txt_person_center_username:
		case R.id.ll_person_center_icon:

			// The username and the avatar share this branch; a logged-in tap fetches fresh profile
			// data before PersonInfoActivity opens.
			if (isLogin("7")) {

				getPersonInfo();
			}

			break;

		case R.id.ll_person_center_mybuffer:

			intent.setClass(this, MyBufferActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_person_center_watch_record:

			intent.setClass(this, MyRecordActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_person_center_mycollect:

			if (isLogin("6")) {
				intent.setClass(this, MyCollectActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll_person_center_message_feedback:

			if (isLogin("3")) {
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll_person_center_business_cooperation:

			if (isLogin("4")) {
				intent.setClass(this, WorksActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll_person_center_pay:

			if (isLogin("5")) {
				
				intent.setClass(this, MyAccountActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.ll_person_center_guaguaka:
		case R.id.ll_person_center_guaguaka_details:

			if (isLogin("8")) {
				
				// unitCard is null when the lottery request failed or has not finished yet, so the
				// scratch-card screen is only opened with loaded data.
				if (unitCard != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("rewards", unitCard);
					intent.putExtras(bundle);
					intent.setClass(this, GuaGuaKaActivity.class);
					startActivity(intent);
				} else {
					comFunction.toastMsg(getString(R.string.err_net_data_null),
							this);
				}
			}
			break;

			case R.id.ll_person_center_guaguaka_about:
				{
					Bundle bundle = new Bundle();
					// No login check here; guaguakaString is null until GetLotteryTask has parsed
					// a successful reply.
					bundle.putString("about", guaguakaString);
					new IntentToOther(this, AwardAboutActivity.class,
							bundle);
				}

			break;
		case R.id.ll_person_center_circle:
		case R.id.ll_person_center_circle_details:

			if (isLogin("9")) {
				if (unitCircle != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("rewards", unitCircle);
					intent.putExtras(bundle);
					intent.setClass(this, CircleActivity.class);
					startActivity(intent);
				} else {
					comFunction.toastMsg(getString(R.string.err_net_data_null),
							this);
				}
			}
			break;
			case R.id.ll_person_center_circle_about:
				
				if (unitCircle != null) {
					Bundle bundle = new Bundle();
					// Unlike the scratch-card case above, the big-wheel description is read from
					// the unit itself, so this path needs unitCircle loaded.
					bundle.putString("about", unitCircle.getAct_content());
					new IntentToOther(this, AwardAboutActivity.class,
							bundle);
					
				} else {
					comFunction.toastMsg(getString(R.string.err_net_data_null),
							this);
				}
			break;

		}
	}

	
	/**
	 * getVsion runs first because GetUpdataTask.onPreExecute sends versionName as version_app_id.
	 * The task starts only with a network connection and when no check is already running.
	 */
	private void UpdataVsion()
	{
		getVsion();
		
		if (comFunction.isWiFi_3G(this)) {
			if (iGetUpdataTask == null) {
				iGetUpdataTask = new GetUpdataTask();
				iGetUpdataTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					PersonCenterActivity.this);
		}
		
	}
	
	/**
	 * Reads the installed versionName from the PackageManager entry for this package;
	 * downloadDialog uses it in the dialog title.
	 */
	private void getVsion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = packInfo.versionName;

	}

	/**
	 * Unlike getLottery and UpdataVsion, this returns silently when there is no network, so a tap
	 * on the name or icon then has no visible effect.
	 */
	private void getPersonInfo() {
		if (comFunction.isWiFi_3G(this)) {
			if (getPersonInfoTask == null) {
				getPersonInfoTask = new GetPersonInfoTask();
				getPersonInfoTask.execute();
			}
		}
	}

	/**
	 * Builds a two-button dialog. Literal "%1$s" placeholders are replaced with the installed
	 * version in the title and the server's version in the message. The negative button only
	 * closes the dialog; the positive one starts DownloadTask with apk_path.
	 */
	@SuppressLint("NewApi")
	private void downloadDialog(String apk_versionName,final String apk_path) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonCenterActivity.this);
		builder.setTitle(
				getString(R.string.dialog_title_vsion).replace("%1$s", versionName));
		builder.setMessage(
				getString(R.string.dialog_message_vsion).replace(
						"%1$s", apk_versionName));
		builder.setNegativeButton(R.string.dialog_btn_vsion_next, null);
		builder.setPositiveButton(R.string.dialog_btn_vsion_now,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try
								{
									if (comFunction.isWiFi_3G(PersonCenterActivity.this)) {
										if (iDownloadTask == null) {
											iDownloadTask = new DownloadTask();

											// executeOnExecutor, which needs API 11 (hence the
											// lint suppression), runs the download on the thread
											// pool instead of queuing it behind other AsyncTasks
											// on the default serial executor.
											iDownloadTask
													.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apk_path);
										}
									} else {
										comFunction.toastMsg(getString(R.string.err_net_link),
												PersonCenterActivity.this);
									}
								}
								catch(Exception ex)
								{
									// Clearing the field and the progress dialog after a failure
									// lets the user tap the button again to retry.
									iDownloadTask = null;
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
									comFunction.toastMsg(getString(R.string.err_net_link),
											PersonCenterActivity.this);
								}
							}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	// DownLoadApk
	private class DownloadTask extends AsyncTask<String, Void, String> {
		String apk_save_path;
		String apk_path;
		String apk_name;

		public DownloadTask() {
			// The save directory comes from a string resource; doInBackground appends the file
			// name to it, so the resource must end with a path separator.
			apk_save_path = getString(R.string.app_apk_savepath);
		}

		protected void onPreExecute() {

			// pd is the activity field, created once and reused across downloads; horizontal style
			// gives a determinate bar fed by handler.
			if (pd == null) {
				pd = new ProgressDialog(PersonCenterActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}
			pd.show();
			// Reset before each run so an error left from an earlier download does not suppress
			// the installer this time.
			errorString = null;

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				apk_path = params[0];
				String[] apks = apk_path.split("/");
				// The file name is the last "/" segment of the URL, e.g. ".../files/app.apk" gives
				// "app.apk", saved as apk_save_path + "app.apk".
				apk_name = apks[apks.length - 1];
				// The handler is passed along so the download can post progress messages that
				// handleMessage applies to pd.
				comFunction.downloadFile(apk_path, apk_save_path + apk_name,
						PersonCenterActivity.this, handler);
			} catch (Exception e) {
				// Some exceptions carry no message, so a generic server-error string is used to
				// keep errorString non-null and mark the run as failed.
				errorString = e.getMessage() != null ? e.getMessage()
						: getString(R.string.err_server_db);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so the positive button in downloadDialog can start a new download.
			iDownloadTask = null;
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				// A null errorString means doInBackground finished without an exception; only then
				// is the saved file handed to the installer.
				if (null == errorString) {
					// Open the downloaded APK with the package installer
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(apk_save_path + apk_name)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					comFunction.toastMsg(errorString, PersonCenterActivity.this);
				}
			} catch (Exception ex) {

			}

		}
	}

	// Updates the download progress dialog
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each message carries the total ("max") and the amount done so far ("size"); setMax
			// comes before setProgress so the bar is scaled to the current total. For max 2000 and
			// size 500 the log prints 500 * 100 / 2000 = 25.
			Bundle bundle = msg.getData();
			int max = bundle.getInt("max");
			int size = bundle.getInt("size");
			pd.setMax(max);
			System.out.println("pd set progress pro = " + size * 100 / max);
			pd.setProgress(size);
			// Returning false tells Handler to also run its own handleMessage, which does nothing
			// here by default.
			return false;
		}
	});

	/**
	 * Posts member_id to "memberSettings". On code "200" it copies the profile fields into
	 * preferences under the c_* keys and m_logo, then returns the code so onPostExecute can open
	 * PersonInfoActivity.
	 */
	private class GetPersonInfoTask extends AsyncTask<Void, Void, String> {

		private List<NameValuePair> paramsList;

		private JSONObject jojb, jojb_data, jojb_information;

		@Override
		protected void onPreExecute() {

			paramsList = new ArrayList<NameValuePair>();
			// Built on the UI thread before doInBackground, from the MemberID set by initData.
			paramsList.add(new BasicNameValuePair("member_id", MemberID));
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			String requery = comFunction.getDataFromServer("memberSettings",
					paramsList, PersonCenterActivity.this);

			if (null != requery) {
				Log.v("ms", "requery info received");
				try {
					jojb = new JSONObject(requery);

					if (null == jojb) {
						return null;
					}

					// The code is read as a string; the message goes into the shared iMessage
					// field and is shown as a toast when the code is not "200".
					result = jojb.getString("code");

					iMessage = jojb.getString("message");
					if (result.equals(SERVICES_SUCCESS)) {

						jojb_data = jojb.getJSONObject("data");
						if (null == jojb_data) {
							return null;
						}
						

						sPreferences.updateSp("c_summary",
								jojb_data.getString("member_card"));

						// isOpen is read as an int, unlike the string fields around it, so a
						// non-numeric value throws and the whole request is treated as failed.
						sPreferences.updateSp("c_isopen",
								jojb_data.getInt("isOpen"));
						sPreferences.updateSp("c_id",
								jojb_data.getString("member_id"));
						sPreferences.updateSp("c_name",
								jojb_data.getString("member_name"));
						sPreferences.updateSp("c_code",
								jojb_data.getString("member_code"));
						sPreferences.updateSp("c_nickname",
								jojb_data.getString("member_nickname"));
						sPreferences.updateSp("c_password",
								jojb_data.getString("member_md5pw"));
						sPreferences.updateSp("c_phone",
								jojb_data.getString("member_phone"));
						sPreferences.updateSp("c_sex",
								jojb_data.getString("member_sex"));
						sPreferences.updateSp("c_coin",
								jojb_data.getString("member_coin"));
						sPreferences.updateSp("c_school",
								jojb_data.getString("member_school"));
						sPreferences.updateSp("c_email",
								jojb_data.getString("member_email"));
						sPreferences.updateSp("c_address",
								jojb_data.getString("member_address"));
						sPreferences.updateSp("c_date",
								jojb_data.getString("member_date"));
						sPreferences.updateSp("c_addtime",
								jojb_data.getString("addtime"));
						sPreferences.updateSp("c_updatetime",
								jojb_data.getString("updatetime"));

						// get().toString() turns a JSON null into the text "null", which is
						// skipped, so m_logo keeps its earlier value. Any other value is prefixed
						// with the app_image_member base, e.g. "a.png" is stored as that base
						// followed by "a.png".
						Object obj = jojb_data.get("imageUrl");
						String iamgePatch = obj.toString();
						if (!iamgePatch.equals("null")) {
							
							
							sPreferences
									.updateSp(
											"m_logo",
											getString(R.string.app_image_member)
													+ iamgePatch);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error or missing key ends up here, so onPostExecute shows the
					// network-error toast rather than a server message.
					result = null;
				}

			} else {
				return null;
			}

			return result;
		}

		protected void onPostExecute(String result) {

			// Cleared so getPersonInfo can start a new request on the next tap.
			getPersonInfoTask = null;
			if (null != result) {

				if (result.equals(SERVICES_SUCCESS)) {

					Intent intent = new Intent();
					intent.setClass(PersonCenterActivity.this,
							PersonInfoActivity.class);
					startActivityForResult(intent, INFO_REQUEST_CODE);

				} else {
					comFunction.toastMsg(iMessage, PersonCenterActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						PersonCenterActivity.this);
			}

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Reloads the header whatever resultCode is, since PersonInfoActivity may have changed the
		// stored profile.
		case INFO_REQUEST_CODE:

			initData();
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called only from onCreate, so reward data is fetched once per activity creation and not on
	 * resume.
	 */
	private void getLottery() {
		if (comFunction.isWiFi_3G(this)) {
			if (getLotteryTask == null) {
				getLotteryTask = new GetLotteryTask();
				getLotteryTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					PersonCenterActivity.this);
		}
	}

	/**
	 * Its own pd field hides the activity's pd, so this spinner is separate from the download
	 * progress dialog.
	 */
	private class GetLotteryTask extends AsyncTask<Void, Void, String> {

		private List<NameValuePair> paramsList;
		private JSONObject jojb, jojb_data, jojb_circel, jojb_card;
		private ProgressDialog pd;

		public GetLotteryTask() {
			pd = new ProgressDialog(PersonCenterActivity.this);
		}

		@Override
		protected void onPreExecute() {

			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();

			// The "activity" endpoint is called with an empty parameter list.
			paramsList = new ArrayList<NameValuePair>();

		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			String requery = comFunction.getDataFromServer("activity",
					paramsList, PersonCenterActivity.this);

			if (null != requery) {

				try {
					jojb = new JSONObject(requery);

					if (null == jojb) {
						return result;
					}

					result = jojb.getString("code");

					iMessage = jojb.getString("message");
					if (result.equals(SERVICES_SUCCESS)) {

						jojb_data = jojb.getJSONObject("data");
						if (null == jojb_data) {
							return null;
						}

						// The "big_wheel" value is taken in string form and parsed again as a
						// JSONObject, so it can arrive either as a nested object or as a
						// JSON-encoded string.
						jojb_circel = new JSONObject(
								jojb_data.getString("big_wheel"));
						if (null == jojb_circel) {
							return null;
						}
						// If a later key is missing, the exception is caught below while result
						// already holds "200", so onPostExecute still fills labels from whatever
						// units were built.
						unitCircle = new RewardsUnit();
						unitCircle.setAct_id(jojb_circel.getString("act_id"));
						unitCircle.setAct_title(jojb_circel
								.getString("act_title"));
						unitCircle.setAct_content(jojb_circel
								.getString("act_content"));
						unitCircle.setFirst_prize(jojb_circel
								.getString("first_prize"));
						unitCircle.setFirst_prize_num(jojb_circel
								.getString("first_prize_num"));
						unitCircle.setSecond_prize(jojb_circel
								.getString("second_prize"));
						unitCircle.setSecond_prize_num(jojb_circel
								.getString("second_prize_num"));
						unitCircle.setThird_prize(jojb_circel
								.getString("third_prize"));
						unitCircle.setThird_prize_num(jojb_circel
								.getString("third_prize_num"));
						unitCircle.setStartTime((jojb_circel
								.getString("starttime")));
						unitCircle.setEndTime((jojb_circel
								.getString("endtime")));

						jojb_card = new JSONObject(
								jojb_data.getString("scratch_card"));
						if (null == jojb_card) {
							return null;
						}
						unitCard = new RewardsUnit();
						unitCard.setAct_id(jojb_card.getString("act_id"));
						unitCard.setAct_title(jojb_card.getString("act_title"));
						unitCard.setAct_content(jojb_card
								.getString("act_content"));
						unitCard.setFirst_prize(jojb_card
								.getString("first_prize"));
						unitCard.setFirst_prize_num(jojb_card
								.getString("first_prize_num"));
						unitCard.setSecond_prize(jojb_card
								.getString("second_prize"));
						unitCard.setSecond_prize_num(jojb_card
								.getString("second_prize_num"));
						unitCard.setThird_prize(jojb_card
								.getString("third_prize"));
						unitCard.setThird_prize_num(jojb_card
								.getString("third_prize_num"));
						unitCard.setStartTime((jojb_card.getString("starttime")));
						unitCard.setEndTime((jojb_card.getString("endtime")));

						// Kept apart from unitCard because the scratch-card about handler reads it
						// directly.
						guaguakaString = jojb_card
								.getString("act_content");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				return result;
			}

			return result;
		}

		protected void onPostExecute(String result) {

			getLotteryTask = null;
			if (null != result) {
				if (result.equals(SERVICES_SUCCESS)) {

					// Each prize string resource holds a "$message$" placeholder that is replaced
					// with the prize name from the unit.
					if (null != unitCard) {
						tv_card_first.setText(getString(
								R.string.tv_person_rewards_first).replace(
								"$message$", unitCard.getFirst_prize()));
						tv_card_second.setText(getString(
								R.string.tv_person_rewards_second).replace(
								"$message$", unitCard.getSecond_prize()));
						tv_card_third.setText(getString(
								R.string.tv_person_rewards_third).replace(
								"$message$", unitCard.getThird_prize()));
					}
					if (null != unitCircle) {
						tv_circle_first.setText(getString(
								R.string.tv_person_rewards_first).replace(
								"$message$", unitCircle.getFirst_prize()));
						tv_circle_second.setText(getString(
								R.string.tv_person_rewards_second).replace(
								"$message$", unitCircle.getSecond_prize()));
						tv_circle_third.setText(getString(
								R.string.tv_person_rewards_third).replace(
								"$message$", unitCircle.getThird_prize()));
					}

				} else {

					comFunction.toastMsg(iMessage, PersonCenterActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						PersonCenterActivity.this);
			}

			// The spinner is dismissed after the labels or toast are handled, whatever the result.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	// Checks the server for a newer app version
		private class GetUpdataTask extends AsyncTask<String, Void, String> {

			List<NameValuePair> paramsList;
			JSONObject jobj = null, jobjData = null;
			private ProgressDialog pd;
			private String version = "", url = "";

			public GetUpdataTask() {
				pd = new ProgressDialog(PersonCenterActivity.this);
			}

			@Override
			protected void onPreExecute() {

				pd.setIndeterminate(true);
				pd.setCancelable(true);
				pd.show();

				paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("version_app_id",
						versionName));

			}

			@Override
			protected String doInBackground(String... params) {

				String requery = comFunction.getDataFromServer("version",
						paramsList, PersonCenterActivity.this);

				String result = "";
				try {
					// A missing or malformed reply throws here; the catch maps it to null, which
					// onPostExecute reports as a network error.
					jobj = new JSONObject(requery);
					if (null == jobj) {
						return result = null;
					} else {
						result = jobj.getString("code");

						if (result.equals(SERVICES_SUCCESS)) {
							jobjData = jobj.getJSONObject("data");
							version = jobjData.getString("version_app_id");
							url = jobjData.getString("url");

						}
					}
				} catch (Exception ex) {
					result = null;
				}

				return result;
			}

			@Override
			protected void onPostExecute(final String result) {

				// Cleared so UpdataVsion can start another check.
				iGetUpdataTask = null;
				if (pd.isShowing()) {
					pd.dismiss();
				}

				try {
					if (result!=null) {
										
										if (result.equals(SERVICES_SUCCESS)) {
											
											downloadDialog(version, url);
										}else if (result.equals(SERVICES_IS_NEW)) {
											comFunction.toastMsg(getString(R.string.toast_update_isnew),
													PersonCenterActivity.this);
										}

						} else {
							comFunction.toastMsg(getString(R.string.err_net_link),
									PersonCenterActivity.this);
						}

				} catch (Exception e) {

				}

			}
		}
 

}
