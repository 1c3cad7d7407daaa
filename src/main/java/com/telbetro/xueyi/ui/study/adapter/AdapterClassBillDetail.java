/*
 * Shows a flat list of Entry rows with a running index and an optional multi-select checkbox.
 * setSelMode turns the checkboxes on or off and redraws. Ticking a box writes the entry's isNew
 * flag, and getAllSelect later collects every entry whose isNew is true, so the entries themselves
 * hold the selection between those calls.
 */
package com.telbetro.xueyi.ui.study.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 * 
 */
public class AdapterClassBillDetail extends BaseAdapter {
    private List<Entry> datas;
    private FragmentActivity context;
    private boolean isSelMode;//是否为多选模式


    public AdapterClassBillDetail(List<Entry> datas, FragmentActivity context) {
        super();
        this.datas = datas;
        this.context = context;
        this.isSelMode = false;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void setSelMode(boolean isSelMode) {
        this.isSelMode = isSelMode;
        // A redraw is needed because getView decides checkbox visibility from this flag.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id as the item id.
        return datas.get(position).getEntryId();
    }

    /**
     * 获取所有多选的章节
     */
    public List<Entry> getAllSelect() {
        List<Entry> retList = new ArrayList<Entry>();
        for(Entry entry : datas) {
            // Reads isNew, the same flag the checkbox listener in getView writes; an entry never
            // bound to a row keeps whatever isNew it already had.
            if(entry.isNew()) {
                retList.add(entry);
            }
        }
        return retList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Entry data = datas.get(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(
                    R.layout.item_class_bill_detail, null);
        }
        ((TextView) convertView.findViewById(R.id.item_index)).setText(String
                .valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.item_text))
                .setText(data.getName());
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
        // The checkbox shows only in select mode and only for entries whose getSelectionable is
        // false; entries where it is true show the downloaded marker instead.
        cb.setVisibility(isSelMode && !data.getSelectionable() ? View.VISIBLE
                : View.GONE);
        // The listener is replaced before setChecked runs, so on a recycled row the check change
        // made by setChecked updates this row's entry rather than the entry the view showed
        // before.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                data.setNew(arg1);
            }
        });
        cb.setChecked(data.isNew());
        convertView.findViewById(R.id.downloaded).setVisibility(
                data.getSelectionable() ? View.VISIBLE : View.GONE);
        UiLogicUtls.setImage(context,
                (ImageView) convertView.findViewById(R.id.item_ic), data);
        convertView.setTag(data);
        return convertView;
    }
}
