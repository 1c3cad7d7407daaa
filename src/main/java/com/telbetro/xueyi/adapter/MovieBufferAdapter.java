/*
 * Shows cached movie downloads as rows with a title, the downloaded and total size, a download
 * state label and a cover image. The constructor copies the given entries and reads screen metrics
 * from the context, which must be an Activity. clearList and updataList change that copy without
 * refreshing, so the caller follows them with notifyDataSetChanged. getView recycles rows through
 * a ViewHolder stored as the view's tag and rebinds every field on each call.
 */
package com.telbetro.xueyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.person.MyBufferActivity;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存
 * 
 *
 */
public class MovieBufferAdapter extends BaseAdapter {
	
	private List<HashMap<String, Object>> movieInfo;
	private LayoutInflater inflater;
	private Context context;
	
	private ImageLoader mImageLoader; //异步下载图片
	private ViewHolder viewHolder;
	
	 private DisplayMetrics dm;
	
	
	public MovieBufferAdapter(MyBufferActivity activity, Context context, List<HashMap<String, Object>> movieInfos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader=new ImageLoader(context);
		this.movieInfo = new ArrayList<HashMap<String,Object>>();
		this.movieInfo.addAll(movieInfos);
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	public void clearList(){
		movieInfo.clear();
	}
	public void updataList(List<HashMap<String, Object>> movieInfos){
		movieInfo.addAll(movieInfos);
	}
	
	
	@Override
	public int getCount() {
		return movieInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return movieInfo.get(position);
	}

	@Override
	public long getItemId(int poistion) {
		return poistion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when the list view has none to recycle. A recycled row
		// carries its holder in the tag, so every field below must be set on each call, or the
		// previous movie's values would show.
		if(convertView== null){
			convertView = inflater.inflate(R.layout.item_buffer_movie, null);
			viewHolder = new ViewHolder();
			
			viewHolder.item_image = (ImageView)convertView.findViewById(R.id.iv_buffer_image);
			viewHolder.item_image.setLayoutParams(new LinearLayout.LayoutParams(300,160));
			viewHolder.item_title = (TextView)convertView.findViewById(R.id.txt_buffer_title);
			viewHolder.item_size = (TextView)convertView.findViewById(R.id.txt_buffer_size);
			viewHolder.item_state = (TextView)convertView.findViewById(R.id.txt_buffer_state);
			viewHolder.item_cur_title = (TextView)convertView.findViewById(R.id.txt_buffer_size_had_down);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Both sizes are byte counts stored as strings. Dividing by 1024*1024.0 gives megabytes:
		// for example 52428800 becomes 50.0 and shows as "/50.0M" with the "#0.0" pattern. A value
		// beyond the int range makes Integer.parseInt throw NumberFormatException.
		double size = (Integer.parseInt(movieInfo.get(position).get("size").toString()))/(1024*1024.0);
		double cursize = (Integer.parseInt(movieInfo.get(position).get("size_is_down").toString())/(1024*1024.0));
		DecimalFormat df  = new DecimalFormat("#0.0");
		String movieSize = df.format(size);
		String curMovieSize = df.format(cursize);
		viewHolder.item_title.setText(movieInfo.get(position).get("movie_name").toString());
		viewHolder.item_size.setText("/" + movieSize + "M");
		viewHolder.item_cur_title.setText(curMovieSize + "M");
		System.out.println("-curMovieSize --->"+curMovieSize);
		// An isstart of "1" shows the downloading text and "0" shows the paused text; any other
		// value hides the label. The visible branches set visibility explicitly, which undoes a
		// GONE left on a recycled row.
		if(movieInfo.get(position).get("isstart").toString().equals("1")){
			viewHolder.item_state.setText(context.getString(R.string.tv_down));
			viewHolder.item_state.setVisibility(View.VISIBLE);
		}else if(movieInfo.get(position).get("isstart").toString().equals("0")){
			viewHolder.item_state.setText(context.getString(R.string.tv_pause));
			viewHolder.item_state.setVisibility(View.VISIBLE);
		}else{
			viewHolder.item_state.setVisibility(View.GONE);
		}
			
		
		// Replaces the fixed 300 by 160 size set at inflation with one scaled to the screen width,
		// as in the other list adapters.
		viewHolder.item_image.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/5*2,(dm.widthPixels/75)*16));
		if(comFunction.isNullorSpace(movieInfo.get(position).get("image_url").toString()))
		{
			// Clearing the drawable first keeps a recycled row from showing the previous movie's
			// image over the placeholder background.
			viewHolder.item_image.setImageDrawable(null);
			viewHolder.item_image.setBackgroundResource(R.drawable.bg_item_message);
		}else{
			mImageLoader.DisplayImage(movieInfo.get(position).get("image_url").toString(), viewHolder.item_image, false);
			System.out.println(position+"---->"+movieInfo.get(position).get("image_url"));
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView item_image;
		private TextView item_title;
		private TextView item_size;
		private TextView item_state;
		private TextView item_cur_title;
	}
}
