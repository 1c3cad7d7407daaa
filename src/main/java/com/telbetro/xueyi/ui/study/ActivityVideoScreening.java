/*
 * Lets the user pick a lesson category and sends the choice back to the caller through setResult.
 * onCreate requests the category list, and responseResult turns each category into an Entry for a
 * new list adapter, which also receives the caller's current category id. Choosing a row returns
 * that row's id and title. The top-right 全部 button returns id 0 with the title 全部, and back
 * finishes without setting a result, so the caller gets no RESULT_OK.
 */
package com.telbetro.xueyi.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillScreeningDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.ClassBillScreeningRequest;
import com.telbetro.xueyi.sdk.response.ClassBillScreeningResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoScreening;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频筛选
 */
public class ActivityVideoScreening extends ActivityBase implements AdapterView.OnItemClickListener{
    private ListView listView;
    /**
     * The caller's current selection, 0 when the extra is missing. It is used only by the adapter.
     */
    private int curlessonCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screening);
        curlessonCategoryId=getIntent().getIntExtra("curlessonCategoryId",0);
        ClassBillScreeningRequest request=new ClassBillScreeningRequest();
        // The reply arrives in responseResult because this is passed as the listener.
        HttpEngine.getEngine().executeHttp(this,request,ClassBillScreeningResponse.class,this);
        initView();
    }


    private void initView() {
        ((TextView)findViewById(R.id.topbar_right_txt)).setText("全部");
        ((TextView)findViewById(R.id.topbar_right_txt)).setVisibility(View.VISIBLE);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.right_btn_layout).setOnClickListener(this);
        ((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.class_bill_screening);
        listView=(ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }
    private void initData(List<ClassBillScreeningDto> dtos) {
        List<Entry> datas=new ArrayList<Entry>();
        for (ClassBillScreeningDto dto:dtos){
            // Each category becomes an Entry holding only its id and title.
            datas.add(new Entry(dto.lessonCategoryId,dto.lessonCategoryTitle));
        }
        // A new adapter is bound for each successful response.
        listView.setAdapter(new AdapterVideoScreening(this,datas,curlessonCategoryId));
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.right_btn_layout){
            Intent intent=new Intent();
            // Id 0 stands for all categories, the same value FragmentClassBill treats as
            // unfiltered.
            intent.putExtra("curlessonCategoryId",0);
            intent.putExtra("curlessonCategoryTitle","全部");
            this.setResult(Activity.RESULT_OK,intent);
            finish();
        }else if(v.getId()==R.id.back_layout){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen Entry is read from the row view's tag.
        Entry entry=(Entry)view.getTag();
        Intent intent=new Intent();
        intent.putExtra("curlessonCategoryId",entry.getEntryId());
        intent.putExtra("curlessonCategoryTitle",entry.getName());
        this.setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void responseResult(IServiceResponse result) {
        super.responseResult(result);
        if (result.isError()) {
            // On error the server message is shown and the list stays empty.
            LeHandler.getInstance().toastShow(this, result.errMsg());
        } else {
            if (result instanceof ClassBillScreeningResponse) {
                ClassBillScreeningResponse classBillScreeningResponse = (ClassBillScreeningResponse) result;
                initData(classBillScreeningResponse.screeningDtos);
            }
        }
    }
}
