/*
 * Shows stored contents in a vertical list, using the same DownloadAdapter as the download tabs.
 */
package com.dramelor.sdk.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.view.ZhRecyclerView;

import adapter.DownloadAdapter;

import dao.ContentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all contents from ContentDao once, in initView. Pull-to-refresh and load-more are turned off,
 * so the list does not change while open.
 */
public class ZhMyLikeActivity extends ZhBaseActvity {


    public ZhRecyclerView listview;
    public List<Content> list=new ArrayList<>();
    public DownloadAdapter adapter;

    @Override
    public void initView() {
        // The toolbar takes its color from DramelorSDK.getTingColor.
        findViewById(R.id.toorbar).setBackgroundColor(DramelorSDK.getTingColor());
        listview=findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(mContext));
        // The empty list from the field initializer is replaced by the DAO's result, and that same
        // list is handed to the adapter.
        list=ContentDao.getInstance().getAll();
        adapter=new DownloadAdapter(mContext,list);
        listview.setAdapter(adapter);
        listview.getSwipeToLoadLayout().setRefreshEnabled(false);
        listview.getSwipeToLoadLayout().setLoadMoreEnabled(false);

        listview.showListView();

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayout() {
        return R.layout.zh_activity_mybook;
    }



}
