/*
 * Shows a wrapped BaseRecyclerAdapter's items as swipeable pages of ten, each page a five-column
 * RecyclerView grid. The pager adapter counts pages from the wrapped item count. Each page's cell
 * adapter reads the layout, items and binding from the wrapped adapter by absolute position. The
 * pager takes its height from its tallest page, and refresh rebuilds every page after the data
 * changes.
 */
package cn.dorvebex.android.learning.vajraDistrict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.adapter4.BaseRecyclerAdapter;

/**
 * 首页金刚区：模块入口按页显示，每页两行五列（10个），可左右翻页。
 */
public class GridViewPager extends ViewPager {

    private static final int COLUMNS = 5;
    private static final int PAGE_SIZE = 10;

    /**
     * Source of item count, cell layout and binding; pages read it live, so a change shows once
     * refresh rebuilds them.
     */
    private BaseRecyclerAdapter<?> gridAdapter;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 高度取最高一页的内容高度（ViewPager 本身不按内容计算 wrap_content） */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the first pass adds the pages
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured with unlimited height to get its content height; pages of 180
            // px and 90 px give 180.
            getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // An exact height from the parent is kept, and a zero result leaves the first pass in
        // place.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setGVPAdapter(BaseRecyclerAdapter<?> adapter) {
        this.gridAdapter = adapter;
        // Each call installs a new PageAdapter over the given adapter.
        setAdapter(new PageAdapter());
        // set while the header is off the window, ViewPager makes no page and asks no new measure: ask for it
        requestLayout();
    }

    /**
     * 数据变化后重建各页
     */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDataChanged() {
        refresh();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling division: 23 items give (23 + 9) / 10 = 3 pages, and no adapter or no items
            // give 0.
            return gridAdapter == null ? 0 : (gridAdapter.getItemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so cell
            // counts follow the new data.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            RecyclerView grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            // The page's first item index: page 2 starts at item 20.
            grid.setAdapter(new CellAdapter(page * PAGE_SIZE));
            container.addView(grid);
            // The grid itself is the page key, matching the identity test in isViewFromObject.
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int start;

        CellAdapter(int start) {
            this.start = start;
        }

        @Override
        public int getItemCount() {
            // The last page may be short: 23 items with start 20 give 3 cells.
            return Math.min(PAGE_SIZE, gridAdapter.getItemCount() - start);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(gridAdapter.getLayoutId(), parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated cell.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseRecyclerAdapter<Object> adapter = (BaseRecyclerAdapter<Object>) gridAdapter;
            // Binding uses the absolute position start + position in the wrapped adapter.
            adapter.bindItem(holder.itemView, start + position, adapter.getItem(start + position));
        }
    }
}
