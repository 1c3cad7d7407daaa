/*
 * Fills the related-videos grid of a video's details with one cell per Entry in the given list,
 * showing that entry's icon and name. getView reuses a recycled cell when the grid passes one and
 * otherwise inflates the item layout. Either way it rebinds the icon, name and tag to the entry at
 * that position, so a recycled cell never keeps a previous entry's data.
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
 * 视频详情的相关视频(grid)
 * 
 */
public class AdapterVideoDetails extends BaseAdapter {

    private List<Entry> mDatas;
    private FragmentActivity context;

    public AdapterVideoDetails(List<Entry> datas, FragmentActivity context) {
        mDatas = datas;
        this.context = context;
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
        Entry e = mDatas.get(position);
        if (convertView == null) {
            // Inflated with no parent, so the root layout attributes of the item layout are not
            // applied; the grid supplies the cell's layout params.
            convertView = context.getLayoutInflater().inflate(R.layout.item_video_detail, null);
        }
        UiLogicUtls.setImageByOther(context, (ImageView) convertView.findViewById(R.id.item_ic), e);
        ((TextView) convertView.findViewById(R.id.item_text)).setText(e.getName());
        // The cell tag is the Entry, which the details tab reads when a related video is tapped.
        convertView.setTag(e);
        return convertView;
    }
}
