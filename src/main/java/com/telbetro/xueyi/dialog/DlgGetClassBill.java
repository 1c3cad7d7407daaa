/*
 * Asks the user to spend gold coins on a class list, with a confirm button, a try-first-episode
 * button and cancel. Each click goes to the ICallback before the dialog closes. The mode flag sets
 * the message and decides which of the two top buttons holds which action.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;

public class DlgGetClassBill extends Dialog implements View.OnClickListener {

    private TextView btn1, btn2;
    private Activity context;
    private ICallback callback;
    private boolean isGetClassBill;// true 是获取课单
    private int goldNum;// 金币数量

    public DlgGetClassBill(Activity aActivity, boolean isGetClassBill, int goldNum) {
        super(aActivity, R.style.dialog);
        context = aActivity;
        this.isGetClassBill = isGetClassBill;
        this.goldNum = goldNum;
        initUI();
    }

    public void setCallBack(ICallback callBack) {
        this.callback = callBack;
    }

    private void initUI() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_get_classbill, null);
        addContentView(v, new ViewGroup.LayoutParams(-1, -2));
        setContentView(v);

        btn1 = (TextView) v.findViewById(R.id.confirm_get);
        btn1.setOnClickListener(this);
        btn2 = (TextView) v.findViewById(R.id.try_and_see_first_video);
        btn2.setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        TextView tvMsg = (TextView) v.findViewById(R.id.msg);


        // The ids are reassigned along with the labels, so the callback can switch on
        // R.id.confirm_get or R.id.try_and_see_first_video no matter which position the action
        // sits in.
        if (this.isGetClassBill) {
            btn1.setText("确认获取");
            btn1.setId(R.id.confirm_get);
            btn2.setId(R.id.try_and_see_first_video);
            btn2.setText("试看第一集");
            // For goldNum 30 the message reads 获取该课单需要30金币.
            tvMsg.setText("获取该课单需要" + goldNum + "金币");
        } else {
            tvMsg.setText("播放该课单的内容需要" + goldNum + "金币，您可以试看第一集");
            btn1.setText("试看第一集");
            // In this mode the actions swap: btn1 becomes the trial button and btn2 the get-list
            // button.
            btn1.setId(R.id.try_and_see_first_video);
            btn2.setText("获取课单");
            btn2.setId(R.id.confirm_get);
        }

    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.callback(v);
        }
        dismiss();
    }

}
