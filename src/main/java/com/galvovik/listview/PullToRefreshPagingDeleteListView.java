/*
 * List with pull-to-refresh, a paging footer and a swipe-to-reveal delete view on each row. For
 * paging, initView adds a loading footer and installs a DeleteScrollListener, and loadComplete
 * updates hasMoreItems and the loading flag. For swiping, a touch-down, seen by
 * onInterceptTouchEvent and by handleDown, records the row under the finger along with its content
 * and delete views. onInterceptTouchEvent claims the gesture after a 4 dp move, handleMove shifts
 * the content's left margin, and handleUp snaps the delete view fully open or closes it.
 * deleteShown, pointChild and itemLayoutParams carry this state between events.
 */
package com.galvovik.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.dorvebex.android.widget.PullToRefreshListView;

import java.util.List;

public class PullToRefreshPagingDeleteListView extends PullToRefreshListView {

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

    /**
     * Layout params of the touched row's content view. Its leftMargin is the swipe offset, from 0
     * (closed) down to -deleteWidth (delete view fully revealed).
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * 点击时候的X、Y坐标
     */
    private int downX;
    private int downY;

    /**
     * 按下的点所对应的位置；
     */
    private int downPosition;

    /**
     * 处于按下状态？
     */
    private boolean pressed;
    /**
     * 删除按钮的宽度
     */
    private int deleteWidth;

    /**
     * 选中删除
     */
    private boolean deleteShown;

    /**
     * 当前点击的ViewGroup
     */
    private ViewGroup pointChild;

    /**
     * 屏幕宽度
     */
    private int screenWidth;


    public PullToRefreshPagingDeleteListView(Context context) {
        super(context);
        initView(context);
    }


