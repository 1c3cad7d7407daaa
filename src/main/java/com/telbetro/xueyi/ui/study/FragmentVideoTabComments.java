/*
 * Shows the comments for the video held by the hosting ActivityVideo as a list of groups: group 1,
 * built from the hot-comment response, is always inserted first, and group 2 holds the newest
 * comments. The fragment is the listener for the hot, newest and post-comment requests, and
 * responseResult routes each reply into addComment or addAComment, which change the shared datas
 * list the adapter draws. A praise tapped in a row goes through the callback built in initData and
 * updates that row in place. While the fragment is resumed, a broadcast with the update-comment
 * action rebuilds everything through loadCommentData.
 */
package com.telbetro.xueyi.ui.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.CommentDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.CommentHotRequest;
import com.telbetro.xueyi.sdk.request.CommentNewRequest;
import com.telbetro.xueyi.sdk.request.PraiseRequest;
import com.telbetro.xueyi.sdk.request.VideoCommentRequest;
import com.telbetro.xueyi.sdk.response.CommentHotResponse;
import com.telbetro.xueyi.sdk.response.CommentNewResponse;
import com.telbetro.xueyi.sdk.response.PraiseResponse;
import com.telbetro.xueyi.sdk.response.VideoCommentResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoComments;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideoTabComments extends FragmentBase {
	private View noCommentLayout;
	private ListView listView;
	private AdapterVideoComments adapter;
	/**
	 * Set to 1 by each reload and raised by one after every successful newest-comment response, so
	 * it names the next page getNewComment will request.
	 */
	private int curPage;// 最新评论页码
	/**
	 * The same list object is given to the adapter; groups inside it are found by id through
	 * getClild.
	 */
	private List<EntryGroup> datas;
	private EditText commentContent;
	private VideoMo vMo;
	/**
	 * Non-null only between onResume and onPause, which register and unregister it.
	 */
	private MyBroadcastReciver broadcast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_video_tab_comments, null, true);
		loadCommentData();
		initView();
		initData();
		return mView;
	}

	/**
	 * Starts every load from an empty group list so a reload drops the old groups. On the first
	 * call from onCreateView the adapter is still null, so only later reloads pass the new list to
	 * it. It then resets the page to 1 and sends the hot request and the first newest-comment
	 * page.
	 */
	private void loadCommentData() {
		if (datas != null) {
			datas.clear();
			datas = null;
		}
		datas = new ArrayList<EntryGroup>();
		if (adapter != null) {
			adapter.setData(datas);
		}

		// Re-read on every reload, so the video the activity currently holds is the one whose
		// comments are fetched.
		vMo = ((ActivityVideo) getActivity()).getVideoMo();
		curPage = 1;

		UserMo mom = PBGlobal.getGlobal().getCurUser();
		// With no user logged in the requests are still sent, with a null user id.
		Integer userId = mom == null ? null : mom.getUserid();

		CommentHotRequest hequest = new CommentHotRequest(userId,
				vMo.accountId, "VIDEO_COMMENT_PRAISE_TYPE");
		HttpEngine.getEngine().executeHttp(getActivity(), hequest,
				CommentHotResponse.class, this);
		getNewComment();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The adapter draws datas and calls this callback with the tapped Entry when a praise is
	 * requested.
	 */
	private void initData() {
		adapter = new AdapterVideoComments(datas, getActivity(),
				new ICallback() {

					@Override
					public void callback(Object t) {
						final Entry e = (Entry) t;
						UserMo mom = PBGlobal.getGlobal().getCurUser();
						// A praise needs a logged-in user; otherwise only the login prompt is
						// shown and nothing is sent.
						if (mom == null) {
							UiLogicUtls.needUserLogin(getActivity());
						} else {
							PraiseRequest request = new PraiseRequest(mom
									.getUserid(), e.getEntryId(),
									"VIDEO_COMMENT_PRAISE_TYPE");
							HttpEngine.getEngine().executeHttp(getActivity(),
									request, PraiseResponse.class,
									new HttpEngine.HttpRequestListener() {

										@Override
										public void responseResult(
												IServiceResponse response) {
											if (response.isError()) {
												LeHandler
														.getInstance()
														.toastShow(
																getActivity(),
																response.errMsg());
											} else {
												// The row is updated locally instead of reloading:
												// for example a count of 4 becomes 5, and the entry
												// is marked as praised.
												e.setSelect(true);
												e.setCount(e.getCount() + 1);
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
	 * Turns a hot or newest-comment response into Entry rows, adds them as a group, then shows the
	 * list or the empty layout depending on whether any group exists.
	 */
	private void addComment(Object o) {
		if (o instanceof CommentHotResponse) {
			CommentHotResponse r = (CommentHotResponse) o;

			List<Entry> entrys = new ArrayList<Entry>();
			for (CommentDto s : r.comments) {
				Entry e = new Entry(s.commentId, s.nickName, s.avatar, null,
						s.praiseStatus == 1, s.content, s.praise);
				e.setTitle(s.nickName);
				entrys.add(e);
			}

			// An empty hot list adds no group, so if both replies are empty datas stays empty and
			// the empty layout is shown.
			if (entrys.size() > 0) {
				// Index 0 keeps the hot group above the newest group whichever reply arrives
				// first.
				datas.add(0, new EntryGroup(1, "热门评论", entrys));
				adapter.notifyDataSetChanged();
			}
		}

		if (o instanceof CommentNewResponse) {
			CommentNewResponse r = (CommentNewResponse) o;

			List<Entry> entrys = new ArrayList<Entry>();
			for (CommentDto s : r.comments) {
				Entry e = new Entry(s.commentId, s.nickName, s.avatar, null,
						s.praiseStatus == 1, s.content, s.praise);
				e.setTitle(s.nickName);
				entrys.add(e);
			}
			// The first page creates group 2 and later pages append to its entries; for example,
			// pages of 10 and 5 comments give one group of 15.
			EntryGroup g = getClild(2);
			if (entrys.size() > 0) {
				if (g == null) {
					g = new EntryGroup(2, "最新评论", entrys);
					datas.add(g);
					adapter.setData(datas);
				} else {
					g.getEntrys().addAll(entrys);
				}
			}

		}

		// The check counts groups, not comments.
		if (datas.size() > 0) {
			noCommentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noCommentLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear scan that returns the first group with the given id, or null if none matches.
	 */
	public EntryGroup getClild(int groupId) {
		EntryGroup g = null;
		for (EntryGroup tg : datas) {
			if (tg.getGroupId() == groupId) {
				g = tg;
				break;
			}
		}
		return g;
	}

	/**
	 * Shows a comment the user just posted without refetching. It goes at the top of group 2, and
	 * if that group does not exist yet it is created and the empty layout is hidden.
	 */
	private void addAComment(CommentDto dto) {
		EntryGroup g = getClild(2);
		Entry e = new Entry(dto.commentId, dto.nickName, dto.avatar, null,
				dto.praiseStatus == 1, dto.content, dto.praise);
		e.setTitle(dto.nickName);
		if (g == null) {
			List<Entry> entrys = new ArrayList<Entry>();
			noCommentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			entrys.add(e);
			g = new EntryGroup(2, "最新评论", entrys);
			datas.add(g);
			adapter.notifyDataSetChanged();
		} else {
			// Index 0 puts the new comment above older ones in the newest group.
			g.getEntrys().add(0, e);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests page curPage of the newest comments; the reply comes back to responseResult.
	 */
	private void getNewComment() {
		UserMo mom = PBGlobal.getGlobal().getCurUser();
		Integer userId = mom == null ? null : mom.getUserid();
		CommentNewRequest hequest = new CommentNewRequest(userId,
				vMo.accountId, "VIDEO_COMMENT_PRAISE_TYPE", curPage);
		HttpEngine.getEngine().executeHttp(getActivity(), hequest,
				CommentNewResponse.class, this);
	}

	private void initView() {
		listView = (ListView) mView.findViewById(R.id.listview);
		noCommentLayout = mView.findViewById(R.id.no_comment_layout);
		commentContent = (EditText) mView.findViewById(R.id.comment_content);
		mView.findViewById(R.id.send).setOnClickListener(this);
	}

	/**
	 * An error reply only shows its message and changes no data. A successful post clears the
	 * input and builds the new comment locally from the reply's id and content.
	 */
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);

		if (response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		} else {
			if (response instanceof CommentHotResponse) {
				addComment(response);
			} else if (response instanceof CommentNewResponse) {
				// Raised before the rows are added so that the next getNewComment asks for the
				// following page.
				curPage++;
				addComment(response);
			} else if (response instanceof VideoCommentResponse) {
				commentContent.setText("");
				VideoCommentResponse r = (VideoCommentResponse) response;

				UserMo mom = PBGlobal.getGlobal().getCurUser();

				// The comment is built from the current user's profile, with praise count 0 and
				// praiseStatus 0, so it appears as not yet praised.
				CommentDto dto = new CommentDto(r.commentId, mom.getUserid(),
						r.content, 0, mom.getNick(), mom.getSign(),
						mom.getAvatarURL(), 0);
				addAComment(dto);
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.send) {
			// Empty content is rejected with a message, and a missing user gets the login prompt;
			// only otherwise is the post request sent.
			String content = commentContent.getText().toString();
			if (StringUtils.isEmpty(content)) {
				LeHandler.getInstance().toastShow(getActivity(), "评论内容不能为空");
			} else {
				UserMo mom = PBGlobal.getGlobal().getCurUser();
				if (mom == null) {
					UiLogicUtls.needUserLogin(getActivity());
				} else {
					VideoCommentRequest request = new VideoCommentRequest(mom
							.getUserid(), vMo.getAccountId(), content);
					HttpEngine.getEngine().executeHttp(getActivity(), request,
							VideoCommentResponse.class, this);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Drops any receiver still held before registering a new one, so that at most one receiver
		// is registered for the update action.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
			broadcast = null;
		}
		IntentFilter f = new IntentFilter();
		f.addAction("com.telbetro.xueyi.update.comment");
		broadcast = new MyBroadcastReciver();
		getActivity().registerReceiver(broadcast, f);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

	/**
	 * On the update-comment action it reloads every comment group from scratch.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telbetro.xueyi.update.comment")) {
				loadCommentData();
			}
		}
	}
}
