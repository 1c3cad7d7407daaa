/*
 * Shows one painting's details, its comments and its praise, collect and share actions, and
 * returns the possibly changed painting record to the screen that opened it. onCreate sends three
 * requests: painting info, the first page of newest comments and the hot comments. Their replies
 * come back to responseResult, which picks a branch by response type. The comment list lives in
 * datas as groups keyed by id, 1 for hot and 2 for newest, and the adapter reads the same list.
 * User actions send further requests whose replies change imgDto and the views in place.
 */
package com.telbetro.xueyi.ui.paint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgVideoShare2;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.protocol.ShareOnitemClick;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.CommentDto;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.CommentHotRequest;
import com.telbetro.xueyi.sdk.request.CommentNewRequest;
import com.telbetro.xueyi.sdk.request.PaintCollectRequest;
import com.telbetro.xueyi.sdk.request.PaintImageReqeust;
import com.telbetro.xueyi.sdk.request.PaintPraiseRequest;
import com.telbetro.xueyi.sdk.request.PaintToCommentRequest;
import com.telbetro.xueyi.sdk.request.PraiseRequest;
import com.telbetro.xueyi.sdk.response.CommentHotResponse;
import com.telbetro.xueyi.sdk.response.CommentNewResponse;
import com.telbetro.xueyi.sdk.response.DownloadImgResponse;
import com.telbetro.xueyi.sdk.response.PaintCollectResponse;
import com.telbetro.xueyi.sdk.response.PaintImageResponse;
import com.telbetro.xueyi.sdk.response.PaintPraiseResponse;
import com.telbetro.xueyi.sdk.response.PaintToCommentResponse;
import com.telbetro.xueyi.sdk.response.PraiseResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoComments;
import com.telbetro.xueyi.utils.BitmapUtil;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.TencentSetting;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.utils.ViewUtils;
import com.telbetro.xueyi.utils.WechatSetting;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every request except the comment praise is sent with this activity as listener, so each reply
 * reaches responseResult below. The pull-to-refresh callbacks serve only to load more comments.
 */
public class ActivityPaint extends ActivityBase implements PullToRefreshLayout.OnRefreshListener {

	private TextView praiseNum;

	/**
	 * Request code used to start the full-screen viewer; onActivityResult checks it before reading
	 * the returned record.
	 */
	public static final int PaintRequestCode = 1000;

	private ImageView heart;

	private View noCommentLayout;

	private AdapterVideoComments adapter;

	/**
	 * Comment groups shown by the list. The adapter is built over this same list, so adding a
	 * group or entry here only shows after the adapter is notified or given the data again.
	 */
	private List<EntryGroup> datas;

	private ListView listView;

	private PullToRefreshLayout refreshView;

	private EditText commentContent;

	private ImageView imageView;

	private TextView imageTitle;

	private ScrollView scrollview;

	/**
	 * Set from a DownloadImgResponse reply; it is not read anywhere in this class.
	 */
	private Bitmap bitmap = null;

	private ImageView collectImg;

	/**
	 * Collect state sent with the last collect request. responseResult copies it into
	 * imgDto.collectStatus when the reply succeeds, so it must hold the requested value, not the
	 * confirmed one.
	 */
	private boolean isCollect;

	/**
	 * Starts as the record passed in by the caller, and only its imgId is read before the info
	 * reply replaces it. Back navigation returns it to the caller.
	 */
	private PaintImageDto imgDto;

