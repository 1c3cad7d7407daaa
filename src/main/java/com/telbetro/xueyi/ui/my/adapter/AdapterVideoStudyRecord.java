/*
 * Flattens a list of EntryGroup into one list in which each group is a header row followed by its
 * entries. getCount and getItem walk the groups to map a flat position to a group or an entry.
 * getView then inflates the header or entry layout for the type it gets back. A null list given to
 * the constructor becomes an empty list.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

public class AdapterVideoStudyRecord  extends BaseAdapter{
	
	private List<EntryGroup> datas;
	private FragmentActivity context;
	
	public AdapterVideoStudyRecord(FragmentActivity context,List<EntryGroup> datas) {
		this.datas = datas;
		this.context = context; 
		if(datas == null) {
			this.datas = new ArrayList<EntryGroup>();
		}
	}
	
	/**
	 * Each group counts one header plus its entries, so groups of 2 and 1 entries give 1+2+1+1 =
	 * 5.
	 */
	@Override
	public int getCount() {
		int count = 0;
		for(EntryGroup group : datas) {
			count++;
			count += group.getEntrys().size();
		}
		return count;
	}

	/**
	 * With group A (2 entries) and group B (1 entry), position 0 is A. Position 2 is A's second
	 * entry (count is 1, 1+2 > 2, index 2-1 = 1). Position 3 is B, because count reaches 4 and 3
	 * == 4-1.
	 */
	@Override
	public Object getItem(int arg0) {
		Object retO = null;
		int count = 0;
		for(EntryGroup group : datas) {
			retO = group;
			count++;
			
			if(arg0 == count - 1) {
				break;
			}
			
			int entrySize = group.getEntrys().size();
			if(count + entrySize > arg0) {
				retO = group.getEntrys().get(arg0 - count);
				break;
			}
			count += entrySize;
		}
		return retO;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * arg1 is never reused; each call inflates a new view, because headers and entries use
	 * different layouts.
	 */
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Object o = getItem(arg0);
		View view = null;
		if(o instanceof EntryGroup) {
			EntryGroup group = (EntryGroup)o;
			view = context.getLayoutInflater().inflate(R.layout.item_video_study_record_head, null);
			((TextView)view.findViewById(R.id.item_text)).setText(group.getGroupName());
			view.setTag(group);
		} else if(o instanceof Entry) {
			Entry entry = (Entry)o;
			view = context.getLayoutInflater().inflate(R.layout.item_video_study_record, null);
			ImageView iv =  (ImageView)view.findViewById(R.id.item_ic);
			UiLogicUtls.setImage(context,iv,entry);
			((TextView)view.findViewById(R.id.item_text)).setText(entry.getName());
			
			view.findViewById(R.id.item_isselect).setVisibility(entry.isSelect() ? View.VISIBLE : View.GONE);
			
			view.setTag(entry);
			// Hides the divider on an entry that sits directly before the next group's header; the
			// last entry overall keeps its divider visible.
			if(arg0 + 1 < getCount() && getItem(arg0 + 1) instanceof EntryGroup) {
				view.findViewById(R.id.item_line).setVisibility(View.INVISIBLE);
			}
			else {
				view.findViewById(R.id.item_line).setVisibility(View.VISIBLE);
			}
		} else {
			LogUtil.w("AdapterVideoStudyRecord", "获取data异常:" + o.getClass().getName());
		}
		
		return view;
	}

}
