/*
 * Shows a lesson's header (image, title, description from intent extras) above its comments, and
 * lets the user post comments and praise them. onCreate sends a hot-comment request and a
 * first-page new-comment request with this activity as listener, so their replies arrive in
 * responseResult, which hands them to addComment. addComment turns comment data into Entry rows
 * grouped as group 1 (hot, kept first) and group 2 (new, kept after it) in datas, which the
 * adapter displays. It relies on datas and adapter existing, which initData sets up. Posting goes
 * through onClick and returns through responseResult to addAComment, while praise taps come
 * through the adapter callback.
 */
package com.telbetro.xueyi.ui.study;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telbetro.xueyi.sdk.request.ClassBillTocommentRequest;
import com.telbetro.xueyi.sdk.request.CommentHotRequest;
import com.telbetro.xueyi.sdk.request.CommentNewRequest;
import com.telbetro.xueyi.sdk.request.PraiseRequest;
import com.telbetro.xueyi.sdk.response.ClassBillTocommentResponse;
import com.telbetro.xueyi.sdk.response.CommentHotResponse;
import com.telbetro.xueyi.sdk.response.CommentNewResponse;
import com.telbetro.xueyi.sdk.response.PraiseResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoComments;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 视频评论： 课单的评论
 */
public class ActivityClassBillComments extends ActivityBase{

	private ListView listView;
	private AdapterVideoComments adapter;
	/**
	 * Comment groups shown by the adapter: group id 1 holds hot comments and group id 2 holds new
	 * comments; getClild finds a group by these ids.
	 */
	private List<EntryGroup> datas;
	private View noCommentLayout;
	private int lessonId;
	private EditText commentContent;
	/**
	 * Page number sent with the new-comment request; it starts at 1 and grows by one after each
	 * successful page reply.
	 */
	private int curPage;
	
	private ImageView classBillIc;
	private TextView classBillName;
	private TextView classBillIntroduction; 
	
