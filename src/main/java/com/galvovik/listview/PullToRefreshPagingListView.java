/*
 * Pull-to-refresh list with a loading footer shown while more pages exist. initView adds the
 * footer and installs a PagingScrollListener built on the view itself. setOnScrollListener only
 * stores the caller's listener, so the internal one stays registered. After each page,
 * loadComplete or any of its aliases (load, onFinishLoading, onLoadComplete) sets hasMoreItems,
 * which adds or removes the footer, and then clears the loading flag.
 */
package com.galvovik.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.dorvebex.android.widget.PullToRefreshListView;

import java.util.List;

public class PullToRefreshPagingListView extends PullToRefreshListView {

    /**
     * 有更多
     */
    boolean hasMoreItems;

    /**
     * 正在加载
     */
    boolean loading;

    /**
     * 监听器
     */
    PagingListView.OnLoadMoreListener pagingableListener;

    /**
     * 滚动监听
     */
    AbsListView.OnScrollListener scrollListener;

    /**
     * 加载更多的view
     */
    private LoadingView loadingFooter;


    public PullToRefreshPagingListView(Context context) {
        super(context);
        initView();
    }


    public PullToRefreshPagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshPagingListView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        loading = false;
        loadingFooter = new LoadingView(getContext());
        this.addFooterView(loadingFooter);
        // super is needed because this class's setOnScrollListener only stores the listener in
        // scrollListener.
        super.setOnScrollListener(new PagingScrollListener(this));
    }

    public void setHasMoreItems(boolean hasMore) {
        hasMoreItems = hasMore;
        // On removal, the count guard skips removeFooterView once no footer is attached, so
        // repeated false calls do nothing.
        if (!hasMoreItems) {
            // 移除loadingview
            if (this.getFooterViewsCount() > 0)
                this.removeFooterView(loadingFooter);
        } else {
            // On adding, the lookup of the loading_footer id prevents a second footer when hasMore
            // stays true across pages.
            if (this.findViewById(R.id.loading_footer) == null) {
                // 添加loadingview
                this.addFooterView(loadingFooter);
                // Before API 19 a footer added after setAdapter is not shown until the adapter is
                // set again. getAdapter returns the HeaderViewListAdapter wrapper, so its inner
                // adapter is passed back instead.
                if (Build.VERSION.SDK_INT < 19) {
                    ListAdapter adapter = this.getAdapter();
                    if (adapter instanceof HeaderViewListAdapter) {
                        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                    }
                    this.setAdapter(adapter);
                }
            }
        }
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 设置滚动监听
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setPagingableListener(PagingListView.OnLoadMoreListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }


    /**
     * 数据加载完成
     */
    public void loadComplete(boolean hasMore, List<? extends Object> items) {
        setHasMoreItems(hasMore);
        setIsLoading(false);
    }

    /**
     * load, onFinishLoading and onLoadComplete only forward to loadComplete, and items is not read
     * by any of them.
     */
    public void load(boolean hasMore, List<? extends Object> items) {
        loadComplete(hasMore, items);
    }

    public void onFinishLoading(boolean hasMore, List<? extends Object> items) {
        loadComplete(hasMore, items);
    }

    public void onLoadComplete(boolean hasMore, List<? extends Object> items) {
        loadComplete(hasMore, items);
    }

}
