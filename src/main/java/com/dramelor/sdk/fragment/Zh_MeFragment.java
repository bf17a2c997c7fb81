/*
 * Builds one tab's list from the adapter, layout manager and TabItem handed in by setup. It
 * switches between that list and an empty view made from the TabItem's title, text, image and
 * button. setup has to run before the view is created, since onCreateView reads all three fields
 * and none of them is kept in the arguments. A data observer re-checks the row count when the
 * adapter reports a change, and it is removed again together with the view.
 */
package com.dramelor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ListAdapterBase;

import com.dramelor.sdk.activity.ZhMeActivity;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.Zh_RecycleclyView_EmptyView;

/**
 * One tab of the "mine" screen: the tab's list, or its empty view while the list has no rows.
 */
public class Zh_MeFragment extends Fragment {
    private ListAdapterBase adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ZhMeActivity.TabItem item;
    private ZhRecyclerView recyclerView;
    private RecyclerView.AdapterDataObserver dataObserver;

    public void setup(ListAdapterBase adapter, RecyclerView.LayoutManager layoutManager, ZhMeActivity.TabItem item) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.item = item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new ZhRecyclerView(getContext());
        Zh_RecycleclyView_EmptyView emptyView = new Zh_RecycleclyView_EmptyView(getContext());
        emptyView.setTv_title(item.emptyTitle);
        emptyView.setTv_decription(item.emptyMessage);
        emptyView.setimageViewbg(item.emptyImageRes);
        emptyView.setBt(item.emptyButtonText, item.onClickListener);
        recyclerView.addView(emptyView);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setZhMeActivityBean(item);
        // Refresh and load-more are both turned off, so this tab only shows what the adapter
        // already holds.
        recyclerView.getSwipeToLoadLayout().setRefreshEnabled(false);
        recyclerView.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        dataObserver = new RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden. notifyDataSetChanged switches between list and empty
            // view, while item-range notifications leave the current view as it is.
            @Override
            public void onChanged() {
                showRows();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);
        showRows();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        if (dataObserver != null) {
            // The adapter comes from setup and can outlive this view; unregistering stops it from
            // calling showRows on a view that is gone.
            adapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
        super.onDestroyView();
    }

    private void showRows() {
        if (adapter.getItemCount() > 0) recyclerView.showListView();
        else recyclerView.showEmptyView();
    }
}
