/*
 * Presents WeChat friends, WeChat, QQ and QQ space as share targets, plus cancel. Each of the five
 * buttons hands its view to the ICallback, and the dialog then closes.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;

public class DlgVideoShare extends Dialog implements View.OnClickListener {
    private Activity context;
    private ICallback callback;

    public DlgVideoShare(Activity aActivity) {
        super(aActivity, R.style.dialog);
        context = aActivity;
        initUI();
    }

    public void setCallBack(ICallback callBack) {
        this.callback = callBack;
    }

    private void initUI() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_video_share, null);
        addContentView(v, new ViewGroup.LayoutParams(-1, -2));
        setContentView(v);
        v.findViewById(R.id.weinxin_friends).setOnClickListener(this);
        v.findViewById(R.id.weixin).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qq_space).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Callers switch on R.id.weinxin_friends, R.id.weixin, R.id.qq, R.id.qq_space or
            // R.id.cancel. Cancel is forwarded too, so the callback must not treat it as a share.
            callback.callback(v);
        }
        dismiss();
    }
}
