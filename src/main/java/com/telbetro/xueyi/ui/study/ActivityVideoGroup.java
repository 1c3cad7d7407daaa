/*
 * Shows one video group, chosen by the bvcId extra, as a list that grows page by page. onCreate
 * requests page 1, responseResult hands each non-empty page to initData and advances page, and
 * pull-up load-more requests the next page. Tapping a row opens ActivityVideo for that row's
 * Entry, and the callback given to the adapter opens a bottom menu with collect and download
 * actions. Each Entry's select flag holds its collected state and is flipped only after the server
 * confirms the change. The header image, title and introduction come from the list response, and
 * the introduction is kept in msg for the details dialog.
 */
package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgVideoMenu;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.StudyVideoListRequest;
import com.telbetro.xueyi.sdk.request.VideoCollectRequest;
import com.telbetro.xueyi.sdk.request.VideoDownloadCountRequest;
import com.telbetro.xueyi.sdk.response.StudyVideoListResponse;
import com.telbetro.xueyi.sdk.response.VideoCollectResponse;
import com.telbetro.xueyi.sdk.response.VideoDownloadCountResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoGroup;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.widget.CustomAlertDialog;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分组
 */
public class ActivityVideoGroup extends ActivityBase implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    private ImageView groupIc;
    private TextView groupTitle,groupIntroduction;
    private PullableListView listView;
    private PullToRefreshLayout refreshView;
    private List<Entry> datas;
    private AdapterVideoGroup adapter;
    /**
     * Pages are 1-based. page advances only after a non-empty page arrives, so a failed or empty
     * load makes the next load-more ask for the same page again.
     */
    private int page=1;
    /**
     * Read with a default of 0 when the extra is missing, then boxed; it is sent unchanged in
     * every page request.
     */
    private Integer bvcId;
    private String title,msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_group);
        bvcId=getIntent().getIntExtra("bvcId",0);
        title=getIntent().getStringExtra("title");
        datas=new ArrayList<Entry>();
        // responseResult and initData use refreshView, listView and the header views, so the reply
        // must not be handled before initView has run.
        loadStudyVideo();
        initView();
    }

    private void loadStudyVideo(){
        UserMo user=PBGlobal.getGlobal().getCurUser();
        // The user id goes through Integer.valueOf when someone is logged in; otherwise null is
        // sent.
        StudyVideoListRequest request=new StudyVideoListRequest(page,bvcId,user!=null?Integer.valueOf(user.getUserid()):null);
        // Passing this as the listener routes the reply to responseResult below.
        HttpEngine.getEngine().executeHttp(this,request,StudyVideoListResponse.class,this);
    }

    private void initView() {
        // Clicks on back_layout and group_introduction are handled in onClick.
        findViewById(R.id.back_layout).setOnClickListener(this);
        ((TextView)findViewById(R.id.topbar_title_txt)).setText(title);
        listView=(PullableListView)findViewById(R.id.listview);
        refreshView=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        groupIc=(ImageView)findViewById(R.id.group_ic);
        groupTitle=(TextView)findViewById(R.id.group_title);
        groupIntroduction=(TextView)findViewById(R.id.group_introduction);
        groupIntroduction.setOnClickListener(this);
        // The intent title is shown until the first response replaces it with bvcTitle.
        groupTitle.setText(title);
    }

    /**
     * Each page's videos are added to datas; the adapter is bound once and then refreshed. The
     * header fields are rewritten from every page's response.
     */
    private void initData(StudyVideoListResponse resp) {
        UiLogicUtls.setImageByOther(this, groupIc, null, resp.imageUrl);
        groupTitle.setText(resp.bvcTitle);
        groupIntroduction.setText(resp.bvcDescription);
        // msg stays null until a page arrives, so the details dialog opened before then gets a
        // null message.
        msg=resp.bvcDescription;
        for (RecommendVideoDto dto:resp.videoDtos){
            Entry entry=new Entry(dto.accountId,dto.title,dto.firstImage,null);
            // select mirrors the server's collected flag; the menu and collectOperation read it to
            // choose between collecting and cancelling.
            entry.setSelect(dto.isCollect());
            // strId holds the vid, which is the key for the download check and is passed into
            // VideoMo.
            entry.setStrId(dto.vid);
            datas.add(entry);
        }
        if(adapter==null){
            // The callback casts the object it receives to Entry and opens the action menu for it.
            adapter=new AdapterVideoGroup(datas,this,true,new ICallback(){
                @Override
                public void callback(Object data) {
                    Entry entry=(Entry)data;
                    showDialog(entry);
                }
            });
            listView.setAdapter(adapter);
        }else{
            // Later pages are appended to datas and the existing adapter is notified, so no new
            // adapter is bound.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the group description under the title 详情.
     */
    private void showDetailsDialog(String msg) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle("详情");
        builder.setMessage(msg);

        builder.show();
    }

    private void showDialog(final Entry entry) {
        // The menu receives the entry's current collected state. Its callback receives the tapped
        // View and branches on that view's id.
        DlgVideoMenu dlg=new DlgVideoMenu(this,entry.isSelect());
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.get_class_bill_dlg_animation);
        dlg.setCallBack(new ICallback() {
            @Override
            public void callback(Object data) {
                View v=(View)data;
                if (v.getId()==R.id.collect){
                    collectOperation(entry);
                }else if (v.getId()==R.id.download){
                    // A video already in the download manager, looked up by its vid, is not queued
                    // a second time.
                    if(VideosDownloadManage.getManager().isAlreadyDownload(entry.getStrId())){
                        LeHandler.getInstance().toastShow(ActivityVideoGroup.this,"该视频已再下载列表中");
                    }else{
                        UserMo user=PBGlobal.getGlobal().getCurUser();
                        // The download count is reported to the server only for a logged-in user,
                        // and no reply listener is passed. The local download is queued whether or
                        // not anyone is logged in.
                        if(user!=null){
                            List<Integer> ids=new ArrayList<Integer>();
                            ids.add(entry.getEntryId());
                            VideoDownloadCountRequest request=new VideoDownloadCountRequest(user.getUserid(),ids);
                            HttpEngine.getEngine().executeHttp(ActivityVideoGroup.this,request,VideoDownloadCountResponse.class);
                        }
                        LeHandler.getInstance().toastShow(ActivityVideoGroup.this,"已加入下载列表");
                        // Queued with the vid, image, title and numeric id.
                        VideosDownloadManage.getManager().addVideoDownloader(entry.getStrId(),entry.getImgUrl(),entry.getName(),entry.getEntryId());
                    }
                }
            }
        });
        dlg.show();
    }


    private void collectOperation(final Entry entry){
        UserMo user = PBGlobal.getGlobal().getCurUser();
        // Without a user the login prompt is shown and no request is sent.
        if (user == null) {
            UiLogicUtls.needUserLogin(this);
        } else {
            // The action code comes from the current state: a collected entry sends
            // CANCEL_COLLECT_CODE, an uncollected one sends COLLECT_CODE.
            VideoCollectRequest r = new VideoCollectRequest(user.getUserid(), entry.getEntryId(), entry.isSelect() ? "CANCEL_COLLECT_CODE" : "COLLECT_CODE");
            HttpEngine.getEngine().executeHttp(this, r, VideoCollectResponse.class, new HttpEngine.HttpRequestListener() {
                @Override
                public void responseResult(IServiceResponse result) {
                    if (result.isError()) {
                        LeHandler.getInstance().toastShow(ActivityVideoGroup.this, result.errMsg());
                    } else {
                        if (result instanceof VideoCollectResponse) {
                            // The flag flips only on success. For example, an entry with select
                            // false sends COLLECT_CODE, becomes true and shows 收藏成功.
                            entry.setSelect(!entry.isSelect());
                            LeHandler.getInstance().toastShow(ActivityVideoGroup.this,entry.isSelect()?"收藏成功":"取消收藏成功");
                        }
                    }
                }

                // A network failure leaves the flag unchanged and shows no message.
                @Override
                public void responseFailure() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.back_layout){
            finish();
        }
        // The two ids are checked independently after the base class handles the click.
        if(v.getId()==R.id.group_introduction){
            showDetailsDialog(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Entry comes from the row view's tag, not from position.
        Entry entry=(Entry)view.getTag();
        Intent i=new Intent(this,ActivityVideo.class);
        Bundle b=new Bundle();
        b.putSerializable("VideoMo", new VideoMo(entry.getEntryId(),entry.getStrId(),null,entry.getImgUrl(),entry.getName()));
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void responseResult(IServiceResponse result) {
        super.responseResult(result);
        // The load-more state is closed for every reply, including the first page, which load-more
        // did not start.
        refreshView.loadmoreFinish(0);
        if (result.isError()) {
            // An error after the first page is treated as the end of the data. On page 1 the
            // server's message is shown instead.
            if (page!=1){
                LeHandler.getInstance().toastShow(this, R.string.no_more_data);
            }else{
                LeHandler.getInstance().toastShow(this, result.errMsg());
            }
        } else {
            if (result instanceof StudyVideoListResponse) {
                StudyVideoListResponse studyVideoListResponse = (StudyVideoListResponse) result;
                if (studyVideoListResponse.videoDtos.size()!=0){
                    initData(studyVideoListResponse);
                    page++;
                }else{
                    // An empty page leaves page unchanged, so the next load-more asks for it
                    // again.
                    LeHandler.getInstance().toastShow(this, R.string.no_more_data);
                }
            }
        }
    }

    /**
     * Pull-down refresh does nothing; the list only grows through load-more.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadStudyVideo();
    }
}
