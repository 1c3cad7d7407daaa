/*
 * Shows lessons grouped by category, with a category filter and per-category collapsing.
 * onCreateView binds an AdapterClassBill to an empty datas list and requests the lessons of every
 * category once. responseResult keeps the categories in classifylessons, and reflashData rebuilds
 * datas from them. With category 0 every category is listed, and a collapsed one shows at most
 * three lessons plus a toggle row; with another category only that category is listed in full. A
 * filter result from ActivityVideoScreening changes the current category and rebuilds the list
 * locally, without a new request.
 */
package com.telbetro.xueyi.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillClassifyDto;
import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.ClassBillLessonRequest;
import com.telbetro.xueyi.sdk.response.ClassBillLessonResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterClassBill;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentClassBill extends FragmentBase {

    private ListView listView;
    private List<EntryGroup> datas;
    private List<ClassBillClassifyDto> classifylessons;
    /**
     * This request code is used when starting ActivityVideoScreening and is checked again in
     * onActivityResult.
     */
    private final int SREENING_RUQUEST_CODE = 1001;
    /**
     * 0 means all categories are shown, grouped and collapsible.
     */
    private int curlessonCategoryId;
    private String curlessonCategoryTitle;
       @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_class_bill, null, true);
        curlessonCategoryId = 0;
        curlessonCategoryTitle = "全部";
        initView();
            // initData creates datas and binds the adapter, which reflashData later reads, so it
            // must run before any response is handled.
            initData();
            getClassBill(curlessonCategoryId);
        return mView;

    }



    private void initData() {
        datas = new ArrayList<EntryGroup>();
        // The adapter receives the category title once, when it is created.
        AdapterClassBill adapter = new AdapterClassBill(getActivity(), datas,curlessonCategoryTitle);
        listView.setAdapter(adapter);
        adapter.setAllCallBack(new ICallback() {
            @Override
            public void callback(Object data) {
                // The screening screen is given the current category and is started through the
                // parent fragment.
                Intent i = new Intent(getActivity(), ActivityVideoScreening.class);
                i.putExtra("curlessonCategoryId", curlessonCategoryId);
                getParentFragment().startActivityForResult(i, SREENING_RUQUEST_CODE);
            }
        });
    }
    private void reflashData() {
        // The list is cleared and rebuilt in place, and the adapter is notified at the end.
        datas.clear();
        if (curlessonCategoryId == 0) {
            // classifylessons is null until the first successful response, so this method must run
            // only after one has arrived.
            for (ClassBillClassifyDto classifyDto : classifylessons) {
                List<Entry> entrys1 = new ArrayList<Entry>();
                int i = 0;
                for (ClassBillDto dto : classifyDto.lessons) {
                    // Collapsed categories stop after three lessons: i counts the added rows, and
                    // the loop breaks once i exceeds 2.
                    if (classifyDto.isHide && i > 2) {
                        break;
                    } else {
                        entrys1.add(new Entry(dto.lessonId, dto.lessonTitle, dto.imgUrl,null,false,dto.lessonDescription));
                        i++;
                    }
                }
                // n counts lessons beyond the first three. With 5 lessons n is 2, so a collapsed
                // category shows 3 lessons and 查看其它2个课单, and an expanded one shows all 5 and 收起.
                // With 3 or fewer lessons there is no toggle row.
                int n = classifyDto.lessons.size() - 3;
                if (n > 0) {
                    // The toggle row has id 0 and carries isHide as its select flag. Its index
                    // holds the category id so onItemClick can find the matching dto.
                    Entry entry = new Entry(0, classifyDto.isHide ? "查看其它" + n + "个课单" : "收起", classifyDto.isHide, n);
                    entry.setIndex(classifyDto.lessonCategoryId);
                    entrys1.add(entry);
                }
                EntryGroup group = new EntryGroup(classifyDto.lessonCategoryId, classifyDto.lessonCategoryTitle, entrys1);
                datas.add(group);
            }
        } else {
            for (ClassBillClassifyDto classifyDto : classifylessons) {
                // Only the chosen category is listed, with all its lessons and no toggle row.
                if (classifyDto.lessonCategoryId == curlessonCategoryId) {
                    List<Entry> entrys1 = new ArrayList<Entry>();
                    for (ClassBillDto dto : classifyDto.lessons) {
                        entrys1.add(new Entry(dto.lessonId, dto.lessonTitle, dto.imgUrl,null,false,dto.lessonDescription));
                    }
                    EntryGroup group = new EntryGroup(classifyDto.lessonCategoryId, classifyDto.lessonCategoryTitle, entrys1);
                    datas.add(group);
                }
            }
        }
        ((AdapterClassBill) listView.getAdapter()).notifyDataSetChanged();
    }
    /**
     * The collapse flag lives on the dto, so it survives every rebuild; only the first matching
     * category is changed.
     */
    private void setIsHide(int classCategoryId, boolean isHide) {
        for (ClassBillClassifyDto classifyDto : classifylessons) {
            if (classifyDto.lessonCategoryId == classCategoryId) {
                classifyDto.isHide = isHide;
                break;
            }
        }
    }

    private void initView() {
        listView = (ListView) mView.findViewById(R.id.bill_list);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows whose tag is not an Entry are ignored.
        if (v.getTag() instanceof Entry) {
            Entry entry = (Entry) v.getTag();
            if (entry.getEntryId() == 0) {
                // select holds the current isHide, so passing its negation flips it; a collapsed
                // category (true) becomes expanded (false).
                setIsHide(entry.getIndex(), !entry.isSelect());
            } else {
                Intent i = new Intent(getActivity(), ActivityClassBillDetail.class);
                i.putExtra("lessonId", entry.getEntryId());
                startActivity(i);
            }
            // The list is rebuilt after either branch, including after a lesson detail is opened.
            reflashData();
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the screening request changes anything; backing out of that
        // screen leaves the filter as it was.
        if (requestCode == SREENING_RUQUEST_CODE&&resultCode== Activity.RESULT_OK) {
            // Id 0, from the 全部 choice, returns the list to the grouped, collapsible view.
            curlessonCategoryId = data.getIntExtra("curlessonCategoryId", 0);
            curlessonCategoryTitle=data.getStringExtra("curlessonCategoryTitle");
            reflashData();
        }
    }
    private void getClassBill(int lessonCategoryId){
        // Category 0 is sent as null, and the first argument is always null.
        ClassBillLessonRequest request=new ClassBillLessonRequest(null,lessonCategoryId==0?null:lessonCategoryId);
        HttpEngine.getEngine().executeHttp(getActivity(),request,ClassBillLessonResponse.class,this);
    }

    @Override
    public void responseResult(IServiceResponse result) {
        super.responseResult(result);
        if (result.isError()) {
            LeHandler.getInstance().toastShow(getActivity(), result.errMsg());
        } else {
            if (result instanceof ClassBillLessonResponse) {
                ClassBillLessonResponse classBillLessonResponse = (ClassBillLessonResponse) result;
                // Each response replaces the category list, and collapse flags then come from the
                // new dtos.
                classifylessons = classBillLessonResponse.classifylessons;
                reflashData();
            }
        }
    }
}
