/*
 * Draws a list of Entry rows with an image, a name and an optional "more" button. The button is
 * shown or hidden once per inflated view, following the flag fixed at construction, and its clicks
 * pass the row's Entry to the callback.
 */
package com.telbetro.xueyi.ui.study.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.List;

/**
 * 视频楼道head
 * 
 */
public class AdapterVideoGroup extends BaseAdapter implements View.OnClickListener{

    private List<Entry> mDatas;
    private FragmentActivity context;
    private boolean isHasMenu;//是否出现more 的按钮
    private ICallback callBack;//点击more后的回调函数

    public AdapterVideoGroup(List<Entry> datas, FragmentActivity context,boolean isHasMenu,ICallback callBack) {
        mDatas = datas;
        this.context = context;
        this.isHasMenu = isHasMenu;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = mDatas.get(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_video_group, null);
            // Visibility is set only at inflation; isHasMenu does not change after construction,
            // so recycled views already have the right state.
            ImageView imgMore = (ImageView) convertView.findViewById(R.id.more);
            imgMore.setVisibility(isHasMenu ? View.VISIBLE : View.GONE);
        }
        convertView.setTag(entry);

        ImageView img = (ImageView) convertView.findViewById(R.id.item_ic);
        UiLogicUtls.setImageByOther(context, img, entry);
        ((TextView) convertView.findViewById(R.id.item_text)).setText(mDatas.get(position).getName());
        // The tag is set again on every bind, so a recycled button reports the entry now at this
        // position rather than the one it first showed.
        convertView.findViewById(R.id.more).setTag(entry);
        convertView.findViewById(R.id.more).setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // This adapter listens only on the more button, but the id is still checked before the
        // callback gets the tagged Entry.
        if(v.getId() == R.id.more) {
            if(callBack != null) {
                callBack.callback(v.getTag());
            }
        }
    }

}
