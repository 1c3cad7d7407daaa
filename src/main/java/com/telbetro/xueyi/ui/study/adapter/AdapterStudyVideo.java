/*
 * Lists EntryGroup rows, each showing the group name above a GridView of that group's entries, fed
 * by AdapterStudyVideoGrid. This adapter registers itself as the item-click listener of every
 * grid, and onItemClick forwards the clicked Entry to the callback given at construction.
 */
package com.telbetro.xueyi.ui.study.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.utils.ViewUtils;

import java.util.List;

/**
 * 视频listview的adapter
 * 
 */
public class AdapterStudyVideo extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<EntryGroup> mDatas;
    private FragmentActivity context;
    private ICallback childClickCallBack;

    public AdapterStudyVideo(FragmentActivity context, List<EntryGroup> datas,ICallback childClickCallBack) {
        this.context = context;
        mDatas = datas;
        this.childClickCallBack = childClickCallBack;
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
        EntryGroup group = mDatas.get(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_study_video, null);
        }

        ((TextView) convertView.findViewById(R.id.item_text_list)).setText(group.getGroupName());
        GridView grid = (GridView) convertView.findViewById(R.id.grid);
        grid.setOnItemClickListener(this);
        // A new grid adapter is built on each getView, so a recycled row always shows the entries
        // of the group at this position.
        grid.setAdapter(new AdapterStudyVideoGrid(context, group.getEntrys()));
        // Runs after setAdapter, so the grid is sized while it holds this group's items.
        ViewUtils.setGridViewHeightBasedOnChildren(grid);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long arg3) {
        // parent is the grid that was clicked, so its own adapter resolves the position to an
        // entry of the right group even though one listener serves all grids.
        Object o = ((Adapter)parent.getAdapter()).getItem(position);
        if(childClickCallBack != null) {
            childClickCallBack.callback(o);
        }
    }
}
