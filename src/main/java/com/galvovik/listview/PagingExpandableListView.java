/*
 * Expandable list that shows a loading footer while more pages exist and keeps its own scroll
 * listener in place. init adds the footer and installs an ExpandableScrollListener built on the
 * view itself. Callers report each finished page through loadComplete or onFinishLoading, which
 * sets hasMoreItems (adding or removing the footer) and clears the loading flag. A listener passed
 * to setOnScrollListener is only stored in scrollListener.
 */
package com.galvovik.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.List;

public class PagingExpandableListView extends ExpandableListView {

    public interface OnLoadMoreListener {
        public void loadMore();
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

    public PagingExpandableListView(Context context) {
        super(context);
        init();
    }

    public PagingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingExpandableListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        loading = false;
        loadingFooter = new LoadingView(getContext());
        this.addFooterView(loadingFooter);
        // This goes through super because this class's setOnScrollListener only stores the
        // listener; calling it here would never register the internal one.
        super.setOnScrollListener(new ExpandableScrollListener(this));
    }

    /**
     * 数据加载完成
     */
    public void loadComplete(boolean hasMore, List<? extends Object> items) {
        // items is not read; only the footer and the loading flag change.
        setHasMoreItems(hasMore);
        setIsLoading(false);
    }

    public void onFinishLoading(boolean hasMore, List<? extends Object> items) {
        loadComplete(hasMore, items);
    }

    public void setHasMoreItems(boolean hasMore) {
        hasMoreItems = hasMore;
        if (!hasMoreItems) {
            // 移除loadingview
            if (this.getFooterViewsCount() > 0)
                this.removeFooterView(loadingFooter);
        } else {
            // The footer is added only when no view with id loading_footer is found, so repeated
            // true calls do not stack footers.
            if (this.findViewById(R.id.loading_footer) == null) {
                // 添加loadingview
                this.addFooterView(loadingFooter);
                // Before API 19 a footer added after the adapter is set is not shown, so the
                // current adapter is set again.
                if (Build.VERSION.SDK_INT < 19) {
                    this.setAdapter(this.getExpandableListAdapter());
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

}
