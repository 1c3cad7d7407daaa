/*
 * Backs the GridView inside each row of AdapterStudyVideo, drawing one cell per Entry with its
 * image and name and reusing recycled cells.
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
 * 视频listview的item(grid)的adapter
 * 
 */
public class AdapterStudyVideoGrid extends BaseAdapter {

    private List<Entry> mDatas;
    private FragmentActivity context;

    public AdapterStudyVideoGrid(FragmentActivity context, List<Entry> datas) {
        super();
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
        // The entry's id serves as the item id.
        return mDatas.get(position).getEntryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = mDatas.get(position);
        if (convertView == null) {
            // A layout is inflated only when no recycled cell is passed in; the image and text are
            // rebound on every call, so reused cells show the current entry.
            convertView = context.getLayoutInflater().inflate(R.layout.item_study_video_grid, null);
        }

        ImageView imgIc = (ImageView) convertView.findViewById(R.id.item_ic_grid);
        // FIT_XY stretches the image to fill the cell whatever its aspect ratio.
        imgIc.setScaleType(ImageView.ScaleType.FIT_XY);
        UiLogicUtls.setImage(context, imgIc, entry);
        ((TextView) convertView.findViewById(R.id.item_text_grid)).setText(entry.getName());
        return convertView;
    }
}
