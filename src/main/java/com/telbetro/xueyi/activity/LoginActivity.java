/*
 * Signs a member in with name and password, then sends them on to the screen that asked for the
 * login. The caller passes a "tag" extra, and LoginTask posts the trimmed fields to the "login"
 * service. On code "200" it stores member id, code and logo in sPreferences, registers the member
 * id as a JPush alias and picks the next activity from the tag. For some tags GetPersonInfoTask
 * then fetches "memberSettings" and caches the full profile. Each task field is non-null only
 * while its task runs, which allows one request of each kind at a time.
 */
package com.telbetro.xueyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.PingJuanInfoActivity;
import com.telbetro.xueyi.activity.person.FeedbackActivity;
import com.telbetro.xueyi.activity.person.FindPWBackActivity;
import com.telbetro.xueyi.activity.person.MyCollectActivity;
import com.telbetro.xueyi.activity.person.OnlinePayActivity;
import com.telbetro.xueyi.activity.person.PersonCenterActivity;
import com.telbetro.xueyi.activity.person.PersonInfoActivity;
import com.telbetro.xueyi.activity.person.WorksActivity;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.widget.ExampleUtil;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.SinaLogin;
import com.telbetro.xueyi.widget.TencentLogin;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes compared against the "tag" extra in LoginTask.onPostExecute; they are strings
     * because the tag arrives as a string extra.
     */
    private final static String EXITLOGIN_REQUEST_CODE = "0";// 退出
    private final static String PICTURE_REQUEST_CODE = "1";// 图片
    private final static String VIDEO_REQUEST_CODE = "2";// 视频
    private final static String FEEDBACK_REQUEST_CODE = "3";// 意见反馈
    private final static String WORKS_REQUEST_CODE = "4";// 在线作品
    private final static String PAY_REQUEST_CODE = "5";// 在线支付
    private final static String COLLECT_REQUEST_CODE = "6";// 我的收藏
    private final static String INFO_REQUEST_CODE = "7";// 个人信息
    private final static String GUAGUAKA_REQUEST_CODE = "8";// 刮刮卡
    private final static String CIRCLES_REQUEST_CODE = "9";// 学习圈
    /**
     * Tag "10" returns to PingJuanInfoActivity and passes along every extra this activity
     * received.
     */
    private static final String TEACHER_PINGLUN = "10";
    private Button btn_ForgetPW;
    private Button btn_Register;
    private Button btn_Login;
    private Button btn_QQ;
    private Button btn_XinLang;
    private EditText edt_Password;
    private EditText edt_User;
    private Button btn_pw_clear;
    private Button btn_user_clear;
    private LoginTask iLoginTask;
    /**
     * Holds the caller's tag and is also used as the log tag in the alias code below.
     */
    private String TAG;
    private GetPersonInfoTask getPersonInfoTask;
    private LinearLayout ll_Back;
    private LinearLayout ll_pw_clear;
    private LinearLayout ll_user_clear;
    private TencentLogin mTencentLogin;
    /**
     * Service code that marks success in both JSON replies.
     */
    private String SERVICES_SUCCESS = "200";
    /**
     * The server's "message" text, shown as a toast when a login is refused.
     */
    private String loginMessage = "";
    private sPreferences sPreferences;
    /**
     * Set by LoginTask in the background and read afterwards by setAlias and GetPersonInfoTask, so
     * the info task must run only after a successful login.
     */
    private String MemberID;
    private String MemberCode = "";
    private String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sPreferences = new sPreferences(this);
        try {
            // String.valueOf turns a missing extra into the text "null", so TAG is never null and
            // the later equals calls cannot throw; such a tag matches no branch, and the screen
            // stays open after login.
            TAG = String.valueOf(getIntent().getStringExtra("tag"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Clears the password whenever the screen comes back to the front, e.g. on return from
        // registration, and puts focus on the user field.
        edt_Password.setText("");
        edt_User.requestFocus();
        super.onResume();
    }

    private void initData() {
        // Opening this screen marks the member as logged out in preferences until a login
        // succeeds.
        sPreferences.updateSp("isLogin", false);
        sPreferences.updateSp("isInfoExist", false);
    }

    private void initView() {
        ll_Back = (LinearLayout) findViewById(R.id.ll_login_back);
        btn_XinLang = (Button) findViewById(R.id.btn_login_xinlang);
        btn_ForgetPW = (Button) findViewById(R.id.btn_login_forgetpw);
        btn_Login = (Button) findViewById(R.id.btn_login_login);
        btn_Register = (Button) findViewById(R.id.btn_login_register);
        btn_QQ = (Button) findViewById(R.id.btn_login_qq);
        edt_Password = (EditText) findViewById(R.id.edt_login_password);
        edt_User = (EditText) findViewById(R.id.edt_login_user);
        ll_user_clear = (LinearLayout) findViewById(R.id.ll_login_user_clear);
        ll_pw_clear = (LinearLayout) findViewById(R.id.ll_login_pw_clear);
        btn_user_clear = (Button) findViewById(R.id.btn_login_user_clear);
        btn_pw_clear = (Button) findViewById(R.id.btn_login_pw_clear);

        ll_Back.setOnClickListener(this);
        btn_ForgetPW.setOnClickListener(this);
        btn_Login.setOnClickListener(this);
        btn_QQ.setOnClickListener(this);
        btn_Register.setOnClickListener(this);
        btn_XinLang.setOnClickListener(this);
        // One watcher serves both fields, so each change re-evaluates both clear buttons.
        edt_Password.addTextChangedListener(myWatcher);
        edt_User.addTextChangedListener(myWatcher);
        edt_Password.setOnClickListener(this);
        edt_User.setOnClickListener(this);
        btn_pw_clear.setOnClickListener(this);
        btn_user_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the register and forgot-password cases use this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_login_back:
                finish();
                break;
            case R.id.btn_login_user_clear:
                edt_User.setText("");
                break;
            case R.id.btn_login_pw_clear:
                edt_Password.setText("");
                break;
            case R.id.btn_login_register:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_forgetpw:
                intent.setClass(LoginActivity.this, FindPWBackActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_login:
                loginToServe();
                break;
            case R.id.btn_login_qq:
                mTencentLogin = new TencentLogin(LoginActivity.this);
                // Third-party logins are handed to TencentLogin and SinaLogin; this class does not
                // handle their results.
                mTencentLogin.onClickLogin();
                break;
            case R.id.btn_login_xinlang:
                new SinaLogin(LoginActivity.this);
                break;
            default:
                break;
        }
    }

    private TextWatcher myWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A clear button shows only when its field is non-empty and focused; e.g. typing "a"
            // into the password field shows its button and hides the user button, since the user
            // field is not focused.
            if (!edt_Password.getText().toString().equals("") && edt_Password.isFocused()) {
                ll_pw_clear.setVisibility(View.VISIBLE);
            } else {
                ll_pw_clear.setVisibility(View.GONE);
            }

            if (!edt_User.getText().toString().equals("") && edt_User.isFocused()) {
                ll_user_clear.setVisibility(View.VISIBLE);
            } else {
                ll_user_clear.setVisibility(View.GONE);
            }
        }
    };

    // 获取个人信息
    private void getPersonInfo() {
        // Runs only with a network available and when no info task is pending; otherwise the
        // profile fetch is skipped.
        if (comFunction.isWiFi_3G(LoginActivity.this) && getPersonInfoTask == null) {
            getPersonInfoTask = new GetPersonInfoTask();
            getPersonInfoTask.execute();
        }
    }

    // 登录服务器
    private void loginToServe() {
        // A tap while a login is in flight, or with no network, starts nothing here; iLoginTask is
        // cleared again in onPostExecute.
        if (comFunction.isWiFi_3G(LoginActivity.this) && iLoginTask == null) {
            iLoginTask = new LoginTask();
            iLoginTask.execute();
        }
    }

    private class LoginTask extends AsyncTask<Void, Void, String> {
        private JSONObject jojb;
        private JSONObject jojb_data;

        private List<NameValuePair> paramsList;

        private ProgressDialog pd = new ProgressDialog(LoginActivity.this);

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link));
            pd.setCancelable(true);
            pd.show();
            // Field values are read here on the UI thread, before the background step, and sent
            // trimmed.
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_name", edt_User.getText().toString().trim()));
            paramsList.add(new BasicNameValuePair("member_md5pw", edt_Password.getText().toString().trim()));
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null reply leaves result null, which onPostExecute reports as a network error.
            String requery = comFunction.getDataFromServer("login", paramsList, LoginActivity.this);
            String result = null;
            if (requery != null) {
                try {
                    jojb = new JSONObject(requery);
                    if (jojb == null) return result;
                    // A missing "code" throws and leaves result null. If a data field is missing
                    // after code is "200", the exception is caught and result is set back to null,
                    // so the success branch does not run.
                    result = jojb.getString("code");
                    loginMessage = jojb.getString("message");
                    if (result.equals(SERVICES_SUCCESS)) {
                        jojb_data = jojb.getJSONObject("data");
                        MemberID = jojb_data.getString("member_id");
                        MemberCode = jojb_data.getString("member_code");
                        // Member id, code and teacher id come from the "data" object; the teacher
                        // id is stored at once, while id and code wait in fields until
                        // onPostExecute.
                        sPreferences.updateSp("c_teacher_id", jojb_data.getString("member_teacher_id"));

                        // A JSON null comes back as the text "null", so the logo is stored only
                        // when a path is present; e.g. "a.png" becomes the member-image prefix
                        // string plus "a.png".
                        String iamgePatch = jojb_data.get("imageUrl").toString();
                        if (!iamgePatch.equals("null")) {
                            sPreferences.updateSp("m_logo", getString(R.string.app_image_member) + iamgePatch);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing errors become the same null result as a missing reply.
                    result = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first so another login can start after this one ends, whatever the outcome.
            iLoginTask = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    // Alias registration is queued on mHandler, so it runs after this method
                    // returns.
                    setAlias(MemberID);
                    Intent intent = new Intent();
                    sPreferences.updateSp("c_name", edt_User.getText().toString().trim());
                    sPreferences.updateSp("c_id", MemberID);
                    // isLogin becomes true only here, undoing the reset done in initData.
                    sPreferences.updateSp("isLogin", true);
                    sPreferences.updateSp("c_code", MemberCode);
                    if (TAG.equals(TEACHER_PINGLUN)) {
                        // getIntent().getExtras() forwards all of the caller's extras unchanged.
                        new IntentToOther(LoginActivity.this, PingJuanInfoActivity.class, getIntent().getExtras());
                        finish();
                    } else if (TAG.equals(PICTURE_REQUEST_CODE)) {// 图片登录后返回原页面
                        Bundle bundle = new Bundle();
                        // The picture and video branches rebuild a bundle from the caller's extras
                        // so the detail screen reopens on the same item.
                        ID = getIntent().getStringExtra("id");
                        bundle.putString("id", ID);
                        new IntentToOther(LoginActivity.this, PictureInfoActivity.class, bundle);
                        finish();
                    } else if (TAG.equals(EXITLOGIN_REQUEST_CODE)) {
                        // The profile fetch starts, and the screen moves to PersonCenterActivity
                        // without waiting for it.
                        getPersonInfo();// 获取个人信息
                        intent.setClass(LoginActivity.this, PersonCenterActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TAG.equals(VIDEO_REQUEST_CODE)) {// 视频登录后返回原页面
                        Bundle bundle = new Bundle();
                        ID = getIntent().getStringExtra("id");
                        movieVid = getIntent().getStringExtra("vid");
                        movieName = getIntent().getStringExtra("title");
                        movieImage = getIntent().getStringExtra("first_image");
                        bundle.putString("id", ID);
                        bundle.putString("vid", movieVid);
                        bundle.putString("title", movieName);
                        bundle.putString("first_image", movieImage);
                        new IntentToOther(LoginActivity.this, VideoDesActivity.class, bundle);
                        finish();
                    } else if (TAG.equals(FEEDBACK_REQUEST_CODE)) {
                        intent.setClass(LoginActivity.this, FeedbackActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TAG.equals(PAY_REQUEST_CODE)) {
                        intent.setClass(LoginActivity.this, OnlinePayActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TAG.equals(WORKS_REQUEST_CODE)) {
                        intent.setClass(LoginActivity.this, WorksActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TAG.equals(COLLECT_REQUEST_CODE)) {
                        intent.setClass(LoginActivity.this, MyCollectActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TAG.equals(INFO_REQUEST_CODE)) {
                        // This branch does not finish; GetPersonInfoTask opens PersonInfoActivity
                        // once the profile is cached, or leaves the screen open with a toast if
                        // the fetch fails.
                        getPersonInfo();// 获取个人信息
                    } else if (TAG.equals(GUAGUAKA_REQUEST_CODE)) {//刮刮卡
                        // Scratch-card and circle callers get control back once the login is
                        // stored.
                        finish();
                    } else if (TAG.equals(CIRCLES_REQUEST_CODE)) {//学习圈
                        finish();
                    }
                } else {
                    // A refused login clears both fields and shows the server's message.
                    edt_Password.setText("");
                    edt_User.setText("");
                    edt_User.requestFocus();
                    comFunction.toastMsg(loginMessage, LoginActivity.this);
                }
            } else {
                // A null result covers no reply, bad JSON and missing fields alike.
                comFunction.toastMsg(getString(R.string.err_net_link), LoginActivity.this);
            }
            // The dialog is dismissed after routing; each task creates its own, so dropping this
            // reference does not affect later logins.
            if (pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }

        }

    }

    /**
     * Fetches the full profile without a progress dialog, using MemberID from the preceding login.
     */
    private class GetPersonInfoTask extends AsyncTask<Void, Void, String> {
        private List<NameValuePair> paramsList;
        JSONObject jojb, jojb_data;

        @Override
        protected void onPreExecute() {
            paramsList = new ArrayList<NameValuePair>();
            // MemberID must already be set by LoginTask; the request goes out with whatever value
            // it holds.
            paramsList.add(new BasicNameValuePair("member_id", MemberID));
        }

        @Override
        protected String doInBackground(Void... params) {
            String requery = comFunction.getDataFromServer("memberSettings", paramsList, LoginActivity.this);
            String result = null;
            if (requery != null) {
                try {
                    jojb = new JSONObject(requery);
                    if (jojb == null) return result;
                    result = jojb.getString("code");
                    if (result.equals(SERVICES_SUCCESS)) {
                        jojb_data = jojb.getJSONObject("data");
                        // Each profile field is copied into preferences under a "c_" key; a
                        // missing field throws and turns the result into null, but fields copied
                        // before it stay stored.
                        sPreferences.updateSp("c_id", jojb_data.getString("member_id"));
                        sPreferences.updateSp("c_name", jojb_data.getString("member_name"));
                        sPreferences.updateSp("c_nickname", jojb_data.getString("member_nickname"));
                        sPreferences.updateSp("c_password", jojb_data.getString("member_md5pw"));
                        sPreferences.updateSp("c_phone", jojb_data.getString("member_phone"));
                        sPreferences.updateSp("c_sex", jojb_data.getString("member_sex"));
                        sPreferences.updateSp("c_coin", jojb_data.getString("member_coin"));
                        sPreferences.updateSp("c_school", jojb_data.getString("member_school"));
                        sPreferences.updateSp("c_email", jojb_data.getString("member_email"));
                        sPreferences.updateSp("c_address", jojb_data.getString("member_address"));
                        sPreferences.updateSp("c_date", jojb_data.getString("member_date"));
                        sPreferences.updateSp("c_addtime", jojb_data.getString("addtime"));
                        sPreferences.updateSp("c_updatetime", jojb_data.getString("updatetime"));
                        // The same "null" text check as in LoginTask keeps a missing image from
                        // overwriting the stored logo.
                        if (!jojb_data.get("imageUrl").toString().equals("null")) {
                            sPreferences.updateSp("m_logo", getString(R.string.app_image_member) + jojb_data.get("imageUrl"));
                        }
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
            getPersonInfoTask = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    // Only the personal-info tag moves on here; for the exit-login tag
                    // PersonCenterActivity has already been started.
                    if (TAG.equals(INFO_REQUEST_CODE)) {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, PersonInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A non-200 code shows the server-database error text, not the server's
                    // message.
                    comFunction.toastMsg(getString(R.string.err_server_db), LoginActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), LoginActivity.this);
            }
            super.onPostExecute(result);
        }
    }

    private static final int MSG_SET_ALIAS = 1001;

    private void setAlias(String alias) {
        // An empty or null member id shows a toast and skips alias registration; the login itself
        // still goes ahead.
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Video details copied from the caller's extras in the video branch and passed back to
     * VideoDesActivity.
     */
    private String movieVid;
    private String movieName;
    private String movieImage;

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // JPush result codes: 0 is success, 6002 is a timeout that is retried, and any other
            // code is only logged.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Retries by posting the same alias message again after 1000 * 60 = 60000
                        // ms, and only while a network is connected; without one the alias stays
                        // unset.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Created on the main thread, so it handles messages on the main looper; both setAlias and the
     * timeout retry reach JPush through this one path.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Passes the alias from msg.obj with null tags and mAliasCallback, whose 6002
                    // case can post this message again.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