    public PullToRefreshPagingDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshPagingDeleteListView(Context context, AttributeSet attrs,
                                             int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    @SuppressLint("LongLogTag")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //增加按下的判断
                pressed = true;
                downY = (int) event.getY();
                downX = (int) event.getX();
                // pointToPosition gives an adapter position; the visible child index used below is
                // that position minus getFirstVisiblePosition.
                downPosition = pointToPosition(downX, downY);
                Log.i("PullToRefreshPagingDeleteListView", "*******pointToPosition(mDownX, mDownY): " + downPosition);
                if (downPosition != AdapterView.INVALID_POSITION) {
                    // Touching a different row while another row's delete view is open closes the
                    // open one first. deleteShown is only set true after pointChild has been
                    // assigned, so pointChild is non-null here.
                    if (deleteShown) {
                        ViewGroup tmpViewGroup = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
                        if (!pointChild.equals(tmpViewGroup)) {
                            hideDelete();
                        }
                    }

                    pointChild = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
                    // Rows must hold a ViewGroup at child index 1 whose child 0 is the content and
                    // whose child 1 is the delete view. deleteWidth is read from the delete view's
                    // layout width, so that width must be an exact pixel size for the clamping and
                    // snapping math to hold.
                    deleteWidth = ((ViewGroup) pointChild.getChildAt(1)).getChildAt(1).getLayoutParams().width;
                    itemLayoutParams = (LinearLayout.LayoutParams) ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0).getLayoutParams();

                    Log.i("PullToRefreshPagingDeleteListView", "*********mItemLayoutParams.height: " + itemLayoutParams.height + ", mDeleteWidth: " + deleteWidth);


                    // Fixing the content width to the screen width means a negative left margin
                    // shifts the content left by that amount.
                    itemLayoutParams.width = screenWidth;
                    ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0)
                            .setLayoutParams(itemLayoutParams);

                }
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                Log.i("PullToRefreshPagingDeleteListView", "******dp2px(4): " + dp2px2(8) + ", dp2px(8): " + dp2px2(8) + ", density: " + getContext().getResources().getDisplayMetrics().density);
                // Example: at density 2 the threshold is 8 px, so a 10 px move in either direction
                // returns true. This list then takes the gesture, and the following events go to
                // onTouchEvent.
                if (Math.abs(moveX - downX) > dp2px2(4) || Math.abs(moveY - downY) > dp2px2(4)) {
                    // 当手指拖动距离大于4dp时，认为用户想要侧滑，此时拦截事件
                    // 否则认为用户只想单纯的点击
                    return true;
                }

                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;

            case MotionEvent.ACTION_UP:
                handleUp(event);

                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            default:
                break;
        }
        // The parent class still receives every event, including moves already handled by
        // handleMove.
        return super.onTouchEvent(event);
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
                // Before API 19 a footer added after setAdapter is not shown. getAdapter then
                // returns the HeaderViewListAdapter wrapper, so the inner adapter is unwrapped
                // before being set again.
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

    @SuppressLint("LongLogTag")
    private void initView(Context context) {
        // screenWidth is read once here and later becomes the content width of each touched row.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获得屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        Log.i("PullToRefreshPagingDeleteListView", "***********mScreenWidth: " + screenWidth);
        loading = false;
        loadingFooter = new LoadingView(getContext());
        this.addFooterView(loadingFooter);
        // super is needed because this class's setOnScrollListener only stores the listener.
        super.setOnScrollListener(new DeleteScrollListener(this));
    }


    private void handleUp(MotionEvent event) {
        if (downPosition == AdapterView.INVALID_POSITION) {
            return;
        }

        // The row snaps on release. With deleteWidth 200, a leftMargin of -120 passes the
        // threshold of 100 and opens fully to -200, while -80 closes back to 0.
        if (-itemLayoutParams.leftMargin >= deleteWidth / 2) {
            itemLayoutParams.leftMargin = -deleteWidth;
            deleteShown = true;
            ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0).setLayoutParams(itemLayoutParams);
        } else {
            hideDelete();
        }


    }


    /**
     * Converts dp to pixels with the display density; for example, 4 dp at density 3 gives 12.0
     * px. It is used for the 4 dp intercept threshold.
     */
    public float dp2px2(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    @SuppressLint("LongLogTag")
    private void handleDown(MotionEvent event) {

        // 需要先获得点击项的position，才能获得点击项
        downX = (int) event.getX();
        downY = (int) event.getY();
        downPosition = pointToPosition(downX, downY);
        if (deleteShown) {
            // This check runs before the invalid-position return so that a tap on empty space can
            // still close an open row. There pointToPosition gives INVALID_POSITION, getChildAt
            // returns null, and null never equals pointChild.
            ViewGroup tmpViewGroup = (ViewGroup) getChildAt(pointToPosition(downX, downY) - getFirstVisiblePosition());
            Log.i("PullToRefreshPagingDeleteListView", "*********mPointChild.equals(tmpViewGroup): " + pointChild.equals(tmpViewGroup));
            if (!pointChild.equals(tmpViewGroup)) {
                hideDelete();
            }

        }


        if (downPosition == AdapterView.INVALID_POSITION) {
            return;
        }
        pointChild = (ViewGroup) getChildAt(pointToPosition(downX, downY) - getFirstVisiblePosition());
        deleteWidth = ((ViewGroup) pointChild.getChildAt(1)).getChildAt(1).getLayoutParams().width;
        Log.i("PullToRefreshPagingDeleteListView", "**********pointToPosition(x,y): " + pointToPosition(downX, downY) + ", getFirstVisiblePosition() = " + getFirstVisiblePosition() + ", mDeleteWidth = " + deleteWidth);
        itemLayoutParams = (LinearLayout.LayoutParams) ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0).getLayoutParams();
        itemLayoutParams.width = screenWidth;
        ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0).setLayoutParams(itemLayoutParams);
    }

    /**
     * Closes the delete view of pointChild by resetting its margin. A prior touch-down on a row
     * must already have set pointChild and itemLayoutParams.
     */
    public void hideDelete() {
        itemLayoutParams.leftMargin = 0;
        ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0).setLayoutParams(itemLayoutParams);
        deleteShown = false;
    }

    private boolean handleMove(MotionEvent event) {
        if (downPosition == AdapterView.INVALID_POSITION) {
            return false;
        }
        int finalX = (int) event.getX();
        int finalY = (int) event.getY();

        int dx = finalX - downX;
        int dy = finalY - downY;
        // 判断是否是水平滑动
        if (Math.abs(dx) > Math.abs(dy) && ((Math.abs(finalY - downY) < 20))) {
            if (!deleteShown && finalX < downX) {
                // A closed row dragged left has its margin follow the finger, clamped at
                // -deleteWidth, so dx -250 with deleteWidth 200 gives -200.
                if (-dx >= deleteWidth) {
                    dx = -deleteWidth;
                }

                itemLayoutParams.leftMargin = dx;
                ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0)
                        .setLayoutParams(itemLayoutParams);
                pressed = false;
            } else if (deleteShown && finalX > downX) {
                // 如果已经显示删除按钮了 这从删除按钮开始拖动
                if (dx >= deleteWidth) {
                    dx = deleteWidth;
                }

                // An open row dragged right has its margin start at -deleteWidth and rise with dx,
                // capped at 0. For example, dx 50 with deleteWidth 200 gives -150.
                itemLayoutParams.leftMargin = dx - deleteWidth;

                ((ViewGroup) pointChild.getChildAt(1)).getChildAt(0)
                        .setLayoutParams(itemLayoutParams);
                pressed = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 数据加载完成
     */
    public void loadComplete(boolean hasMore, List<? extends Object> items) {
        // items is not read; only the footer and the loading flag change.
        setHasMoreItems(hasMore);
        setIsLoading(false);
    }

}
