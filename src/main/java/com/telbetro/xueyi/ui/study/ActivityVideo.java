/*
 * Shows a video page with a cover image, title, a details/comments tab pager and an embedded Polyv
 * IjkVideoView that starts when the play overlay is tapped. onCreate takes a VideoMo from the
 * intent, then initView wires the player and its controller, initData builds the tabs and setData
 * fills in the cover and title. play checks permission, records study for a logged-in user, and
 * plays a downloaded mp4 if one exists, otherwise it streams by vid. The controller's full-screen
 * callback also records study and passes the file path and vid to ActivityVideoFullScreen. The tab
 * fragments share videoMo through getVideoMo and setVideoMo.
 */
package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.request.StudyVideoRecordReqeust;
import com.telbetro.xueyi.sdk.response.StudyVideoRecordResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.widget.PagerSlidingTabStrip;
import com.telbetro.xueyi.widget.polyv.MediaController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 */
public class ActivityVideo extends ActivityBase{

	IjkVideoView videoview;
    MediaController mediaController;
	private ImageView videoImg;
	private int stopPosition=0;
	/**
	 * Its length sets the tab count, and its order must match the fragments list: details first,
	 * comments second.
	 */
	private final int[] tab_title = {R.string.details, R.string.comment};
	private ViewPager viewPager;
	private PagerSlidingTabStrip strip;
	/**
	 * Fragment classes that the pager adapter instantiates by reflection when a page is first
	 * needed.
	 */
	private List<Class<? extends FragmentBase>> fragments;
	ProgressBar progressBar;
	private VideoMo videoMo;
	RelativeLayout rl;
	RelativeLayout botlayout;
	float ratio;
	int w,h,adjusted_h;
	private MyCallListener callListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// The caller must put a Serializable VideoMo under the "VideoMo" key; with no extras at
		// all, getExtras returns null and this line throws.
		videoMo=(VideoMo) getIntent().getExtras().getSerializable("VideoMo");
		initView();
		// Must follow initView, because it uses the viewPager and strip found there.
		initData();
		setData();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		strip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
		strip.setIndicatorColor(getResources().getColor(R.color.theme_blue_color));
		// 0 is fully transparent ARGB, so the strip draws no underline.
		strip.setUnderlineColor(0);
		strip.setTabPaddingLeftRight(80);
		findViewById(R.id.play_layout).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		videoImg=(ImageView) findViewById(R.id.video_img);
		videoview=(IjkVideoView) findViewById(R.id.videoview);
		progressBar=(ProgressBar) findViewById(R.id.loadingprogress);
		videoview.setMediaBufferingIndicator(progressBar);
		mediaController=new MediaController(this, false);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setVideoLayout(1);
		mediaController.setFullScreenCallback(new ICallback() {
			@Override
			public void callback(Object object) {
			    UserMo user =PBGlobal.getGlobal().getCurUser();
                if(user!=null){
    	            //进入全屏观看时记录学习
    	            StudyVideoRecordReqeust request=new StudyVideoRecordReqeust(user.getUserid(),videoMo.accountId);
    	            // No callback is passed, so the study-record reply is not handled on this
    	            // screen.
    	            HttpEngine.getEngine().executeHttp(ActivityVideo.this, request, StudyVideoRecordResponse.class);
                }
				Intent i=new Intent(ActivityVideo.this,ActivityVideoFullScreen.class);
				// filePath is set only by play when a local mp4 exists; if it is empty, the
				// full-screen screen streams by vid.
				i.putExtra("filePath", videoMo.getFilePath());
				i.putExtra("vid", videoMo.vid);
				startActivity(i);
			}
		});
		videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			@Override
			public void onStatus(int status) {
				LogUtil.sysout("ActivityVideo", " video status ->" + status);
			}
		});
	}
	
	public void setData(){
		// The big image is preferred, with firstImage as the fallback when bigImage is empty.
		if(StringUtils.isEmpty(videoMo.bigImage)){
			UiLogicUtls.setImage(this,videoImg, null,videoMo.firstImage);
		}else{
			UiLogicUtls.setImage(this,videoImg, null,videoMo.bigImage);
		}
		((TextView)findViewById(R.id.topbar_title_txt)).setText(videoMo.title);
	}
	
	public void play(){
		// The isCanPlay flag on the VideoMo gates playback; without it only a toast is shown and
		// the overlay stays visible.
		if(!videoMo.isCanPlay){
			LeHandler.getInstance().toastShow(this, "您没有播放权限，请升级播放权限");
		}else{
			findViewById(R.id.play_layout).setVisibility(View.GONE);
			UserMo user =PBGlobal.getGlobal().getCurUser();
			if(user!=null){
	            //开始播放时记录学习
	            StudyVideoRecordReqeust request=new StudyVideoRecordReqeust(user.getUserid(),videoMo.accountId);
	            HttpEngine.getEngine().executeHttp(this, request, StudyVideoRecordResponse.class);
			}
			// The local file prefix is the vid up to its first underscore, so a vid "abc_1" gives
			// "abc".
			int range =videoMo.getVid().indexOf("_");
		    String vpid =videoMo.getVid().substring(0,range);
			// Downloads are looked up as prefix + "_" + VIDEO_BIT_RATE + ".mp4" inside the Polyv
			// download directory.
			File mp4File = new File(PolyvSDKClient.getInstance().getDownloadDir(),vpid + "_" + PBGlobal.VIDEO_BIT_RATE + ".mp4");
			// 判断是否有已经下载完的视频
			if (mp4File.exists()) {
				// Storing the path on the shared videoMo also lets the full-screen callback hand
				// the local file on.
				videoMo.setFilePath(mp4File.getAbsolutePath());
			}
			// 已下载完成则播放本地文件，否则在线播放
		    if(VideosDownloadManage.getManager().isAlreadyDownload(videoMo.getVid())
		      && !StringUtils.isEmpty(videoMo.getFilePath())){
			   progressBar.setVisibility(View.GONE);
			   videoview.setVideoPath(videoMo.getFilePath());
		      }else{
			   try {
				  // Streams the vid at the app-wide bit rate; any exception becomes a toast and a
				  // stack trace.
				  videoview.setVid(videoMo.getVid(),PBGlobal.VIDEO_BIT_RATE);
			   } catch (Exception e) {
				  LeHandler.getInstance().toastShow(this, "视频播放异常");
				  e.printStackTrace();
			   }
	         }
         }
     }

	private void initData() {
		fragments = new ArrayList<>();
		// Added in the same order as tab_title, so position 0 is details and position 1 is
		// comments.
		fragments.add(FragmentVideoTabDetails.class);
		fragments.add(FragmentVideoTabComments.class);
		viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager()));
		strip.setViewPager(viewPager);
	}
	
	private class VideoPagerAdapter extends FragmentPagerAdapter {
		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int i) {
			try {
				// newInstance needs a public no-argument constructor; if it fails, the method logs
				// the error and returns null.
				return fragments.get(i).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public int getCount() {
			// The count comes from tab_title, not from fragments, so the two arrays must be kept
			// the same size.
			return tab_title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(tab_title[position]);
		}
	}

	public VideoMo getVideoMo(){
		return videoMo;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.back_layout){
			finish();
		}else if(v.getId()==R.id.play_layout){
			play();
		}
	}
	
	
	public void setListener(MyCallListener callListener) {
		this.callListener = callListener;
	}
	
	public void refreshComment() {
		Intent intent = new Intent();
		// Any receiver registered for this action is notified to refresh comments.
		intent.setAction("com.telbetro.xueyi.update.comment");
		sendBroadcast(intent);
	}
	public void setVideoMo(VideoMo vMo) {
		// Only replaces the shared object; the cover and title are not redrawn because setData is
		// not called again.
		videoMo = vMo;
	}
		

}
