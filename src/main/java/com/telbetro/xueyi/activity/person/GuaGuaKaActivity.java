/*
 * Shows a scratch card for one reward activity taken from the "rewards" extra: three prize lines,
 * an HTML description in a WebView, and a ScratchTextView whose text comes from the server.
 * onCreate builds the views and then starts GetRewardsTask, which posts to "lottery" and stores
 * message, code, place and coin in activity fields. Its reply code sets the card up for a prize
 * (200), a popup (404) or a coin offer through coinDialog. When the scratch view calls onOver, or
 * the user accepts the coin offer, AddRewardsTask posts to "addLottery" and reads the code, place
 * and IS_COIN left by the first task. Each task clears its own field in onPostExecute, so at most
 * one task of each kind runs at a time.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.entity.RewardsUnit;
import com.telbetro.xueyi.view.PopActView;
import com.telbetro.xueyi.view.ScratchTextView;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刮刮卡页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class GuaGuaKaActivity extends Activity {
    // 控件
    private LinearLayout ll_body;// 主布局
    private LinearLayout ll_back;// 返回按钮
    private ScratchTextView scratchView;

    // 三个奖项显示
    private TextView tv_card_first;
    private TextView tv_card_second;
    private TextView tv_card_third;

    // 简介图文
    private WebView web_about_body;
    // 数据参数
    private AddRewardsTask addRewardsTask;
    /**
     * Non-null only while a task is running; getRewards and addRewards use these fields as guards
     * against starting a second request.
     */
    private GetRewardsTask getRewardsTask;
    /**
     * Stays null if the extra is missing or is not a RewardsUnit, because the cast failure is
     * swallowed in onCreate.
     */
    private RewardsUnit unitCard;
    /**
     * Written by both tasks; a null value after either request is treated as a network failure in
     * onPostExecute.
     */
    private String message;
    /**
     * Prize number from a 200 "lottery" reply, or 0 for a 300 reply; it is sent as act_prize only
     * when code is 200.
     */
    private int place = 0;
    /**
     * Integer code of the last "lottery" reply, 0 until one arrives; AddRewardsTask uses it to
     * decide whether to send act_prize and how to treat its own reply.
     */
    private int code;
    private int coin = 0;
    /**
     * Set to true when a "lottery" reply is neither 200 nor 404, and never set back to false in
     * this class; while true, onOver opens coinDialog instead of claiming, and AddRewardsTask
     * shows a progress dialog.
     */
    private boolean IS_COIN = false;
    /**
     * Holds the reply text of a successful coin-paid claim; an empty value makes onOver use the
     * default coin dialog title.
     */
    private String mMessage = "";
    private sPreferences iSPreference;

    /**
     * Created on the first 404 reply and reused for later ones.
     */
    private PopActView ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaguaka);
        iSPreference = new sPreferences(this);
        try {
            unitCard = (RewardsUnit) getIntent().getSerializableExtra("rewards");
        } catch (Exception e) {
        }
        initHeader();
        initBodyer();
        // Runs last because GetRewardsTask writes into scratchView and reads unitCard, both set up
        // above.
        getRewards();
    }

    private void initHeader() {
        ll_back = (LinearLayout) findViewById(R.id.ll_guaguaka_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GuaGuaKaActivity.this.finish();
            }
        });
    }

    private void initBodyer() {
        ll_body = (LinearLayout) findViewById(R.id.ll_body);
        scratchView = (ScratchTextView) findViewById(R.id.guaguaka_rubbler);
        scratchView.setColor(0xFF666666);
        scratchView.initScratchCard(40, 1f);
        scratchView.setOnOverListener(new ScratchTextView.OnOverListener() {

            @Override
            public void onOver() {
                // The flag is reset first; then the branch chooses between claiming the prize
                // directly and offering a coin-paid play.
                scratchView.setOver(false);
                if (!IS_COIN)
                    addRewards();
                else {
                    IS_COIN = true;
                    if ("".equals(mMessage))
                        coinDialog(getString(R.string.dialog_coin_title));
                    else
                        coinDialog(mMessage);
                }
            }
        });
        tv_card_first = (TextView) findViewById(R.id.tv_card_first);
        tv_card_second = (TextView) findViewById(R.id.tv_card_second);
        tv_card_third = (TextView) findViewById(R.id.tv_card_third);
        web_about_body = (WebView) findViewById(R.id.web_guaguaka_about_body);
        // With no reward data the prize lines stay unfilled and the WebView is never loaded.
        if (unitCard == null)
            return;
        // Each resource string carries a "$message$" placeholder that is replaced by the matching
        // prize text.
        tv_card_first.setText(getString(R.string.tv_person_rewards_first).replace("$message$",
                unitCard.getFirst_prize()));
        tv_card_second.setText(getString(R.string.tv_person_rewards_second).replace("$message$",
                unitCard.getSecond_prize()));
        tv_card_third.setText(getString(R.string.tv_person_rewards_third).replace("$message$",
                unitCard.getThird_prize()));
        initWeb();
    }

    private void initWeb() {
        WebSettings webSettings = web_about_body.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // PluginState was added in API level 8, so older platforms skip this call.
        if (Build.VERSION.SDK_INT >= 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        web_about_body.setWebViewClient(new WebViewClientDemo());
        web_about_body.setWebChromeClient(new WebViewChromeClientDemo());
        // The description is loaded as inline HTML with an empty base URL, wrapped by getHtmlData.
        web_about_body.loadDataWithBaseURL("", getHtmlData(unitCard.getAct_content()), "text/html", "utf-8", null);
    }

    private String getHtmlData(String bodyHTML) {
        // The CSS caps every image at the page width and keeps its aspect ratio, so wide pictures
        // in the description shrink to fit the view.
        String head = "<head>"
                + "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Shown after a prize claim succeeds in the code 200 path; Cancel only resets the card flag,
     * while Refresh starts a new "lottery" request through getRewards.
     */
    private void refresh(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.btn_takeout_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            scratchView.setOver(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("getcursize catch");
                        }
                    }
                }).setPositiveButton(R.string.btn_dialog_refresh, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getRewards();
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("getcursize catch");
                        }
                    }
                }).create().show();
    }

    /** 获取刮刮卡奖品 */
    private void getRewards() {
        // Without a network, only a toast appears; a call made while a request is still running is
        // ignored.
        if (comFunction.isWiFi_3G(this)) {
            if (getRewardsTask == null) {
                getRewardsTask = new GetRewardsTask();
                getRewardsTask.execute(new Void[] {});
            }
        } else
            comFunction.toastMsg(getString(R.string.err_net_link), this);
    }

    @SuppressWarnings("deprecation")
    private void coinDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setMessage(
                        getString(R.string.dialog_coin_message_gua).replace("$number$", new StringBuilder(String.valueOf(coin)).toString()))
                .setNegativeButton(R.string.btn_takeout_cancel, null)
                .setPositiveButton(R.string.dialog_coin_expend, new DialogInterface.OnClickListener() {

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

    /** 刮刮卡添加奖品 */
    private void addRewards() {
        // Same guards as getRewards: a network check, and a single running claim request at a
        // time.
        if (comFunction.isWiFi_3G(this)) {
            if (addRewardsTask == null) {
                addRewardsTask = new AddRewardsTask();
                addRewardsTask.execute(new Void[] {});
            }
        } else
            comFunction.toastMsg(getString(R.string.err_net_link), this);
    }

    private class AddRewardsTask extends AsyncTask<Void, Void, Void> {
        List<NameValuePair> paramsList;
        JSONObject jobj;
        private String code2, data;
        private ProgressDialog pd = new ProgressDialog(GuaGuaKaActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears only for coin-paid plays; direct prize claims run
            // without one.
            if (IS_COIN) {
                pd.setIndeterminate(true);
                pd.setMessage(getString(R.string.pd_data_link));
                pd.setCancelable(true);
                pd.show();
            }
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", iSPreference.getSp().getString("c_id", "")));
            paramsList.add(new BasicNameValuePair("act_id", unitCard.getAct_id()));
            // Only a 200 "lottery" reply carries a prize number; for example place 2 is sent as
            // act_prize "2".
            if (code == 200)
                paramsList.add(new BasicNameValuePair("act_prize", new StringBuilder(String.valueOf(place)).toString()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared so a message left over from the "lottery" reply is not mistaken for this
            // reply when the request or parsing fails.
            message = null;
            String requery = comFunction.getDataFromServer("addLottery", paramsList, GuaGuaKaActivity.this);// 请求服务器
            if (requery != null) {
                try {
                    jobj = new JSONObject(requery);
                    if (jobj != null) {
                        // getString throws on a missing key, so a reply without "data" still
                        // leaves message and code2 set.
                        message = jobj.getString("message");
                        code2 = jobj.getString("code");
                        data = jobj.getString("data");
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
            // Cleared before handling the reply so the dialogs below can start a new claim.
            addRewardsTask = null;
            if (message != null) {
                // A 200 reply with empty data is just reported; with data, a direct prize claim
                // opens refresh, while a coin play shows the reply on the card and keeps it in
                // mMessage for the next onOver.
                if ("200".equals(code2)) {// 成功
                    if (comFunction.isNullorSpace(data)) {
                        comFunction.toastMsg(message, GuaGuaKaActivity.this);
                        scratchView.setOver(false);
                    } else {
                        if (code == 200)
                            refresh(message);
                        else {
                            scratchView.setText(message);
                            mMessage = message;
                            scratchView.setOver(true);
                        }
                    }
                } else {
                    comFunction.toastMsg(message, GuaGuaKaActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), GuaGuaKaActivity.this);
            }

            // The dialog was shown only when IS_COIN was true, so this check covers the case where
            // it never appeared.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    private class GetRewardsTask extends AsyncTask<Void, Void, Void> {
        List<NameValuePair> paramsList;
        JSONObject jobj, jobj_data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", iSPreference.getSp().getString("c_id", "")));
            paramsList.add(new BasicNameValuePair("act_id", unitCard.getAct_id()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            String requery = comFunction.getDataFromServer("lottery", paramsList, GuaGuaKaActivity.this);// 请求服务器
            if (requery != null) {
                try {
                    jobj = new JSONObject(requery);
                    if (jobj != null) {
                        // message and code are read before data, so a bad "data" value leaves them
                        // set while place and coin keep their earlier values.
                        message = jobj.getString("message");
                        code = jobj.getInt("code");
                        jobj_data = new JSONObject(jobj.getString("data"));
                        if (jobj_data != null) {
                            // Only codes 200 and 300 change place; coin is read whatever the code
                            // is.
                            if (code == 200)
                                place = jobj_data.getInt("prize");
                            else if (code == 300)
                                place = 0;
                            coin = jobj_data.getInt("coin");
                        }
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
            // Cleared first so a Refresh from the dialog can start a new request.
            getRewardsTask = null;
            if (message != null) {
                scratchView.setText(message);
                // 200 prepares the card for a claim, 404 shows the popup, and every other code,
                // 300 included, switches to coin mode and opens coinDialog.
                if (code == 200)
                    scratchView.setOver(true);
                else if (code == 404) {
                    scratchView.setOver(false);
                    if (ac == null)
                        ac = new PopActView(GuaGuaKaActivity.this, ll_body);
                    ac.changeInfo(message);
                    ac.showPopupWindow();
                } else {
                    scratchView.setOver(false);
                    IS_COIN = true;
                    coinDialog(message);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), GuaGuaKaActivity.this);
            }
        }
    }

    /**
     * Progress and title callbacks are ignored, and the JavaScript alert, prompt and confirm
     * dialogs fall back to the default WebChromeClient handling.
     */
    private class WebViewChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url);// 在当前 WebView 中打开链接
            return true;
        }

    }
}