	/**
	 * Page number for the next newest-comments request. It starts at 1 and only a successful
	 * newest-comments reply moves it on, so a failed load asks for the same page again.
	 */
	private int commentCurPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint);
		imgDto = (PaintImageDto) getIntent().getSerializableExtra(
				"PaintImageDto");
		commentCurPage = 1;
		// Both requests read imgDto.imgId from the intent record, so the caller must pass a
		// PaintImageDto or these calls fail.
		getPaintInfo(imgDto.imgId);
		getNewComment();

		UserMo user = PBGlobal.getGlobal().getCurUser();
		CommentHotRequest req = new CommentHotRequest(
				user == null ? null : Integer.valueOf(user.getUserid()), imgDto.imgId,
				"PICTURE_COMMENT_PRAISE_TYPE");
		HttpEngine.getEngine().executeHttp(this, req,
				CommentHotResponse.class, this);
		// addComment and setInfodata use the views and the adapter set up here and in initData.
		// Replies to the requests above must therefore be handled only after these two calls run.
		initView();
		initData();
	}

	private void getPaintInfo(int imgId) {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		PaintImageReqeust req = new PaintImageReqeust(
				user == null ? null : Integer.valueOf(user.getUserid()), imgId);
		HttpEngine.getEngine().executeHttp(this, req,
				PaintImageResponse.class, this);
	}

	private void initData() {
		datas = new ArrayList<EntryGroup>();
		// The callback runs when a comment's praise control is used. It sends its own request with
		// an inline listener, so its reply never reaches responseResult.
		adapter = new AdapterVideoComments(datas, this, new ICallback() {

			@Override
			public void callback(Object obj) {
				final Entry entry = (Entry) obj;
				UserMo user = PBGlobal.getGlobal().getCurUser();
				if (user == null) {
					UiLogicUtls.needUserLogin(ActivityPaint.this);
				} else {
					PraiseRequest req = new PraiseRequest(user.getUserid(),
							entry.getEntryId(),
							"PICTURE_COMMENT_PRAISE_TYPE");
					HttpEngine.getEngine().executeHttp(ActivityPaint.this, req,
							PraiseResponse.class, new HttpEngine.HttpRequestListener() {

								@Override
								public void responseResult(
										IServiceResponse response) {
									if (response.isError()) {
										LeHandler
												.getInstance()
												.toastShow(
														ActivityPaint.this,
														response
																.errMsg());
									} else {
										// A successful reply marks the entry and adds one to its
										// count locally, without reloading the comments.
										// responseFailure does nothing, so the entry stays as it
										// was.
										entry.setSelect(true);
										entry.setCount(entry.getCount() + 1);
										adapter.notifyDataSetChanged();
									}
								}

								@Override
								public void responseFailure() {
								}
							});
				}
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Turns a hot or newest comments reply into an entry group. Hot comments go in as group 1 at
	 * index 0, so they stay first even if the newest page came back earlier. A newest page becomes
	 * group 2 at the end, or is appended to an existing group 2. An empty reply adds nothing, but
	 * the empty-state check below still runs.
	 */
	private void addComment(Object response) {

		if (response instanceof CommentHotResponse) {

			CommentHotResponse hotResponse = (CommentHotResponse) response;
			List<Entry> entries = new ArrayList<Entry>();
			for (CommentDto c : hotResponse.comments) {

				Entry entry = new Entry(Integer.valueOf(c.commentId), c.nickName, c.avatar,
						null, c.praiseStatus == 1, c.content, c.praise);
				entry.setTitle(c.nickName);
				entries.add(entry);
			}

			if (entries.size() > 0) {
				datas.add(0, new EntryGroup(1, "热门评论", entries));
				adapter.notifyDataSetChanged();
			}
		}
		if (response instanceof CommentNewResponse) {
			CommentNewResponse broadcastMessageResponse = (CommentNewResponse) response;
			List<Entry> entries = new ArrayList<Entry>();
			for (CommentDto d : broadcastMessageResponse.comments) {
				Entry entry = new Entry(Integer.valueOf(d.commentId), d.nickName, d.avatar,
						null, d.praiseStatus == 1, d.content, d.praise);
				entry.setTitle(d.nickName);
				entries.add(entry);
			}
			// Group 2 is looked up before the emptiness check because later pages must join the
			// group made by the first page instead of making a second one.
			EntryGroup newComments = getClild(2);
			if (entries.size() > 0) {
				if (newComments == null) {
					EntryGroup newCommentGroup = new EntryGroup(2, "最新评论",
							entries);
					datas.add(newCommentGroup);
					adapter.setData(datas);
				} else {
					newComments.getEntrys().addAll(entries);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// The empty-state view shows only when no group exists at all. For example, an empty hot
		// reply and an empty first page leave datas empty and show noCommentLayout.
		if (datas.size() > 0) {
			noCommentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noCommentLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		ViewUtils.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Linear scan that returns the first group with the given id, or null when none matches. Ids 1
	 * and 2 are the only ones this class creates.
	 */
	public EntryGroup getClild(int what) {

		for (EntryGroup eg : datas) {
			if (eg.getGroupId() == what) {
				return eg;
			}
		}
		return null;
	}

	private void getNewComment() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		CommentNewRequest req = new CommentNewRequest(
				user == null ? null : Integer.valueOf(user.getUserid()), imgDto.imgId,
				"PICTURE_COMMENT_PRAISE_TYPE", commentCurPage);
		HttpEngine.getEngine().executeHttp(this, req,
				CommentNewResponse.class, this);
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.topbar_title_txt);
		tv.setText(R.string.details);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.heart).setOnClickListener(this);
		collectImg = (ImageView) findViewById(R.id.collect_img);
		imageTitle = (TextView) findViewById(R.id.paint_title);
		praiseNum = (TextView) findViewById(R.id.recommand_num);
		imageView = (ImageView) findViewById(R.id.imageview);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		commentContent = (EditText) findViewById(R.id.comment_content);
		noCommentLayout = findViewById(R.id.no_comment_layout);
		heart = (ImageView) findViewById(R.id.heart);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.imageview).setOnClickListener(this);
		collectImg.setOnClickListener(this);
	}

	/**
	 * The two flags are applied independently: the star follows the collect flag, and the heart
	 * icon and count colour follow the praise flag.
	 */
	private void setHeartImage(boolean isPraise, boolean isCollect) {
		if (isCollect) {
			collectImg.setImageResource(R.drawable.star_blue);
		} else {
			collectImg.setImageResource(R.drawable.star_gray);
		}
		if (isPraise) {
			heart.setImageResource(R.drawable.prised_red);
			praiseNum.setTextColor(getResources().getColor(R.color.light_grey));
		} else {
			heart.setImageResource(R.drawable.heart_gray_empty);
			praiseNum.setTextColor(getResources().getColor(R.color.brown));
		}
	}

	private void setInfodata() {

		// Whole units plus the remainder in tenths of a unit. For example, 2500 bytes gives
		// 2500/1024 = 2 and 2500 % 1024 = 452, shown as "2.4".
		String sdSize = imgDto.imgsizeSD / 1024 + "."
				+ String.valueOf(imgDto.imgsizeSD % 1024 * 10 / 1024);

		// Same scheme in megabytes, with the tenths digit cut off instead of rounded. For example,
		// 3,500,000 bytes gives 3,500,000 / 1,048,576 = 3, and a remainder of 354,272 times 10
		// divided by 1,048,576 gives 3, shown as "3.3".
		String hdSize = imgDto.imgsizeHD / 1024 / 1024 + "."
				+ String.valueOf(imgDto.imgsizeHD % (1024 * 1024) * 10 / (1024 * 1024));
		
		UiLogicUtls.setImageByOther(this, imageView, null, imgDto.imgUrlSD);
		TextView author = (TextView) findViewById(R.id.paint_author);
		author.setText("作者：" + imgDto.imgAuthor);

		TextView size = (TextView) findViewById(R.id.paint_size);
		size.setText("大小：" + sdSize + " Kb");
		TextView originalSize = (TextView) findViewById(R.id.paint_original_size);
		originalSize.setText("原图：" + hdSize + " M");
		imageTitle.setText(imgDto.imgTitle);
		praiseNum.setText(String.valueOf(imgDto.imgPraiseNum));
		// Called after each info reply and each return from the full-screen viewer, so every view
		// here is rebuilt from the current imgDto.
		setHeartImage(imgDto.isPraise(), imgDto.isCollect());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back returns imgDto with RESULT_OK, so the opening screen gets any praise or collect
		// change made here.
		if (v.getId() == R.id.back_layout) {
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PaintImageDto", imgDto);
			i.putExtras(bundle);
			setResult(Activity.RESULT_OK, i);
			finish();

		} else if (v.getId() == R.id.imageview) {
			Intent i = new Intent(ActivityPaint.this,
					ActivityPaintFullScreen.class);
			Bundle b = new Bundle();
			b.putSerializable("PaintImageDto", imgDto);
			i.putExtras(b);
			// Started for a result so the viewer can hand back a changed record, which
			// onActivityResult applies.
			startActivityForResult(i, PaintRequestCode);
		} else if (v.getId() == R.id.share) {
			showShareDlg();
		} else if (v.getId() == R.id.comment) {
			scrollview.fullScroll(ScrollView.FOCUS_DOWN);
		} else if (v.getId() == R.id.send) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			String comment = commentContent.getText().toString();
			// The login check comes before the empty-text check, so a signed-out user is asked to
			// log in even with an empty box.
			if (user == null) {
				UiLogicUtls.needUserLogin(ActivityPaint.this);
			} else if (StringUtils.isEmpty(comment)) {
				LeHandler.getInstance().toastShow(this, "评论内容不能为空");
			} else {
				PaintToCommentRequest ptcr = new PaintToCommentRequest(user
						.getUserid(), imgDto.imgId, comment);
				HttpEngine.getEngine().executeHttp(this, ptcr,
						PaintToCommentResponse.class, this);
			}
		} else if (v.getId() == R.id.heart) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(ActivityPaint.this);
			} else {
				// Praise only goes one way: once imgDto reports praised, a tap shows a toast and
				// sends no request.
				if (!imgDto.isPraise()) {
					PaintPraiseRequest ppr = new PaintPraiseRequest(user
							.getUserid(), imgDto.imgId);
					HttpEngine.getEngine().executeHttp(this, ppr,
							PaintPraiseResponse.class, this);
				} else {
					LeHandler.getInstance().toastShow(this, "已点赞");
				}
			}
		} else if (v.getId() == R.id.collect_img) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(ActivityPaint.this);
			} else {
				// Asks for the opposite of the current collect state and keeps it in isCollect.
				// The success branch in responseResult then writes that value into imgDto.
				if (imgDto.isCollect()) {
					isCollect = false;
					PaintCollectRequest pcr = new PaintCollectRequest(user
							.getUserid(), imgDto.imgId, isCollect);
					HttpEngine.getEngine().executeHttp(this, pcr,
							PaintCollectResponse.class, this);
				} else {
					isCollect = true;
					PaintCollectRequest pcr = new PaintCollectRequest(user
							.getUserid(), imgDto.imgId, isCollect);
					HttpEngine.getEngine().executeHttp(this, pcr,
							PaintCollectResponse.class, this);
				}
			}
		}
	}

	private void showShareDlg() {
		final String title;
		final String url = "http://www.share.example/Share/picture.html?pid="
				+ imgDto.imgId;

		// The dialog sits at the bottom of the window with its own animation. The chosen row
		// position picks the share target.
		title = getResources().getString(R.string.share_image);
		DlgVideoShare2 mainShareDlg = new DlgVideoShare2(this);
		Window window = mainShareDlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.get_class_bill_dlg_animation);

		mainShareDlg.setOnClick(new ShareOnitemClick() {
			@Override
			public void onItem(int position) {
				WechatSetting mWechatSetting = new WechatSetting(
						ActivityPaint.this);
				// The install check of the WechatSetting helper runs before every position,
				// including 0 and 1, which share through TencentSetting.
				if (!mWechatSetting.isInstalled()) {
					Toast.makeText(ActivityPaint.this, R.string.isinstalled, 0)
							.show();
					return;
				}

				switch (position) {
				case 0:
					ArrayList<String> imageUrl = new ArrayList<String>();
					imageUrl.add(imgDto.imgUrlSD);
					TencentSetting myQQZoneSetting = new TencentSetting(
							ActivityPaint.this);
					myQQZoneSetting.initTencent();
					// For positions 0 and 1 the title is passed through Html.fromHtml and
					// converted to plain text. Positions 2 and 3 pass imgTitle as it is.
					myQQZoneSetting.sharedToQZone(title, imgDto.imgUrlSD, "",
							Html.fromHtml(imgDto.imgTitle).toString(), imageUrl);
					break;
				case 1:
					TencentSetting myQQSetting = new TencentSetting(
							ActivityPaint.this);
					myQQSetting.initTencent();
					myQQSetting.sharedToQQ(title, imgDto.imgUrlSD, 0, Html
							.fromHtml(imgDto.imgTitle).toString(),
							imgDto.imgUrlSD);
					break;
				case 2:
					mWechatSetting.sendUrlToWeiXin(url, title,
							imgDto.imgTitle, imgDto.imgUrlSD, ActivityPaint.this);
					break;

				case 3:
					mWechatSetting.sendUrlToPYQ(url, imgDto.imgTitle,
							imgDto.imgTitle, imgDto.imgUrlSD, ActivityPaint.this);
					break;
				}
			}
		});
		mainShareDlg.show();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Loading more asks for the page in commentCurPage. The reply handler ends the load-more
	 * indicator on both success and error.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getNewComment();
	}

	/**
	 * Adds the user's own new comment at the top of group 2, while later pages are added at the
	 * bottom. When no group 2 exists yet, it creates one and hides the empty-state view itself,
	 * because addComment is not called on this path.
	 */
	private void addAComment(CommentDto c) {
		EntryGroup newComments = getClild(2);
		Entry entry = new Entry(Integer.valueOf(c.commentId), c.nickName, c.avatar, null,
				c.praiseStatus == 1, c.content, c.praise);
		entry.setTitle(c.nickName);
		if (newComments == null) {
			List<Entry> entries = new ArrayList<Entry>();
			noCommentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			entries.add(entry);
			newComments = new EntryGroup(2, "最新评论", entries);
			datas.add(newComments);
			adapter.notifyDataSetChanged();
		} else {
			newComments.getEntrys().add(0, entry);
			adapter.notifyDataSetChanged();
		}
		ViewUtils.setListViewHeightBasedOnChildren(listView);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		
		if (response.isError()) {
			LeHandler.getInstance().toastShow(this, response.errMsg());
			// A failed newest-comments reply must still end the load-more indicator, or the
			// pull-up state would stay open.
			if (response instanceof CommentNewResponse) {
				refreshView.loadmoreFinish(0);
			}
		} else {
			if (response instanceof DownloadImgResponse) {
				DownloadImgResponse dir = (DownloadImgResponse) response;
				bitmap = BitmapUtil.BytesToBimap(dir.getByte());
			}
			if (response instanceof CommentHotResponse) {
				addComment(response);
			} else if (response instanceof CommentNewResponse) {
				// The page moves on only here, so the next onLoadMore asks for the following page.
				commentCurPage++;
				refreshView.loadmoreFinish(0);
				addComment(response);
			}
			if (response instanceof PaintToCommentResponse) {
				if (imgDto != null) {
					// The input box is cleared only after the server accepts the comment, so a
					// failed send keeps the text for another try.
					commentContent.setText("");
					PaintToCommentResponse c = (PaintToCommentResponse) response;
					UserMo user = PBGlobal.getGlobal().getCurUser();
					// The displayed comment uses the id and content from the reply and the current
					// user's profile, with praise count 0 and praise status 0.
					CommentDto dto = new CommentDto(c.commentId,
							user.getUserid(), c.content, 0, user.getNick(),
							user.getSign(), user.getAvatarURL(), 0);
					addAComment(dto);
				}
			} else if (response instanceof PaintImageResponse) {
				PaintImageResponse imgResp = (PaintImageResponse) response;
				// The server record replaces the one passed in, so later actions and the returned
				// result use its praise and collect states.
				imgDto = imgResp.imgDto;
				setInfodata();
			} else if (response instanceof PaintPraiseResponse) {
				imgDto.praiseStatus = 1;
				setHeartImage(imgDto.isPraise(), imgDto.isCollect());
				// The count goes up locally by one instead of being fetched again. For example, 12
				// praises become 13 after one successful praise.
				imgDto.imgPraiseNum++;
				praiseNum.setText(String.valueOf(imgDto.imgPraiseNum));
			} else if (response instanceof PaintCollectResponse) {
				imgDto.collectStatus = isCollect ? 1 : 0;
				setHeartImage(imgDto.isPraise(), imgDto.isCollect());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the result is set here. Returning the superclass value leaves the back key to its
		// default handling, which closes the screen with this result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PaintImageDto", imgDto);
			i.putExtras(bundle);
			setResult(Activity.RESULT_OK, i);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PaintRequestCode && resultCode == Activity.RESULT_OK) {
			// The full-screen viewer may have changed praise or collect, so its record replaces
			// imgDto and the views are redrawn from it.
			imgDto = (PaintImageDto) data.getSerializableExtra("PaintImageDto");
			setInfodata();
		}
	}
}
