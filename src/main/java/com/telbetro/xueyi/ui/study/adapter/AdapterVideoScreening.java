/*
 * Lists the categories of the course-list filter as text rows. The row whose entry id equals curId
 * is drawn in the theme blue and every other row in black. Each row is fully rebound on every
 * getView, and its tag is its Entry.
 */
package com.telbetro.xueyi.ui.study.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;

import java.util.List;

/**
 * 课单筛选的分类
 * 
 */
public class AdapterVideoScreening extends BaseAdapter {

    private List<Entry> mDatas;
    private Activity context;
    private int curId;//当前选中的分类，以蓝色显示

    public AdapterVideoScreening(Activity context, List<Entry> datas, int curId) {
        this.context = context;
        mDatas = datas;
        // curId is set only here, so showing a different selection needs a new adapter.
        this.curId = curId;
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
        // The category id serves as the row id, so an item-click listener's id argument is the
        // category id.
        return mDatas.get(position).getEntryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry e = mDatas.get(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_video_screening, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_text);
        tv.setText(e.getName());
        tv.setTextColor(context.getResources().getColor(
                e.getEntryId() == curId ? R.color.theme_blue_color : R.color.TextColorBlack));
        convertView.setTag(e);
        return convertView;
    }
}
