package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.SearchRequest;
import com.telbetro.xueyi.sdk.response.SearchResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoGroup;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a paged video search for the searchText and optional categoryId extras and shows the
 * results in a pull-up list. loadSearch sends the current page, responseResult appends the results
 * through initData and advances page, and load-more calls loadSearch again. Tapping a row opens
 * ActivityVideo with a VideoMo built from that row's Entry.
 */
public class ActivityVideoSearch extends ActivityBase implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    private PullableListView listview;
    private List<Entry> datas;
    private String searchText;
    /**
     * null means no category filter.
     */
    private Integer categoryId;
    private PullToRefreshLayout refreshView;
    private AdapterVideoGroup adapter;
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        searchText=getIntent().getStringExtra("searchText");
        categoryId=getIntent().getIntExtra("categoryId",0);
        // A missing extra gives 0, which becomes null, so the request carries no category.
        categoryId=categoryId==0?null:categoryId;
        datas=new ArrayList<Entry>();
        // initView runs before the request so the views the reply handler uses already exist.
        initView();
        loadSearch();
    }
    private void loadSearch(){
        // The search type is fixed to VIDEO_SEARCH_TYPE.
        SearchRequest request=new SearchRequest(searchText,page,"VIDEO_SEARCH_TYPE",categoryId);
        HttpEngine.getEngine().executeHttp(this,request, SearchResponse.class,this);
    }
    /**
     * Results are added to datas; the adapter is bound once and then refreshed. Unlike the group
     * screen, it gets false and no menu callback.
     */
    private void initData(List<RecommendVideoDto> videos){
        for(RecommendVideoDto dto:videos){
            Entry entry=new Entry(dto.accountId,dto.title,dto.firstImage,null);
            // strId holds the vid, which ActivityVideo receives through VideoMo.
            entry.setStrId(dto.vid);
            datas.add(entry);
        }
        if(adapter==null){
            adapter=new AdapterVideoGroup(datas,this,false,null);
            listview.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    private void initView() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        ((TextView)findViewById(R.id.topbar_title_txt)).setText("搜索\""+searchText+"\"");
        listview=(PullableListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        refreshView=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.back_layout){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Entry entry=(Entry)view.getTag();
        Intent i=new Intent(this,ActivityVideo.class);
        Bundle b=new Bundle();
        b.putSerializable("VideoMo", new VideoMo(entry.getEntryId(),entry.getStrId(),null,entry.getImgUrl(),entry.getName()));
        i.putExtras(b);
        startActivity(i);
    }
    @Override
    public void responseResult(IServiceResponse result) {
        // The load-more state is closed on every reply, including the first page.
        refreshView.loadmoreFinish(0);
        if(result.isError()){
            // An error after the first page is treated as the end of the results. On page 1 the
            // server message is shown.
            if (page!=1){
                LeHandler.getInstance().toastShow(this, R.string.no_more_data);
            }else{
                LeHandler.getInstance().toastShow(this, result.errMsg());
            }
        }else{
            if(result instanceof  SearchResponse){
                SearchResponse response=(SearchResponse)result;
                // There is no empty check here, so page advances even when a page returns no
                // videos.
                initData(response.videos);
                page++;
            }
        }
    }

    /**
     * Pull-down refresh does nothing; results only grow through load-more.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadSearch();
    }
}
