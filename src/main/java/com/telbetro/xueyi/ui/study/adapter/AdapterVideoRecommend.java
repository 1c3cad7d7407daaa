/*
 * A simple list adapter that shows each Entry as an image stretched to fill its view, with the
 * entry's name, reusing recycled rows.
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
 * 视频推荐
 *
 */
public class AdapterVideoRecommend extends BaseAdapter{

    private List<Entry> mData;
    private FragmentActivity context;

    public AdapterVideoRecommend(List<Entry> mData, FragmentActivity context) {
        super();
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Entry e = mData.get(position);
        if(view == null) {
            // A layout is inflated only when no recycled view is passed in; the image and name are
            // set on every call.
            view = context.getLayoutInflater().inflate(R.layout.item_video_recommend, null);
        }

        ImageView iv = (ImageView)view.findViewById(R.id.item_ic);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image loads through setImageByOther, as in AdapterVideoGroup, rather than the
        // setImage the grid and detail adapters use.
        UiLogicUtls.setImageByOther(context,iv,e);
        ((TextView)view.findViewById(R.id.item_txt)).setText(e.getName());
        return view;
    }

}
