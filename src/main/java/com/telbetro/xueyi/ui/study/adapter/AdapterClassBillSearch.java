/*
 * Lists class-bill search results from Entry objects, inflating rows with the activity's own
 * layout inflater. Each row shows the entry's image through UiLogicUtls.setImage, its name and its
 * introduction.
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
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.List;

/**
 * 课单搜索结果
 * 
 */
public class AdapterClassBillSearch extends BaseAdapter {

    private List<Entry> mDatas;
    private FragmentActivity context;

    public AdapterClassBillSearch(FragmentActivity context, List<Entry> datas) {
        this.context = context;
        mDatas = datas;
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
        // Every row reports id 0, so item ids can't tell rows apart, and the position has to
        // identify a row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry e = mDatas.get(position);
        if (convertView == null) {
            // A null convertView means there is no row to recycle; a recycled row keeps its views
            // and gets the new entry's image and texts.
            convertView = context.getLayoutInflater().inflate(R.layout.item_class_bill, null);
        }
        UiLogicUtls.setImage(context, (ImageView) convertView.findViewById(R.id.item_ic), e);
        ((TextView) convertView.findViewById(R.id.item_text)).setText(e.getName());
        ((TextView) convertView.findViewById(R.id.item_introduce)).setText(e.getIntroduction());
        // The row tag is the Entry, which onItemClick reads for the lesson id.
        convertView.setTag(e);
        return convertView;
    }
}
