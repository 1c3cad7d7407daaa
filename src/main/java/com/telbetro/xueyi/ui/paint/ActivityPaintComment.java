/*
 * Shows the comments on one painting, picked by the "imgId" extra, as up to two groups fed to
 * AdapterVideoComments: hot comments with group id 1 and latest comments with group id 2. onCreate
 * sends the latest-comments request for page commentCurPage and the hot-comments request. Both
 * replies come back through responseResult, which passes them to addComment to build Entry lists
 * and merge them into the shared datas list. The send button posts a PaintToCommentRequest, and a
 * successful reply is turned into a CommentDto and put at the top of the latest group by
 * addAComment. Praise taps come from the adapter through an ICallback and update the tapped Entry
 * in place on success.
 */
package com.telbetro.xueyi.ui.paint;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.CommentDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.CommentHotRequest;
import com.telbetro.xueyi.sdk.request.CommentNewRequest;
import com.telbetro.xueyi.sdk.request.PaintToCommentRequest;
import com.telbetro.xueyi.sdk.request.PraiseRequest;
import com.telbetro.xueyi.sdk.response.CommentHotResponse;
import com.telbetro.xueyi.sdk.response.CommentNewResponse;
import com.telbetro.xueyi.sdk.response.PaintToCommentResponse;
import com.telbetro.xueyi.sdk.response.PraiseResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoComments;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 插画评论界面
 * 
 */
