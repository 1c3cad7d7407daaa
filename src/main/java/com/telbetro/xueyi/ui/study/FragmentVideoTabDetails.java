/*
 * Shows details for the video the hosting ActivityVideo holds: author, description, a grid of
 * related videos, and collect, download and share buttons. Each button is hidden when its intent
 * extra is false; a missing extra counts as true. getPlayInfo sends the play-info request, and
 * responseResult passes the reply to initData, which fills the views. Clicking a related video,
 * allowed only for VIP users, rewrites the shared VideoMo in place, asks the activity to play it
 * and refresh comments, then fetches play info for the new id. The download icon follows the
 * download manager's state for the current vid, and the collect star follows
 * playDto.collectStatus.
 */
package com.telbetro.xueyi.ui.study;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgVideoShare2;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ShareOnitemClick;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PlayVideoDto;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.StudyPlayReqeust;
import com.telbetro.xueyi.sdk.request.VideoCollectRequest;
import com.telbetro.xueyi.sdk.request.VideoDownloadCountRequest;
import com.telbetro.xueyi.sdk.response.StudyPlayResponse;
import com.telbetro.xueyi.sdk.response.VideoCollectResponse;
import com.telbetro.xueyi.sdk.response.VideoDownloadCountResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoDetails;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.TencentSetting;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.utils.ViewUtils;
import com.telbetro.xueyi.utils.WechatSetting;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideoTabDetails extends FragmentBase {
	private GridView grid;
	private List<Entry> mDatas;
	private TextView detailContent, authorTxt;
	private ImageView imgDownload, imgShare, imgCollect;

	/**
	 * Null until the first play-info reply arrives; a collectStatus of 1 means the video is
	 * collected.
	 */
	private PlayVideoDto playDto;

	private VideoMo vMo;
	/**
	 * These flags only hide buttons; their click handlers do not read them.
	 */
	private boolean isCanCollect;
	private boolean isCanDownload;
	private boolean isCanShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_video_tab_details, null, true);
		isCanCollect = getActivity().getIntent()
				.getBooleanExtra("isCanCollect", true);
		isCanDownload = getActivity().getIntent().getBooleanExtra(
				"isCanDownload", true);
		isCanShare = getActivity().getIntent().getBooleanExtra("isCanShare",
				true);
		vMo = ((ActivityVideo) getActivity()).getVideoMo();
		// The request is sent before initView binds the views that initData fills from its reply.
		getPlayInfo(vMo.accountId);
		initView();
		return mView;
	}

	private void getPlayInfo(Integer accountId) {
		UserMo mom = PBGlobal.getGlobal().getCurUser();
		Integer userId = mom == null ? null : mom.getUserid();
		StudyPlayReqeust request = new StudyPlayReqeust(userId, accountId);
		HttpEngine.getEngine().executeHttp(getActivity(), request,
				StudyPlayResponse.class, this);
	}

	/**
	 * Copies the play permission into the shared VideoMo. It keeps each related video's accountId
	 * as the entry id and its vid as strId, which onItemClick reads back when a related video is
	 * chosen.
	 */
	private void initData(StudyPlayResponse response) {
		playDto = response.playDto;
		vMo.setCanPlay(playDto.isCanPlay());

		mDatas = new ArrayList<Entry>();
		for (RecommendVideoDto s : response.playDto.relate) {
			Entry e = new Entry(s.accountId, s.title, s.firstImage, null);
			e.setStrId(s.vid);
			mDatas.add(e);
		}

		grid.setAdapter(new AdapterVideoDetails(mDatas, getActivity()));
		ViewUtils.setGridViewHeightBasedOnChildren(grid);

		authorTxt.setText("作者：" + response.playDto.author);
		detailContent.setText(response.playDto.context);
		// A collectStatus of 1 gives the blue star; any other value gives the gray one.
		setCollectImage(playDto.collectStatus == 1);
	}

	private void initView() {
		grid = (GridView) mView.findViewById(R.id.relation_video_grid);
		grid.setOnItemClickListener(this);

		detailContent = (TextView) mView.findViewById(R.id.detail_content);
		authorTxt = (TextView) mView.findViewById(R.id.author);

		imgCollect = (ImageView) mView.findViewById(R.id.collection);
		imgCollect.setOnClickListener(this);

		imgDownload = (ImageView) mView.findViewById(R.id.download);
		imgDownload.setOnClickListener(this);

		imgShare = (ImageView) mView.findViewById(R.id.share);
		imgShare.setOnClickListener(this);

		if (!isCanCollect) {
			imgCollect.setVisibility(View.GONE);
		}

		if (!isCanShare) {
			imgShare.setVisibility(View.GONE);
		}
		if (!isCanDownload) {
			imgDownload.setVisibility(View.GONE);
		}

		// The download icon is chosen by vid, and chosen again whenever the vid or its download
		// state changes.
		setDownloadImage();
	}

	/**
	 * Shows the downloaded icon when the manager reports the current vid as downloaded, and the
	 * blue download icon otherwise.
	 */
	private void setDownloadImage() {
		imgDownload.setImageResource(VideosDownloadManage.getManager()
				.isAlreadyDownload(vMo.getVid()) ? R.drawable.downloaded
				: R.drawable.download_blue);
	}

	private void setCollectImage(boolean isCollect) {
		imgCollect.setImageResource(isCollect ? R.drawable.star_blue
				: R.drawable.star_gray);
	}

	/**
	 * No user gets the login prompt and a non-VIP user gets the upgrade message; only a VIP
	 * switches to the tapped related video.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		UserMo mom = PBGlobal.getGlobal().getCurUser();
		if (mom == null) {
			UiLogicUtls.needUserLogin(getActivity());
		} else if (mom.isVip()) {
			Entry e = (Entry) view.getTag();
			// vMo is the object the activity returned, changed in place; the download icon is then
			// refreshed because the vid has changed.
			vMo.setAccountId(e.getEntryId());
			vMo.setVid(e.getStrId());
			vMo.setFirstImage(e.getImgUrl());
			vMo.setTitle(e.getName());
			setDownloadImage();

			((ActivityVideo) getActivity()).setVideoMo(vMo);
			((ActivityVideo) getActivity()).setData();
			((ActivityVideo) getActivity()).play();
			((ActivityVideo) getActivity()).refreshComment();
			// Refetches details, related videos and collect state for the newly chosen video.
			getPlayInfo(e.getEntryId());
		} else {
			LeHandler.getInstance().toastShow(getActivity(),
					R.string.upgrade_member);
		}
	}

	/**
	 * Play-info replies fill the views. A collect reply flips the local collect state rather than
	 * reading a state from the reply.
	 */
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);

		if (response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		}

		if (response instanceof StudyPlayResponse) {
			StudyPlayResponse r = (StudyPlayResponse) response;
			initData(r);

		} else if (response instanceof VideoCollectResponse) {
			// Toggles between 1 and 0; any value other than 1 becomes 1.
			playDto.collectStatus = (playDto.collectStatus == 1) ? 0 : 1;
			setCollectImage(playDto.collectStatus == 1);
		}
	}

	/**
	 * Download adds the video to the download manager and refreshes the icon, unless the vid is
	 * already there. Collect sends a collect or cancel request based on the current state.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.download) {
			if (VideosDownloadManage.getManager().isAlreadyDownload(
					vMo.getVid())) {
				LeHandler.getInstance().toastShow(getActivity(), "该视频已再下载列表中");
			} else

			{
				UserMo mom = PBGlobal.getGlobal().getCurUser();
				if (mom != null) {
					List<Integer> accountIds = new ArrayList<Integer>();
					accountIds.add(vMo.getAccountId());
					VideoDownloadCountRequest request = new VideoDownloadCountRequest(
							mom.getUserid(), accountIds);
					// No listener is passed, so this fragment never handles the download-count
					// reply.
					HttpEngine.getEngine().executeHttp(getActivity(), request,
							VideoDownloadCountResponse.class);

					LeHandler.getInstance().toastShow(getActivity(), "已加入下载列表");
					VideosDownloadManage.getManager().addVideoDownloader(
							vMo.getVid(), vMo.getFirstImage(), vMo.getTitle(),
							vMo.getAccountId());
					setDownloadImage();
				} else {
					UiLogicUtls.needUserLogin(getActivity());
				}
			}
		} else if (v.getId() == R.id.share) {
			showShareDlg();
		} else if (v.getId() == R.id.collection) {
			UserMo mom = PBGlobal.getGlobal().getCurUser();
			if (mom == null) {
				UiLogicUtls.needUserLogin(getActivity());
			} else {
				// Before the first play-info reply arrives, playDto is null and a collect click
				// does nothing.
				if (playDto != null) {
					// The current state picks the request code: an already collected video sends
					// the cancel code.
					boolean isCollected = playDto.collectStatus == 1;

					VideoCollectRequest request = new VideoCollectRequest(mom
							.getUserid(), vMo.getAccountId(), isCollected ? "CANCEL_COLLECT_CODE"
							: "COLLECT_CODE");
					HttpEngine.getEngine().executeHttp(getActivity(), request,
							VideoCollectResponse.class, this);
				}

			}
		}
	}

	/**
	 * Builds a share link carrying the video's accountId and shows the share dialog at the bottom
	 * of the window. The chosen index picks the target: 0 QZone, 1 QQ, 2 WeChat, 3 Moments.
	 */
	private void showShareDlg() {
		final String shareContent = "http://www.share-site.example/Share/video.html?aid="
				+ vMo.accountId;
		final String title = getResources().getString(R.string.share_video);

		LogUtil.sysout("ddd", shareContent);
		DlgVideoShare2 dlg = new DlgVideoShare2(getActivity());
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.get_class_bill_dlg_animation);
		dlg.setOnClick(new ShareOnitemClick() {

			@Override
			public void onItem(int which) {
				WechatSetting wx = new WechatSetting(getActivity());
				// The WeChat install check gates all four choices, the QQ ones included.
				if (!wx.isInstalled()) {
					LeHandler.getInstance().toastShow(getActivity(),
							R.string.isinstalled);
				} else {
					switch (which) {
					case 0: {// QQ空间
						ArrayList<String> imageUrl = new ArrayList<String>();
						imageUrl.add(vMo.firstImage);

						TencentSetting setting = new TencentSetting(
								getActivity());
						setting.initTencent();
						setting.sharedToQZone(title, shareContent, "",
								Html.fromHtml(vMo.title).toString(), imageUrl);

						break;
					}
					case 1: {// QQ
						TencentSetting tencentSetting = new TencentSetting(
								getActivity());
						tencentSetting.initTencent();
						tencentSetting
								.sharedToQQ(title, shareContent, 0, Html
										.fromHtml(vMo.title).toString(),
										vMo.firstImage);
						break;
					}
					case 2: {// 微信
						wx.sendUrlToWeiXin(shareContent, title, vMo.title,
								vMo.firstImage, getActivity());
						break;
					}
					case 3: {// 朋友圈
						wx.sendUrlToPYQ(shareContent, vMo.title, vMo.title,
								vMo.firstImage, getActivity());
						break;
					}
					}
				}
			}
		});
		dlg.show();
	}
}
