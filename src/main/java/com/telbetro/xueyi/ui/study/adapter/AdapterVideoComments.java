/*
 * Shows comments grouped under header rows, using the same flattening as AdapterClassBill: each
 * EntryGroup takes one header position followed by its entries. getView draws either a header
 * carrying the group size or a comment row with avatar, texts and a praise control. onClick hands
 * the Entry stored on the tapped praise control to the praise callback, and setData swaps in a new
 * list and redraws.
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

import java.util.List;

/**
 * 视频评论的adapter
 * 
 * 
 */
public class AdapterVideoComments extends BaseAdapter implements View.OnClickListener{

    private List<EntryGroup> mDatas;
    private FragmentActivity context;
    /**
     * Receives the Entry of the tapped comment, not the view.
     */
    private ICallback praiseClickCallBack;//点赞的回调函数

    public AdapterVideoComments(List<EntryGroup> datas, FragmentActivity context,ICallback praiseClickCallBack) {
        mDatas = datas;
        this.context = context;
        this.praiseClickCallBack = praiseClickCallBack;
    }
    /**
     * 数据更新时调用
     * @param Datas 新的循环数据 
     */
    public void setData(List<EntryGroup> Datas) {
        // Replacing the list and then calling notifyDataSetChanged makes the list recount rows
        // through getCount before it draws again.
        mDatas = Datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, groups of 3 and 0 entries count 1+3+1 = 5 rows.
        int retNum = 0;
        for(EntryGroup group : mDatas) {
            retNum += 1;//分组自己占一个位置
            retNum += group.getEntrys().size();
        }
        return retNum;
    }

    /**
     * 通过position 获取item对象。
     * EntryGroup为分组自己。
     * Entry为分组的每一个item
     */
    @Override
    public Object getItem(int position) {
        // This walk matches getCount; with groups of 3 and 0 entries, position 0 is the first
        // header, 1 to 3 are its entries, 4 is the second header and 5 returns null.
        int size = 0;
        Object retO = null;
        for(EntryGroup group : mDatas) {
            retO = group;
            size++;
            //如果为分组自己的位置
            if(position == size-1) {
                return retO;
            }
            int groupSize = group.getEntrys().size();
            if(size + groupSize > position) {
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
    public View getView(int position, View view, ViewGroup parent) {
        // retV starts as the recycled view, but both row kinds replace it with a freshly inflated
        // layout.
        View retV = view;
        Object o = getItem(position);
        if(o instanceof EntryGroup) {
            EntryGroup g = (EntryGroup)o;
            retV = context.getLayoutInflater().inflate(R.layout.item_video_comment_head, null);
            ((TextView)retV.findViewById(R.id.item_text)).setText(g.getGroupName() + "(" + g.getEntrys().size() + ")");
            retV.setTag(g);
        } else if(o instanceof Entry) {
            Entry e = (Entry)o;
            retV = context.getLayoutInflater().inflate(R.layout.item_video_comment, null);
            ImageView img = ((ImageView)retV.findViewById(R.id.item_ic));
            // The avatar loads from the entry's image url, with use_default passed as the default
            // drawable.
            UiLogicUtls.setImage(context,img,R.drawable.use_default,e.getImgUrl());
            ((TextView)retV.findViewById(R.id.nick)).setText(e.getTitle());
            ((TextView)retV.findViewById(R.id.sign)).setText(e.getName());
            ((TextView)retV.findViewById(R.id.comment_content)).setText(e.getIntroduction());
            //点赞数量控制
            int praiseNum = e.getCount();
            // A count of 0 shows the word label in place of the number.
            if(praiseNum == 0) {
                ((TextView)retV.findViewById(R.id.praise_num)).setText("点赞");
            } else {
                ((TextView)retV.findViewById(R.id.praise_num)).setText(String.valueOf(praiseNum));
            }
            // Image and text colour follow isSelect: praise_yes with theme blue when true,
            // praise_no with gray204 when false.
            setPraiseLayout(e.isSelect(), retV);

            retV.findViewById(R.id.praise_layout).setOnClickListener(this);
            // The tag lets onClick find which comment was tapped, since this adapter is the one
            // listener for every row's praise control.
            retV.findViewById(R.id.praise_layout).setTag(e);
            retV.setTag(e);
        } else {
            LogUtil.w("AdapterClassBill", "获取data异常:" + o.getClass().getName());
        }
        return retV;
    }


    //设置点赞和取消点赞时的界面显示
    private void setPraiseLayout(boolean isPraise,View view) {
        if(isPraise) {
            ((ImageView)view.findViewById(R.id.praise)).setImageResource(R.drawable.praise_yes);
            ((TextView)view.findViewById(R.id.praise_num)).setTextColor(context.getResources().getColor(R.color.theme_blue_color));
        } else {
            ((ImageView)view.findViewById(R.id.praise)).setImageResource(R.drawable.praise_no);
            ((TextView)view.findViewById(R.id.praise_num)).setTextColor(context.getResources().getColor(R.color.gray204));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.praise_layout) {
            if(praiseClickCallBack != null){
                praiseClickCallBack.callback(v.getTag());
            }
        }
    }
}
