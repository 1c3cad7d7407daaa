/*
 * Shows one lesson bundle (课单) and lets the user play, acquire or download its videos. onCreate
 * reads the lesson id and the isMyClassBill flag from the intent, sends a detail request with this
 * activity as callback, and binds the views. responseResult then stores the reply in resp and
 * initData fills the header and the sorted video list. resp is the shared state that item clicks,
 * the acquire dialogs and the download buttons all read. A free acquisition or a purchase returned
 * through onActivityResult sets its buy flag locally rather than reloading the detail.
 */
package com.telbetro.xueyi.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.dialog.DlgGetClassBill;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillLessonDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.ClassBillDetailRequest;
import com.telbetro.xueyi.sdk.request.ClassBillGetRequest;
import com.telbetro.xueyi.sdk.request.VideoDownloadCountRequest;
import com.telbetro.xueyi.sdk.response.ClassBillDetailResponse;
import com.telbetro.xueyi.sdk.response.ClassBillGetResponse;
import com.telbetro.xueyi.sdk.response.VideoDownloadCountResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterClassBillDetail;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.SortLongASCUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityClassBillDetail extends ActivityBase implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private AdapterClassBillDetail adapter;
	/**
	 * Id of the bundle, taken from the "lessonId" extra (0 when absent); it is sent with the
	 * detail, acquire and comments requests.
	 */
	private int lessonId;
	private ImageView classBillIc;
	private TextView classBillName;
	private TextView classBillIntroduction;
	private TextView goldenNum;
	private TextView commentNum;
	/**
	 * When true, initView swaps in a title icon and a "我的课单" label, but initData later overwrites
	 * that label with the owned or not-owned text.
	 */
	private boolean isMyClassBill;
	private String lessonDescription, imgUrl, lessonTitle;
	/**
	 * Detail reply kept after a successful load; it stays null until then, and several handlers
	 * check for null before using it.
	 */
	private ClassBillDetailResponse resp;
	/**
	 * Request code passed to startActivityForResult for the purchase screen and matched again in
	 * onActivityResult.
	 */
	private final int BUY_CLASSBILL_REQEUST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_bill_detail);
		lessonId = getIntent().getIntExtra("lessonId", 0);
		isMyClassBill = getIntent().getBooleanExtra("isMyClassBill", false);
		UserMo userMo = PBGlobal.getGlobal().getCurUser();
		// The user id is null for a logged-out user, so the detail is then requested without one.
		ClassBillDetailRequest request = new ClassBillDetailRequest(lessonId,
				userMo == null ? null : userMo.getUserid());
		HttpEngine.getEngine().executeHttp(this, request,
				ClassBillDetailResponse.class, this);
		// initData writes into the view fields bound here, so they must be set before the detail
		// reply is handled.
		initView();
	}

	/**
	 * Fills the header from the reply and builds one Entry per video; it also caches the title,
	 * description and image URL for the comments screen.
	 */
	private void initData(ClassBillDetailResponse resp) {
		List<Entry> datas = new ArrayList<Entry>();
		UiLogicUtls.setImage(this, classBillIc, null, resp.imgUrl);
		lessonTitle = resp.lessonTitle;
		lessonDescription = resp.lessonDescription;
		imgUrl = resp.imgUrl;
		classBillName.setText(resp.lessonTitle);
		classBillIntroduction.setText(resp.lessonDescription);
		goldenNum.setText(String.valueOf(resp.lessonCoin));
		commentNum.setText(String.valueOf(resp.countComment));
		UserMo uMo = PBGlobal.getGlobal().getCurUser();
		// A VIP user or a bought bundle shows the owned state; any other case shows the "获取课单"
		// prompt.
		if ((uMo != null && uMo.isVip()) || resp.isBuy()) {
			((ImageView) findViewById(R.id.get_class_bill_ic))
					.setImageResource(R.drawable.class_bill_selected);
			((TextView) findViewById(R.id.get_class_bill_txt)).setText("已获取");
		} else {
			((ImageView) findViewById(R.id.get_class_bill_ic))
					.setImageResource(R.drawable.get_class_bill);
			((TextView) findViewById(R.id.get_class_bill_txt)).setText("获取课单");
		}
		for (ClassBillLessonDto dto : resp.videos) {
			// Each Entry stores the video's accountId as its entry id and its vid as the string
			// id, and those are the keys playback and downloads read back.
			Entry entry = new Entry(dto.accountId, dto.title, dto.firstImage,
					null);
			entry.setStrId(dto.vid);
			// Entry's select flag carries the free-trial flag, and onItemClick reads it to allow
			// playback without purchase.
			entry.setSelect(dto.isTrySee());
			entry.setIndex(dto.lessonSort);
			// The selectionable flag carries whether the video is already downloaded, and
			// setIsCanSelect refreshes it later.
			entry.setSelectionable(VideosDownloadManage.getManager()
					.isAlreadyDownload(dto.vid));
			datas.add(entry);
		}
		// The list is ordered by the SortLongASCUtils comparator after lessonSort is stored as
		// each entry's index, so the row order need not match resp.videos.
		Collections.sort(datas, new SortLongASCUtils());
		adapter = new AdapterClassBillDetail(datas, this);
		listView.setAdapter(adapter);
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt))
				.setText(R.string.class_bill_detail);
		if (isMyClassBill) {
			ImageView topImg = (ImageView) findViewById(R.id.topbar_title_img);
			topImg.setVisibility(View.VISIBLE);
			topImg.setBackgroundResource(R.drawable.class_bill_white);
			((TextView) findViewById(R.id.get_class_bill_txt)).setText("我的课单");
		}
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		classBillIc = (ImageView) findViewById(R.id.class_bill_ic);
		classBillName = (TextView) findViewById(R.id.class_bill_name);
		classBillIntroduction = (TextView) findViewById(R.id.class_bill_introduction);
		goldenNum = (TextView) findViewById(R.id.gold_num);
		commentNum = (TextView) findViewById(R.id.comment_num);
		findViewById(R.id.get_class_bill_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);
		findViewById(R.id.download_layout).setOnClickListener(this);

		findViewById(R.id.download_all).setOnClickListener(this);
		findViewById(R.id.download_sel).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's tag holds its Entry.
		Entry entry = (Entry) view.getTag();
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// Playback is allowed if the bundle is bought, the video is a free trial, or the user is a
		// VIP; in all other cases the user is offered the acquire path.
		if (resp.isBuy() || entry.isSelect()
				|| (user != null && user.isVip())) {// vip用户有权限看所有的视频
			Intent i = new Intent(this, ActivityVideo.class);
			i.putExtra("isCanShare", false);
			// Only buyers and VIPs may download from the player, so a non-VIP who has not bought
			// the bundle and opens a trial video gets no download option.
			i.putExtra("isCanDownload",
					resp.isBuy() || (user != null && user.isVip()));
			i.putExtra("isCanCollect", false);
			Bundle b = new Bundle();
			b.putSerializable("VideoMo",
					new VideoMo(entry.getEntryId(), entry.getStrId(), null,
							entry.getImgUrl(), entry.getName()));
			i.putExtras(b);
			startActivity(i);
		} else {
			// A bundle costing 0 coins gets a simple confirm dialog; a paid one opens the bottom
			// purchase sheet.
			if (resp.lessonCoin == 0) {
				DlgCommon dlg = new DlgCommon(this, "该课单免费，是否确定获取",
						"确认", "取消");
				dlg.setBtnClickListener(new ICallback() {

					@Override
					public void callback(Object cbObj) {
						View v = (View) cbObj;
						// leftBtn is the "确认" button; a tap on "取消" does nothing.
						if (v.getId() == R.id.leftBtn) {
							UserMo user = PBGlobal.getGlobal().getCurUser();
							if (user == null) {
								UiLogicUtls.needUserLogin(ActivityClassBillDetail.this);
							} else {
								// Acquiring a free bundle needs the user's id and password; the
								// reply comes back to responseResult as a ClassBillGetResponse.
								ClassBillGetRequest request = new ClassBillGetRequest(
										user.getUserid(), lessonId,
										user.getPassword());
								HttpEngine.getEngine().executeHttp(
										ActivityClassBillDetail.this, request,
										ClassBillGetResponse.class,
										ActivityClassBillDetail.this);
							}
						}
					}
				});
				dlg.show();
			} else {
				showDialog(false);
			}
		}
	}

	/**
	 * Shows the purchase sheet at the bottom of the screen; isGetClassBill is handed to the dialog
	 * as is, and its two buttons either play the first video or open the buy screen.
	 */
	private void showDialog(boolean isGetClassBill) {
		DlgGetClassBill dlg = new DlgGetClassBill(this, isGetClassBill,
				resp.lessonCoin);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.get_class_bill_dlg_animation);
		dlg.show();
		dlg.setCallBack(new ICallback() {

			@Override
			public void callback(Object cbObj) {
				View v = (View) cbObj;
				if (v.getId() == R.id.try_and_see_first_video) {// 试看第一集
					Intent i = new Intent(ActivityClassBillDetail.this,
							ActivityVideo.class);
					// resp.videos keeps server order, so the trial plays the first video as
					// received, which may not be the top row of the sorted list.
					ClassBillLessonDto dto = resp.videos.get(0);
					Bundle b = new Bundle();
					b.putSerializable("VideoMo", new VideoMo(dto.accountId,
							dto.vid, null, dto.firstImage, dto.title));
					i.putExtras(b);
					startActivity(i);
				} else if (v.getId() == R.id.confirm_get) {// 确认获取
					Intent i = new Intent(ActivityClassBillDetail.this,
							ActivityGetClassBill.class);
					i.putExtra("lessonId", resp.lessonId);
					i.putExtra("gold", resp.lessonCoin);
					i.putExtra("title", resp.lessonTitle);
					// The buy screen receives the bundle id, coin price and title, and a RESULT_OK
					// reply marks the bundle bought in onActivityResult.
					startActivityForResult(i, BUY_CLASSBILL_REQEUST_CODE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {// 返回
			finish();
		} else if (v.getId() == R.id.get_class_bill_layout) {// 获取课单
			// The acquire button does nothing until the detail has loaded or once the bundle is
			// bought.
			if (resp != null && !resp.isBuy()) {
				showDialog(true);
			}
		} else if (v.getId() == R.id.comment_layout) {// 评论
			Intent i = new Intent(this, ActivityClassBillComments.class);
			i.putExtra("lessonId", lessonId);
			i.putExtra("lessonTitle", lessonTitle);
			i.putExtra("lessonDescription", lessonDescription);
			i.putExtra("imgUrl", imgUrl);
			startActivity(i);
		} else if (v.getId() == R.id.download_layout) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// Any of these cases enters selection mode; only a logged-in non-VIP viewing an
			// unbought, loaded bundle is sent to the purchase sheet.
			if (resp == null
					|| resp.isBuy()
					|| user == null || user.isVip()) {
				setIsCanSelect(true);
			} else {
				showDialog(true);
			}

		} else if (v.getId() == R.id.download_all) {// 下载全部
			LeHandler.getInstance().toastShow(this, "已加入下载列表");
			// Collects the account ids of videos newly queued, skipping ones already downloaded;
			// for example, 3 videos with 1 already downloaded queue 2 and report 2 ids.
			List<Integer> accountIds = new ArrayList<Integer>();
			for (ClassBillLessonDto dto : resp.videos) {
				if (!VideosDownloadManage.getManager().isAlreadyDownload(
						dto.vid)) {
					accountIds.add(dto.accountId);
					VideosDownloadManage.getManager().addVideoDownloader(
							dto.vid, dto.firstImage, dto.title, dto.accountId);
				}
			}
			requestDownloadCount(accountIds);
			setIsCanSelect(false);
		} else if (v.getId() == R.id.download_sel) {// 下载选中
			List<Entry> entrys = adapter.getAllSelect();
			// An empty selection only shows a toast and leaves selection mode open.
			if (entrys.size() == 0) {
				LeHandler.getInstance().toastShow(this, "请选择需要下载的视频");
			} else {
				LeHandler.getInstance().toastShow(this, "已加入下载列表");
				List<Integer> accountIds = new ArrayList<Integer>();
				for (Entry entry : entrys) {
					if (!VideosDownloadManage.getManager().isAlreadyDownload(
							entry.getStrId())) {
						accountIds.add(entry.getEntryId());
						VideosDownloadManage.getManager().addVideoDownloader(
								entry.getStrId(), entry.getImgUrl(),
								entry.getName(), entry.getEntryId());
					}
				}
				requestDownloadCount(accountIds);
				setIsCanSelect(false);
			}
		} else if (v.getId() == R.id.cancel) {// 取消
			setIsCanSelect(false);
		}
	}

	/**
	 * Reports newly queued downloads to the server; it is skipped when no user is logged in or
	 * nothing new was queued, and no result callback is passed.
	 */
	private void requestDownloadCount(List<Integer> accountIds) {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		if (user != null && accountIds.size() > 0) {
			VideoDownloadCountRequest request = new VideoDownloadCountRequest(
					user.getUserid(), accountIds);
			HttpEngine.getEngine().executeHttp(this, request,
					VideoDownloadCountResponse.class);
		}
	}

	/**
	 * Shows or hides the download menu and its divider, and switches the adapter between plain and
	 * multi-select rows.
	 */
	private void setIsCanSelect(boolean isSelect) {
		findViewById(R.id.line).setVisibility(isSelect ? View.VISIBLE : View.GONE);
		findViewById(R.id.download_menu).setVisibility(
				isSelect ? View.VISIBLE : View.GONE);
		// The downloaded marks follow the downloads queued since the bill loaded.
		for (int i = 0; i < adapter.getCount(); i++) {
			Entry entry = (Entry) adapter.getItem(i);
			entry.setSelectionable(VideosDownloadManage.getManager()
					.isAlreadyDownload(entry.getStrId()));
		}
		// Flags are refreshed before the mode switch, so the adapter shows current download marks.
		adapter.setSelMode(isSelect);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Any error, from the detail load or the acquire request, is shown only as a toast, and
		// resp keeps its previous value.
		if (response.isError()) {
			LeHandler.getInstance().toastShow(this, response.errMsg());
		} else if (response instanceof ClassBillDetailResponse) {
			ClassBillDetailResponse resp = (ClassBillDetailResponse) response;
			this.resp = resp;
			initData(resp);
		} else if (response instanceof ClassBillGetResponse) {
			// A successful free acquisition flips the local buy flag, so later taps play videos
			// without another request.
			resp.setIsBuy(true);
			((ImageView) findViewById(R.id.get_class_bill_ic))
					.setImageResource(resp.isBuy() ? R.drawable.class_bill_selected
							: R.drawable.get_class_bill);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The buy flag is set only when the detail has loaded and the purchase screen returned
		// RESULT_OK for this request code.
		if (resp != null && requestCode == BUY_CLASSBILL_REQEUST_CODE
				&& resultCode == Activity.RESULT_OK) {
			resp.setIsBuy(true);
			((ImageView) findViewById(R.id.get_class_bill_ic))
					.setImageResource(resp.isBuy() ? R.drawable.class_bill_selected
							: R.drawable.get_class_bill);
			((TextView) findViewById(R.id.get_class_bill_txt)).setText("已获取");
		}
	}
}
