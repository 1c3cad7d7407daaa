/*
 * Flattens a list of EntryGroup objects into one list sequence where each group takes a header row
 * followed by one row per entry. getCount and getItem walk the groups in the same order, so a
 * position always maps to the same header or entry, and getView picks one of three layouts from
 * the object getItem returns. Only the header at position 0 shows the "all" button, and its clicks
 * reach the registered ICallback through onClick.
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
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录
 * 
 */
public class AdapterClassBill extends BaseAdapter implements View.OnClickListener {
    private List<EntryGroup> datas;
    private FragmentActivity context;
    private String btnTxt;//view_group模式下，“全部”按钮的文字显示
    /**
     * Receives the clicked all_layout view itself; if it stays null, clicks on the button do
     * nothing.
     */
    private ICallback allCallback;

    /**
     * onClick reads this field at click time, so a callback set after rows are built still applies
     * to them.
     */
    public void setAllCallBack(ICallback allCallback) {
        this.allCallback = allCallback;
    }

    public AdapterClassBill(FragmentActivity context,
            List<EntryGroup> datas, String btnTxt) {
        super();
        this.datas = datas;
        this.context = context;
        this.btnTxt = btnTxt;
        // A null list is replaced by an empty one, so getCount returns 0 and getItem returns null
        // instead of failing on iteration.
        if(datas == null) {
            this.datas = new ArrayList<EntryGroup>();
        }

    }

    @Override
    public int getCount() {
        // The total is the number of groups plus all their entries; for example, groups of 2 and 1
        // entries give 1+2+1+1 = 5 rows.
        int retNum = 0;
        for (EntryGroup group : datas) {
            retNum += 1;//分组自己占一个位置
            retNum += group.getEntrys().size();
        }
        return retNum;
    }

    @Override
    public Object getItem(int position) {
        int size = 0;
        Object retO = null;
        // size counts the rows used so far. With group A (2 entries) and group B (1 entry),
        // position 0 hits A's header, 2 gives A's entry at index 1, 3 gives B's header, 4 gives
        // B's entry at index 0, and 5 or more falls through to null.
        for (EntryGroup group : datas) {
            retO = group;
            size++;
            //如果为分组自己的位置
            if (position == size - 1) {
                return retO;
            }
            int groupSize = group.getEntrys().size();
            // At this point size is the position of the group's first entry row, so position -
            // size is the entry's index within the group.
            if (size + groupSize > position) {
                retO = group.getEntrys().get(position - size);
                return retO;
            }
            size += groupSize;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new row from one of three layouts
        // chosen by the item's type.
        View retV = null;
        Object o = getItem(position);
        if (o instanceof EntryGroup) {
            EntryGroup g = (EntryGroup) o;
            retV = context.getLayoutInflater().inflate(
                    R.layout.item_class_bill_group_tile, null);
            ((TextView) retV.findViewById(R.id.item_text)).setText(g.getGroupName());
            retV.setTag(g);
            // Only the first header gets the button text, the visible all_layout and this adapter
            // as click listener; every other header hides the layout.
            if (position == 0) {
                ((TextView) retV.findViewById(R.id.all_text)).setText(btnTxt);
                retV.findViewById(R.id.all_layout).setVisibility(View.VISIBLE);
                retV.findViewById(R.id.all_layout).setOnClickListener(this);
            } else {
                retV.findViewById(R.id.all_layout).setVisibility(View.GONE);
            }
        } else if (o instanceof Entry) {
            Entry e = (Entry) o;
            // An entry id of 0 selects the expandable "more" row, whose arrow shows arrow_down
            // when isSelect is true and arrow_up otherwise.
            if (e.getEntryId() == 0) {
                retV = context.getLayoutInflater().inflate(
                        R.layout.item_class_bill_more, null);
                ((TextView) retV.findViewById(R.id.item_text)).setText(e.getName());
                ImageView iv = (ImageView) retV.findViewById(R.id.arrow);
                iv.setBackgroundResource(e.isSelect() ? R.drawable.arrow_down
                        : R.drawable.arrow_up);
            } else {
                retV = context.getLayoutInflater().inflate(
                        R.layout.item_class_bill, null);
                ImageView iv = (ImageView) retV.findViewById(R.id.item_ic);
                UiLogicUtls.setImage(context, iv, e);
                ((TextView) retV.findViewById(R.id.item_text)).setText(e
                        .getName());
                ((TextView) retV.findViewById(R.id.item_introduce))
                        .setText(e.getIntroduction());
            }
            retV.setTag(e);
        } else {
            LogUtil.w("AdapterClassBill", "获取data异常:" + o.getClass().getName());
        }
        return retV;
    }

    @Override
    public void onClick(View arg0) {
        // Only all_layout is given this listener, but the id is still checked before the callback
        // runs.
        if(arg0.getId() == R.id.all_layout) {
            if(allCallback != null)
            allCallback.callback(arg0);
        }
    }
}
