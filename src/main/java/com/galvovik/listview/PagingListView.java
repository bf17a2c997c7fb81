package com.galvovik.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.dorvebex.android.R;

import java.util.List;

/**
 * List with a LoadingView footer that stays attached while more pages may exist. When the list is
 * scrolled to its end while it has more items and is not loading, ListScrollListener calls the
 * paging listener once, until loadComplete (or one of its other names) ends the load.
 */
public class PagingListView extends ListView {

    /** The callback the paging lists call when the end of the list is reached. */
    public interface OnLoadMoreListener {
        void onLoadMoreItems();
    }

    /** The paging listener callers implement. */
    public interface Pagingable extends OnLoadMoreListener {
    }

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
    OnLoadMoreListener pagingableListener;

    /**
     * 滚动监听
     */
    AbsListView.OnScrollListener scrollListener;

    /**
     * 加载更多的view
     */
    private LoadingView loadingFooter;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        loading = false;
        loadingFooter = new LoadingView(getContext());
        this.addFooterView(loadingFooter);
        // Installed through super, because the override below only records the caller's listener.
        super.setOnScrollListener(new ListScrollListener(this));
    }

    public void setHasMoreItems(boolean hasMore) {
        hasMoreItems = hasMore;
        if (!hasMoreItems) {
            // 移除loadingview
            if (this.getFooterViewsCount() > 0)
                this.removeFooterView(loadingFooter);
        } else {
            if (this.findViewById(R.id.loading_footer) == null) {
                // 添加loadingview
                this.addFooterView(loadingFooter);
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

    public void setPagingableListener(OnLoadMoreListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /**
     * 数据加载完成
     */
    public void loadComplete(boolean hasMore, List<? extends Object> items) {
        setHasMoreItems(hasMore);
        setIsLoading(false);
    }

    public void onFinishLoading(boolean hasMore, List<? extends Object> items) {
        loadComplete(hasMore, items);
    }
}
