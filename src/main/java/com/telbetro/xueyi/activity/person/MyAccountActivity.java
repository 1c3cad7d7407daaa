/*
 * Shows the member's coin account: balance, coin exchange rate, latest consumption and latest
 * recharge, all fetched once in onCreate by GetDataTask from "myAccount" using the stored member
 * id. The task fills gold_proportion, which the top-up button and the recharge-record row require
 * and pass on as an extra; until it arrives they only show a toast. The consumption-record row
 * opens its screen without that check. MyButton builds a background selector from two arrow
 * drawables.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends Activity implements View.OnClickListener {
    // ==========自定义===========
    private sPreferences iSPreferences;
    // ==========控件===========
    private Button btn_TopUp;
    private LinearLayout ll_Back;
    private RelativeLayout re_XiaoFei;
    private RelativeLayout re_ChongZhi;
    // 金币兑换率
    private TextView tv_gold_proportion;
    // 个人金币数量
    private TextView tv_coin;
    // 消费记录
    private TextView tv_cTitle;
    private TextView tv_cCoin;
    // 充值记录
    private TextView tv_rCoin;
    private TextView tv_rDate;
    // =========其他===========
    private GetDataTask getDataTask;
    // 金币兑换率
    private String gold_proportion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        iSPreferences = new sPreferences(MyAccountActivity.this);
        initView();
        getData();
    }

    private void initView() {
        btn_TopUp = (Button) findViewById(R.id.btn_myaccount_top_up);
        ll_Back = (LinearLayout) findViewById(R.id.ll_myaccount_back);
        re_XiaoFei = (RelativeLayout) findViewById(R.id.re_myaccount_xiaofei);
        re_ChongZhi = (RelativeLayout) findViewById(R.id.re_myaccount_chongzhi);
        tv_gold_proportion = (TextView) findViewById(R.id.tv_gold_proportion);
        tv_coin = (TextView) findViewById(R.id.txt_myaccount_money);
        tv_cTitle = (TextView) findViewById(R.id.tv_account_spending_name);
        tv_cCoin = (TextView) findViewById(R.id.tv_account_spending_number);
        tv_rCoin = (TextView) findViewById(R.id.tv_myaccount_rcoin);
        tv_rDate = (TextView) findViewById(R.id.tv_myaccount_rdate);

        ll_Back.setOnClickListener(this);
        re_XiaoFei.setOnClickListener(this);
        re_ChongZhi.setOnClickListener(this);
        btn_TopUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; the back case never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_myaccount_back:
                finish();
                break;
            case R.id.btn_myaccount_top_up:
                // gold_proportion stays empty until a 200 reply has been parsed, so before that
                // the pay screen cannot be opened.
                if (comFunction.isNullorSpace(gold_proportion)) {
                    comFunction.toastMsg("数据不完整，请重新获取！", MyAccountActivity.this);
                } else {
                    intent.putExtra("gold_proportion", gold_proportion);
                    intent.setClass(this, OnlinePayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.re_myaccount_xiaofei:
                // The consumption record needs no exchange rate, so it opens without the check.
                intent.setClass(this, RecordXiaoFeiActivity.class);
                startActivity(intent);
                break;
            case R.id.re_myaccount_chongzhi:
                if (comFunction.isNullorSpace(gold_proportion)) {
                    comFunction.toastMsg("数据不完整，请重新获取！", MyAccountActivity.this);
                } else {
                    intent.putExtra("gold_proportion", gold_proportion);
                    intent.setClass(this, RecordChongZhiActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void getData() {
        // Without a network, only a toast appears; a call made while the request is running does
        // nothing.
        if (comFunction.isWiFi_3G(MyAccountActivity.this)) {
            if (getDataTask == null) {
                getDataTask = new GetDataTask();
                getDataTask.execute(new Void[] {});
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), MyAccountActivity.this);
        }
    }

    class MyButton extends View {
        public MyButton(Context context) {
            super(context);
        }

        /**
         * 定制设置背景选择器
         */
        public StateListDrawable setbg() {
            // The first drawable is used for the normal state and the second for both pressed and
            // focused.
            Integer mButtonState[] = { R.drawable.btn_picture_right_arrow_normal, R.drawable.btn_picture_right_arrow_pressed };
            StateListDrawable bg = new StateListDrawable();

            Drawable normal = getResources().getDrawable(mButtonState[0]);
            Drawable selected = getResources().getDrawable(mButtonState[1]);
            Drawable pressed = getResources().getDrawable(mButtonState[1]);

            // StateListDrawable uses the first added state set that matches, so
            // pressed-and-enabled must come before the plain enabled and empty sets, which would
            // otherwise match first.
            bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
            bg.addState(View.ENABLED_FOCUSED_STATE_SET, selected);
            bg.addState(View.ENABLED_STATE_SET, normal);
            bg.addState(View.FOCUSED_STATE_SET, selected);
            bg.addState(View.EMPTY_STATE_SET, normal);

            return bg;
        }
    }

    // 获取服务器数据
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        List<NameValuePair> paramsList;
        JSONObject jobj, jobj_data, jobj_consume, jobj_recharge;
        /**
         * Stays 0 if the reply cannot be parsed.
         */
        private int code;
        /**
         * message stays null when parsing fails before it is read, which onPostExecute treats as a
         * network error.
         */
        private String message = null, cTitle = "", coin;
        private String cCoin = "";
        private String rTitle = "";
        private String rDate = "";
        private ProgressDialog pd = new ProgressDialog(MyAccountActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for every fetch and dismissed at the end of onPostExecute.
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link));
            pd.setCancelable(true);
            pd.show();
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", iSPreferences.getSp().getString("c_id", "")));
        }

        @Override
        protected Void doInBackground(Void... params) {
            String requery = comFunction.getDataFromServer("myAccount", paramsList, MyAccountActivity.this);// 请求服务器
            System.out.println("requery: " + requery);
            // Any exception while parsing is caught below; fields read before it keep their
            // values, and the rest keep their defaults.
            try {
                jobj = new JSONObject(requery);
                if (jobj != null) {
                    code = jobj.getInt("code");
                    message = jobj.getString("message");
                    if (code == 200) {
                        jobj_data = new JSONObject(jobj.getString("data"));
                        if (jobj_data != null) {
                            // Written to the activity field here, so the click handlers can use it
                            // once the reply has been parsed.
                            gold_proportion = jobj_data.getString("gold_proportion");
                            coin = jobj_data.getString("coin");
                            // A JSON null "consume" is skipped, leaving cTitle and cCoin empty.
                            jobj_consume = jobj_data.isNull("consume") ? null : new JSONObject(jobj_data.getString("consume"));
                            if (jobj_consume != null) {
                                cTitle = jobj_consume.getString("img_title");
                                cCoin = jobj_consume.getString("used_coin");
                            }
                            // "recharge" is parsed without a null check; if it is absent or null,
                            // the catch leaves rTitle and rDate empty while the values read above
                            // remain.
                            jobj_recharge = new JSONObject(jobj_data.getString("recharge"));
                            if (jobj_recharge != null) {
                                rTitle = jobj_recharge.getString("total_fee");
                                rDate = jobj_recharge.getString("gmt_payment");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared so a later getData call can start a new request.
            getDataTask = null;
            if (message != null) {
                // The balance goes through Float, so a coin value of "12" is shown as "12.0"
                // before the coin label.
                if (code == 200) {
                    // 金币总数
                    if (comFunction.isNullorSpace(coin))
                        tv_coin.setText("");
                    else
                        tv_coin.setText(Float.valueOf(coin) + getString(R.string.label_coin));
                    // 金币兑换率
                    tv_gold_proportion.setText(getString(R.string.tv_account_all).replace("$number$", gold_proportion));
                    // 消费记录
                    tv_cTitle.setText(cTitle);
                    // The consumption amount is shown as sent; the recharge amount below is
                    // total_fee times the rate, for example "10.5" with rate "10" gives "105.0"
                    // before the unit and label.
                    if (comFunction.isNullorSpace(cCoin))
                        tv_cCoin.setText("");
                    else
                        tv_cCoin.setText(new StringBuilder(String.valueOf(cCoin)).append(getString(R.string.label_coin_unit))
                                .append(getString(R.string.label_coin)).toString());
                    // 充值记录
                    if (comFunction.isNullorSpace(rTitle))
                        tv_rCoin.setText("");
                    else
                        tv_rCoin.setText(new StringBuilder(String.valueOf(Float.valueOf(rTitle).floatValue()
                                * Integer.valueOf(gold_proportion))).append(getString(R.string.label_coin_unit))
                                .append(getString(R.string.label_coin)).toString());
                    tv_rDate.setText(rDate);
                } else {
                    // Any code other than 200 shows the server's own message.
                    comFunction.toastMsg(message, MyAccountActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), MyAccountActivity.this);
            }
            // Dismissed after the views are filled or the error toast is shown.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }
}