public class ActivityPaintComment extends ActivityBase {
	private ListView listView;
	private EditText commentContent;
	private View noCommentLayout;
	/**
	 * Painting id from the "imgId" extra, 0 when the extra is missing, sent unchanged with every
	 * request.
	 */
	private int imgId;
	private AdapterVideoComments adapter;
	/**
	 * Groups shown by the adapter. Group id 1 (hot) is always inserted at index 0 and group id 2
	 * (latest) is appended, so hot stays above latest; getClild finds groups by these ids.
	 */
	private List<EntryGroup> datas;
	/**
	 * Page number for the next latest-comments request. It starts at 1 and responseResult raises
	 * it after each successful CommentNewResponse, so a second getNewComment call would ask for
	 * page 2.
	 */
	private int commentCurPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint_comments);
		imgId = getIntent().getIntExtra("imgId", 0);
		commentCurPage = 1;
		getNewComment();// 获取最新评论
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// Guests are not blocked here: a null user id is sent instead.
		Integer userId = user == null ? null : user.getUserid();
		CommentHotRequest request = new CommentHotRequest(userId, imgId,
				"PICTURE_COMMENT_PRAISE_TYPE");
		HttpEngine.getEngine().executeHttp(this, request,
				CommentHotResponse.class, this);

		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		commentContent = (EditText) findViewById(R.id.comment_content);
		noCommentLayout = (View) findViewById(R.id.no_comment_layout);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText("评论");
	}

	private void initData() {
		datas = new ArrayList<EntryGroup>();
		adapter = new AdapterVideoComments(datas, this, new ICallback() {
			@Override
			public void callback(Object data) {
				// The adapter hands back the tapped Entry. Guests are sent to login; logged-in
				// users send a PraiseRequest with the entry's id.
				final Entry entry = (Entry) data;
				UserMo user = PBGlobal.getGlobal().getCurUser();
				if (user == null) {
					UiLogicUtls.needUserLogin(ActivityPaintComment.this);
				} else {
					PraiseRequest request = new PraiseRequest(
							user.getUserid(), entry.getEntryId(),
							"PICTURE_COMMENT_PRAISE_TYPE");
					HttpEngine.getEngine().executeHttp(
							ActivityPaintComment.this, request,
							PraiseResponse.class,
							new HttpEngine.HttpRequestListener() {
								@Override
								public void responseResult(
										IServiceResponse response) {
									if (response.isError()) {
										LeHandler
												.getInstance()
												.toastShow(
														ActivityPaintComment.this,
														response.errMsg());
									} else {
										// On success the entry is marked praised and its count
										// raised locally, e.g. 3 becomes 4, and the list redraws
										// without fetching again.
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
	 * Both reply types map each CommentDto the same way: praiseStatus 1 becomes the praised flag,
	 * and the nickname is also used as the title.
	 */
	private void addComment(Object resp) {
		if (resp instanceof CommentHotResponse) {
			CommentHotResponse response = (CommentHotResponse) resp;
			List<Entry> entrys = new ArrayList<Entry>();
			for (CommentDto dto : response.comments) {
				Entry entry = new Entry(dto.commentId, dto.nickName, dto.avatar,
						null, dto.praiseStatus == 1, dto.content, dto.praise);
				entry.setTitle(dto.nickName);
				entrys.add(entry);
			}
			// An empty hot list adds no group, so no empty hot header is shown.
			if (entrys.size() > 0) {
				datas.add(0, new EntryGroup(1, "热门评论", entrys));
				adapter.notifyDataSetChanged();
			}
		}
		if (resp instanceof CommentNewResponse) {
			CommentNewResponse response = (CommentNewResponse) resp;
			List<Entry> entrys = new ArrayList<Entry>();
			for (CommentDto dto : response.comments) {
				Entry entry = new Entry(dto.commentId, dto.nickName, dto.avatar,
						null, dto.praiseStatus == 1, dto.content, dto.praise);
				entry.setTitle(dto.nickName);
				entrys.add(entry);
			}
			// Comments from a later page join the existing group 2 instead of creating a second
			// latest group.
			EntryGroup newComments = getClild(2);
			if (entrys.size() > 0) {
				if (newComments == null) {
					newComments = new EntryGroup(2, "最新评论", entrys);
					datas.add(newComments);
					adapter.setData(datas);
				} else {
					newComments.getEntrys().addAll(entrys);
				}
			}
		}
		// The empty-state layout is shown only when no group exists at all, e.g. when both
		// requests returned zero comments.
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
	 * Linear search of datas by group id. Returns the first match, or null, e.g. for id 2 before
	 * any latest comments have loaded.
	 */
	public EntryGroup getClild(int groupId) {
		for (EntryGroup group : datas) {
			if (group.getGroupId() == groupId) {
				return group;
			}
		}
		return null;
	}

	/**
	 * 新评论
	 */
	private void getNewComment() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		Integer userId = user == null ? null : user.getUserid();
		CommentNewRequest commentRequest = new CommentNewRequest(userId, imgId,
				"PICTURE_COMMENT_PRAISE_TYPE", commentCurPage);
		HttpEngine.getEngine().executeHttp(this, commentRequest,
				CommentNewResponse.class, this);
	}

	/**
	 * 加一条评论
	 * 
	 * @param newComment
	 */
	private void addAComment(CommentDto newComment) {
		EntryGroup newComments = getClild(2);
		Entry entry = new Entry(newComment.commentId, newComment.nickName,
				newComment.avatar, null, newComment.praiseStatus == 1,
				newComment.content, newComment.praise);
		entry.setTitle(newComment.nickName);
		// On a painting with no latest group yet, the first posted comment creates group 2 and
		// hides the empty-state layout. Otherwise the comment goes to index 0 so it shows at the
		// top of the latest list.
		if (newComments == null) {
			List<Entry> entrys = new ArrayList<Entry>();
			noCommentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			entrys.add(entry);
			newComments = new EntryGroup(2, "最新评论", entrys);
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
		} else {
			if (response instanceof CommentHotResponse) {
				addComment(response);
			} else if (response instanceof CommentNewResponse) {
				// The page only advances on success, so a failed page is asked for again with the
				// same number.
				commentCurPage++;
				addComment(response);
			}
			if (response instanceof PaintToCommentResponse) {
				// The input is cleared only after the server accepted the comment, so a failed
				// post keeps the text for resending.
				commentContent.setText("");
				PaintToCommentResponse resp = (PaintToCommentResponse) response;
				UserMo user = PBGlobal.getGlobal().getCurUser();
				// Builds the comment locally from the reply's id and content and the current
				// user's profile, with both numeric fields 0, so the list is not reloaded.
				CommentDto dto = new CommentDto(resp.commentId,
						user.getUserid(), resp.content, 0, user.getNick(),
						user.getSign(), user.getAvatarURL(), 0);
				addAComment(dto);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v.getId() == R.id.send) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			String comment = commentContent.getText().toString();
			// Login is checked before emptiness, so a guest is sent to login even with text typed.
			if (user == null) {
				UiLogicUtls.needUserLogin(this);
			} else if (StringUtils.isEmpty(comment)) {
				LeHandler.getInstance().toastShow(this, "评论内容不能为空");
			} else {
				PaintToCommentRequest request = new PaintToCommentRequest(
						user.getUserid(), imgId, comment);
				HttpEngine.getEngine().executeHttp(this, request,
						PaintToCommentResponse.class, this);
			}
		}
	}

}