	private String lessonTitle,lessonDescription,imgUrl;
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_class_bill_comments);
			// Defaults to 0 when the intent carries no lesson id.
			lessonId = getIntent().getIntExtra("lessonId", 0);
			lessonTitle = getIntent().getStringExtra("lessonTitle");
			lessonDescription = getIntent().getStringExtra("lessonDescription");
			imgUrl = getIntent().getStringExtra("imgUrl");
			curPage = 1;
			getNewComment();
			UserMo user = PBGlobal.getGlobal().getCurUser();
			 // A logged-out user sends a null user id, so comments can be read without logging in.
			 CommentHotRequest request = new CommentHotRequest(user == null?null:user.getUserid(), lessonId, "LESSON_COMMENT_PRAISE_TYPE");
			 HttpEngine.getEngine().executeHttp(this, request, CommentHotResponse.class, this);
			 initView();
			 initData();
		}
	 
	 private void getNewComment(){
		 UserMo user = PBGlobal.getGlobal().getCurUser();
		 CommentNewRequest request = new CommentNewRequest(user == null?null:user.getUserid(),lessonId,"LESSON_COMMENT_PRAISE_TYPE",curPage);
		 HttpEngine.getEngine().executeHttp(this, request, CommentNewResponse.class, this);
	 }
	 
	 private void initData(){
		 datas = new ArrayList<EntryGroup>();
		 // The adapter passes the tapped Entry; a logged-out user is sent to login instead of
		 // sending a praise request.
		 adapter = new AdapterVideoComments(datas, this, new ICallback(){
			@Override
			public void callback(Object obj) {
				final Entry entry = (Entry) obj;
				UserMo user = PBGlobal.getGlobal().getCurUser();
				if(user == null){
					UiLogicUtls.needUserLogin(ActivityClassBillComments.this);
				}else{
					PraiseRequest request = new PraiseRequest(user.getUserid(),entry.getEntryId(),"LESSON_COMMENT_PRAISE_TYPE");
					HttpEngine.getEngine().executeHttp(ActivityClassBillComments.this, request, PraiseResponse.class, new HttpEngine.HttpRequestListener(){

						@Override
						public void responseResult(IServiceResponse response) {
							if(response.isError()){
								LeHandler.getInstance().toastShow(ActivityClassBillComments.this, response.errMsg());
							}else{
								// On success the entry is updated locally (marked praised, count
								// plus one) instead of reloading the list, e.g. a count of 4 shows
								// 5.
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
	 
	 private void initView(){
		 findViewById(R.id.back_layout).setOnClickListener(this);
		 ((TextView)this.findViewById(R.id.topbar_title_txt)).setText(R.string.comment);
		 findViewById(R.id.send).setOnClickListener(this);
		 listView = (ListView) findViewById(R.id.listview);
		 noCommentLayout = findViewById(R.id.no_comment_layout);
		 commentContent = (EditText) findViewById(R.id.comment_content);
		 classBillIc = (ImageView) findViewById(R.id.class_bill_ic);
		 classBillName = (TextView) findViewById(R.id.class_bill_name);
		 classBillIntroduction = (TextView) findViewById(R.id.class_bill_introduction);
		 UiLogicUtls.setImage(this, classBillIc, null, imgUrl);
		 classBillName.setText(lessonTitle);
		 classBillIntroduction.setText(lessonDescription);
		 
	 }
	 
	 @Override
		public void onClick(View v) {
			super.onClick(v);
			if(v.getId() == R.id.back_layout){
				finish();
			}else if(v.getId() == R.id.send){
				UserMo user = PBGlobal.getGlobal().getCurUser();
				if(user == null){
					UiLogicUtls.needUserLogin(this);
				}else{
					String content = commentContent.getText().toString();
					// An empty comment only shows a toast and sends no request.
					if(StringUtils.isEmpty(content)){
						LeHandler.getInstance().toastShow(this, "评论内容不能为空");
					}else{
						ClassBillTocommentRequest request = new ClassBillTocommentRequest(user.getUserid(),lessonId, content);
						// The reply is a ClassBillTocommentResponse, which responseResult uses to
						// clear the input and show the new comment.
						HttpEngine.getEngine().executeHttp(this, request, ClassBillTocommentResponse.class, this);
					}
				}
			}
		}
		
		private void addComment(Object obj){
			if(obj instanceof CommentHotResponse){
				CommentHotResponse resp = (CommentHotResponse) obj;
				List<Entry> entrys = new ArrayList<Entry>();
				Entry e;
				for(CommentDto dto : resp.comments){
					// A comment counts as praised by the current user only when praiseStatus
					// equals 1.
					e = new Entry(dto.commentId, dto.nickName, dto.avatar, null, dto.praiseStatus == 1, dto.content, dto.praise);
					e.setTitle(dto.nickName);
					entrys.add(e);
				}
				// An empty hot list adds no group, so no header shows without comments under it.
				if(entrys.size() > 0){
					// Inserting at index 0 keeps the hot group above the new group whichever reply
					// arrives first.
					datas.add(0,new EntryGroup(1, "热门评论", entrys));
					adapter.notifyDataSetChanged();
				}
			}
			if(obj instanceof CommentNewResponse){
				CommentNewResponse resp = (CommentNewResponse) obj;
				List<Entry> entrys2 = new ArrayList<Entry>();
				Entry e;
				for(CommentDto dto : resp.comments){
					e = new Entry(dto.commentId, dto.nickName, dto.avatar, null, dto.praiseStatus == 1, dto.content, dto.praise);
					e.setTitle(dto.nickName);
					entrys2.add(e);
				}
				// Looking up group 2 first makes later pages extend the existing group instead of
				// adding a second new-comment header.
				EntryGroup newComments = getClild(2);
				if(entrys2.size() > 0){
					if(newComments == null){
						newComments = new EntryGroup(2, "最新评论", entrys2);
						datas.add(newComments);
						adapter.notifyDataSetChanged();
					}else{
						newComments.getEntrys().addAll(entrys2);
					}
				}
			}
			
			// The empty-state layout replaces the list whenever no group exists after a reply.
			if(datas.size() > 0){
				noCommentLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				noCommentLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Linear search over datas; returns the first group with that id, or null if there is
		 * none.
		 */
		public EntryGroup getClild(int  groupId){
			for(EntryGroup group : datas){
				if(group.getGroupId() == groupId)
					return group;
			}
			return null;
		}
		
		private void addAComment(CommentDto dto){
			EntryGroup newComments = getClild(2);
			Entry e = new Entry(dto.commentId, dto.nickName, dto.avatar, null, dto.praiseStatus == 1, dto.content, dto.praise);
			e.setTitle(dto.nickName);
			// The first comment on an empty lesson creates group 2 and swaps the empty-state
			// layout for the list.
			if(newComments == null){
				List<Entry> entrys = new ArrayList<Entry>();
				noCommentLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				entrys.add(e);
				newComments = new EntryGroup(2, "最新评论", entrys);
				datas.add(newComments);
				adapter.notifyDataSetChanged();
				
			}else{
				// Index 0 puts the user's own comment at the top of the new comments.
				newComments.getEntrys().add(0, e);
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void responseResult(IServiceResponse response) {
			super.responseResult(response);
			if(response.isError()){
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}else{
				if(response instanceof CommentHotResponse){
					addComment(response);
				}else if(response instanceof CommentNewResponse){
					// The page is advanced before merging, so e.g. after page 1 arrives curPage is
					// 2 for the next request.
					curPage++;
					addComment(response);
				}else if(response instanceof ClassBillTocommentResponse){
					commentContent.setText("");
					ClassBillTocommentResponse resp = (ClassBillTocommentResponse) response;
					UserMo user = PBGlobal.getGlobal().getCurUser();
					// The new comment is built locally from the current user and the reply, with
					// zero praise and not praised, so no reload is needed.
					CommentDto dto = new CommentDto(resp.commentId,user.getUserid(),resp.content,0,user.getNick(),user.getSign(),user.getAvatarURL(),0);
					addAComment(dto);
				}
			}
		}
}
