/*
 * Binds news maps to rows of item_message_news. The constructor copies the caller's entries into
 * its own list and reads the screen metrics once, so context must be an Activity. removeList and
 * addList change only that copy and do not refresh the view, so the caller calls
 * notifyDataSetChanged afterwards. Each row shows the title with the keyword in red, the
 * description, and either an image from ImageLoader or a placeholder when imageUrl is blank.
 */
package com.telbetro.xueyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	 private List<HashMap<String,Object>> list_n; 
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	
	private ImageLoader mImageLoader;
	 private DisplayMetrics dm;
	public  class ViewHolder {
		private ImageView tv_menu_item_phone;
		private TextView tv_menu_item_title;
		private TextView tv_menu_item_detail;		
	}
	public MessageAdapter(Context context,List<HashMap<String,Object>> list_new){
		inflater = LayoutInflater.from(context);
		mImageLoader=new ImageLoader(context);
		 list_n = new ArrayList<HashMap<String,Object>>(); 
		 list_n.addAll(list_new); 
		 dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	public void removeList(){
		list_n.clear();
	}
	/**
	 * Appends entries and sets the image mode for every row, not only the added ones. Type 2
	 * selects the wide image size in getView.
	 */
	public void addList(List<HashMap<String,Object>> list_add,int type){
		list_n.addAll(list_add);
		typeint=type;
	}
	 int typeint =0;
	@Override
	public int getCount() {
		return list_n.size();
	}

	@Override
	public HashMap<String,Object> getItem(int position) {
		return list_n.get(position);
	}

	@Override
	public long getItemId(int poistion) {
		return poistion;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// convertView is not reused, so each call builds and fills a new row, and the viewHolder
		// field keeps only the most recent one.
		View view = inflater.inflate(R.layout.item_message_news, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_menu_item_phone = (ImageView) view.findViewById(R.id.iv_message_news_photo);
			viewHolder.tv_menu_item_title = (TextView) view.findViewById(R.id.txt_message_news_title);
			viewHolder.tv_menu_item_detail = (TextView) view.findViewById(R.id.txt_message_news_detail);
			
			String temp = list_n.get(position).get("keyword").toString();
			String tem=list_n.get(position).get("news_title").toString(); 
			// highlight the search keyword in the title
			String fina =  tem.replace(temp, "<font color='red'>"+ temp+ "</font>");  
			// Every occurrence of the keyword is wrapped in a red font tag, and Html.fromHtml
			// turns the markup into styled text. The whole title is parsed as HTML, so any tags
			// already inside it also take effect.
			Spannable span=(Spannable) Html.fromHtml(fina);
			viewHolder.tv_menu_item_title.setText(span);
			viewHolder.tv_menu_item_detail.setText(list_n.get(position).get("news_description").toString());
			// On a 1080-pixel-wide screen, mode 2 gives 1080/5*2 = 432 by (1080/75)*16 = 14*16 =
			// 224 pixels, because integer division drops remainders. Other modes give a 270-pixel
			// square.
			if (typeint==2) {
				viewHolder.tv_menu_item_phone.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/5*2,(dm.widthPixels/75)*16));
			}else{
				viewHolder.tv_menu_item_phone.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/4,dm.widthPixels/4));
			}
			if(comFunction.isNullorSpace(list_n.get(position).get("imageUrl").toString()))
			{
				viewHolder.tv_menu_item_phone.setBackgroundResource(R.drawable.bg_item_message);
			}else{
				mImageLoader.DisplayImage(list_n.get(position).get("imageUrl").toString(), viewHolder.tv_menu_item_phone, false);
				System.out.println(position+"---->"+list_n.get(position).get("imageUrl"));
			}
			
		return view;
	}

	
}
