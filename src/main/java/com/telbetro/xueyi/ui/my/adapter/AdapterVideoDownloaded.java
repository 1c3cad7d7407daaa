/*
 * Shows VideoDownloader entries as rows with a title, an image and a progress area that tracks an
 * ongoing download. getView attaches a listener to each unfinished downloader. Progress callbacks
 * are packed into Messages that carry the progress view and are sent to a Handler. The Handler
 * applies them through updateProgress only if that view still belongs to the same vid. setData
 * swaps the whole list and redraws.
 */
package com.telbetro.xueyi.ui.my.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.List;

public class AdapterVideoDownloaded extends BaseAdapter {
	private List<VideoDownloader> datas;
	private FragmentActivity context;
	
	private static final int DOWNLOAD = 1;
	
	public AdapterVideoDownloaded(List<VideoDownloader> datas,FragmentActivity context) {
		this.datas = datas;
		this.context = context; 
	}
	
	/**
	 * In the failed status, hides the bar and shows a start-download prompt. Otherwise the percent
	 * is 100 * downloaded / total in whole numbers (512 of 2048 gives 25), or 0 when total is 0.
	 * Once the bar reaches its max, the progress area is hidden and stopDownload is called.
	 * Returns with no change when the vid is not in the current list.
	 */
	private void updateProgress(View progressLayout, long total,long downloaded, String vid) {
		VideoDownloader downloader = getDownloader(vid);
		if(downloader == null) {
			return;
		}
		
		ProgressBar bar = (ProgressBar)progressLayout.findViewById(R.id.prograss_bar);
		TextView prograssTxt = (TextView) progressLayout.findViewById(R.id.prograss_txt);
		if(downloader.getMo().getDownStatus() == VideoDownloadMo.DOWNLOAD_FAILE_STATUS) {
			bar.setVisibility(View.INVISIBLE);
			prograssTxt.setText("点击开始下载");
		} else {
			bar.setVisibility(View.VISIBLE);
			long per = total == 0 ? 0 : (100 * downloaded) / total;
			prograssTxt.setText(per + "%");
			bar.setProgress((int)per);
			if(bar.getProgress() == bar.getMax()) {
				progressLayout.setVisibility(View.GONE);
				if(downloader != null) {
					downloader.stopDownload();
				}
			}
		}
	}
	
	/**
	 * Searches the current list by vid and returns the first match, or null when there is none,
	 * for example after setData replaced the list.
	 */
	private VideoDownloader getDownloader(String vid) {
		VideoDownloader vd = null;
		for(VideoDownloader downloader : datas) {
			if(downloader.getVid().equals(vid)) {
				vd = downloader;
				break;
			}
		}
		return vd;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so updates run on the looper of the thread
	 * that created the adapter, not on the thread that calls onDownload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View progressLayout = (View)msg.obj;
			long downloaded = msg.getData().getLong("current");
			long total = msg.getData().getLong("total");
			String vid = msg.getData().getString("vid");
			// Rows are recycled, so the progress view may now be tagged with another vid;
			// comparing the tag drops updates meant for a row that now shows another download.
			if(vid != null && vid.equals(progressLayout.getTag())) {
				updateProgress(progressLayout, total, downloaded, vid);
			}
		}
		
	};

	public void setData(List<VideoDownloader> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return datas.get(position).getMo().getAccountId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoDownloader downloader = datas.get(position);
		VideoDownloadMo data = downloader.getMo();
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_video_downloaded, null);
		}
		
		((TextView)convertView.findViewById(R.id.item_text)).setText(data.getTitle());
		
		ImageView iv =  (ImageView)convertView.findViewById(R.id.item_ic);
		UiLogicUtls.setImageByOther(context,iv,null,data.getImgUrl());
		
		// The row tag is the downloader, while the progress area is tagged with the vid that the
		// handler compares against.
		convertView.setTag(downloader);
		final View prograssLayout = convertView.findViewById(R.id.prograss_layout);
		prograssLayout.setTag(downloader.getVid());
		updateProgress(prograssLayout, downloader.getMo().getTotal(), downloader.getMo().getCurrent(), downloader.getVid());
		if(downloader.isFinishDownload()) {
			prograssLayout.setVisibility(View.GONE);
		} else {
			prograssLayout.setVisibility(View.VISIBLE);
			// Each bind replaces the listener, so the newest row view for this downloader receives
			// progress. A failure calls notifyDataSetChanged, so rows rebind and updateProgress
			// shows the failed state.
			downloader.setListener(new VideoDownloader.VideoDownloadListener() {
				
				@Override
				public void onDownloadSuccess() {
				}

				@Override
				public void onDownloadFail(String error) {
					notifyDataSetChanged();
				}

				@Override
				public void onDownload(long current, long total) {
					Message msg = new Message();
					msg.what = DOWNLOAD;
					Bundle bundle = new Bundle();
					bundle.putLong("current", current);
					bundle.putLong("total", total);
					bundle.putString("vid", downloader.getVid());
					msg.obj = prograssLayout;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}
}
