/*
 * Lists the videos held by the VideosDownloadManage singleton and acts on them. Each row view's
 * tag holds its VideoDownloader. Tapping a failed entry restarts its download, tapping an
 * unfinished one shows a toast, and tapping a finished one opens ActivityVideo with sharing,
 * downloading and collecting turned off. A long press asks for confirmation and, on yes, removes
 * the downloader and reloads the list from the manager.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterVideoDownloaded;
import com.telbetro.xueyi.ui.study.ActivityVideo;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.List;

/**
 * 已下载的视频管理界面
 */
public class ActivityDownload extends ActivityBase implements AdapterView.OnItemClickListener,
				android.widget.AdapterView.OnItemLongClickListener{
	
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		
		initView();
		initData();
	}
	
	/**
	 * The adapter gets the manager's current list here; the list is only replaced again after a
	 * delete.
	 */
	private void initData(){
		List<VideoDownloader> mos = VideosDownloadManage.getManager().getAllDownloaders();
		listView.setAdapter(new AdapterVideoDownloaded(mos, this));
	}
	
	private void initView(){
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.downloaded);
		findViewById(R.id.topbar_title_img).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.topbar_title_img)).setImageResource(R.drawable.download_white);
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter storing each row's VideoDownloader as the row view's tag.
		final VideoDownloader entry = (VideoDownloader) view.getTag();
		// The failed state is checked before completion, so a failed download restarts instead of
		// showing the not-finished toast. The list is then refreshed to show the new status.
		if (entry.getMo().getDownStatus() == VideoDownloadMo.DOWNLOAD_FAILE_STATUS){
			entry.startDownload();
			((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
		}else {
			if (!entry.isFinishDownload()){
				LeHandler.getInstance().toastShow(this, "该视频尚未下载完成");
			}else {
				// Rebuilds a VideoMo from the stored download record, passing null as the third
				// argument, and hands it to the player in the extras under the key VideoMo.
				VideoMo vMo = new VideoMo(entry.getMo().getAccountId(),entry.getVid(),null, entry.getMo().getImgUrl(), entry.getMo().getTitle());
				Intent i = new Intent(this, ActivityVideo.class);
				i.putExtra("isCanShare", false);
				i.putExtra("isCanDownload", false);
				i.putExtra("isCanCollect", false);
				Bundle b = new Bundle();
				b.putSerializable("VideoMo", vMo);
				i.putExtras(b);
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final VideoDownloader entry = (VideoDownloader) view.getTag();
		DlgCommon dlg = new DlgCommon(this, "是否删除该视频？", "是", "否");
		dlg.show();
		dlg.setBtnClickListener(new ICallback(){
			@Override
			public void callback(Object o) {
				View v = (View)o;
				// leftBtn is the yes button, matching the order of the labels passed to DlgCommon.
				if (v.getId() == R.id.leftBtn){	//是
					VideosDownloadManage.getManager().removeDownloader(entry.getVid());
					List<VideoDownloader> mos = VideosDownloadManage.getManager().getAllDownloaders();
					((AdapterVideoDownloaded)listView.getAdapter()).setData(mos);
				}
			}
		});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout){
			this.finish();
		}
	}

}
