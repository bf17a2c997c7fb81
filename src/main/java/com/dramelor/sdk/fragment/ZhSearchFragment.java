/*
 * Shows the rows of a search in a ZhRecyclerView, one page at a time. newInstance stores the
 * OdataBean both in the arguments and in a field. The fragment pages by moving start on that same
 * object: reload sets it back to 0 and clears the list, and load-more moves it forward by length.
 * Each answer adds its rows to the shared list that the DownloadAdapter shows. A failed later page
 * moves start back, so the same page can be asked for again.
 */
package com.dramelor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.DownloadAdapter;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.dramelor.sdk.view.swipetoloadlayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents matching a search (the OdataBean given), a page of odataBean.length rows at a time;
 * a tap opens a content in the reader.
 */
public class ZhSearchFragment extends Fragment {
    private OdataBean odataBean;
    private ZhRecyclerView recyclerView;
    private DownloadAdapter adapter;
    private final List<Content> list = new ArrayList<>();
    /**
     * Row count the server reported for the whole search on the last successful load; load-more
     * compares against it.
     */
    private int total;

    public static ZhSearchFragment newInstance(OdataBean odataBean) {
        return newInstance(odataBean, 0);
    }

    /**
     * mode is kept in the arguments as "intent_mode" (1: opened from the advanced search).
     */
    public static ZhSearchFragment newInstance(OdataBean odataBean, int mode) {
        ZhSearchFragment fragment = new ZhSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_odata", odataBean);
        args.putInt("intent_mode", mode);
        fragment.setArguments(args);
        // The field and the arguments hold the same object. After the fragment is recreated the
        // field is null, and onCreateView reads the object back from the arguments.
        fragment.odataBean = odataBean;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (odataBean == null) odataBean = (OdataBean) getArguments().getSerializable("intent_odata");
        recyclerView = new ZhRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownloadAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.getSwipeToLoadLayout().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        recyclerView.getSwipeToLoadLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stops when the next page would start at or past total. With length 20 and total
                // 45, start goes 0, 20, 40; at 40 the check 60 >= 45 shows the no-data toast
                // instead of loading.
                if (odataBean.start + odataBean.length >= total) {
                    ToastUtil.show(getContext(), getString(R.string.zh_nodata));
                    recyclerView.endRefreshAndLoadMore();
                } else {
                    odataBean.start += odataBean.length;
                    load();
                }
            }
        });
        reload();
        return recyclerView;
    }

    /**
     * Runs the search again from its first row (after the conditions changed).
     */
    public void reload() {
        // Before onCreateView there is no view to show the loading state in; onCreateView calls
        // reload itself once the view exists.
        if (recyclerView == null) return;
        odataBean.start = 0;
        list.clear();
        recyclerView.showLoadingView();
        load();
    }

    private void load() {
        DramelorSDK.getDramelorApiInstance().loadOData(new Content(), new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> rows, int count) {
                // The answer can arrive after the fragment has left its activity, when neither the
                // view nor getString may be used.
                if (!isAdded()) return;
                total = count;
                list.addAll(rows);
                adapter.setData(list);
                if (list.isEmpty()) recyclerView.showEmptyView();
                else recyclerView.showListView();
            }

            @Override
            public void onLoadError(String msg) {
                if (!isAdded()) return;
                if (list.isEmpty()) recyclerView.showErrorView();
                else {
                    // Only a later page failed here, so start is moved back to the page before it,
                    // and the next load-more asks for the failed page again.
                    odataBean.start -= odataBean.length;
                    recyclerView.endRefreshAndLoadMore();
                }
            }
        }, odataBean);
    }
}
