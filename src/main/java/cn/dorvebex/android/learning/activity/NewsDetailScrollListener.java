/*
 * Reacts to scrolling of the news detail page in two ways. Reaching the bottom loads the next page
 * of comments. The scroll direction, together with whether commentHeader is on screen, slides
 * commentButton in or out. activity.bottomBarShown tracks the bar so that each slide runs only
 * once per change.
 */
package cn.dorvebex.android.learning.activity;

import android.graphics.Rect;

import androidx.core.widget.NestedScrollView;

import cn.dorvebex.android.common.util.AppUtils;

class NewsDetailScrollListener implements NestedScrollView.OnScrollChangeListener {
    final NewsDetailActivity activity;
    NewsDetailScrollListener(NewsDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        // 已经滚至底部时加载下一页
        if (y == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
            // Reached only when y exactly equals the child's height minus the viewport height; for
            // example 2400 − 1800 = 600, so y 600 triggers and y 599 does not.
            if (activity.hasMore) {
                if (activity.commentListTask != null) {
                    activity.commentListTask.cancel(true);
                }
                // Each load-more replaces any pending comment task and passes the activity's
                // current user, content id and sort order.
                activity.commentListTask = activity.new CommentListTask("load_more", activity.userId, activity.contentId, activity.sortOrder);
                activity.commentListTask.execute();
            }
        }

        // At y 0 the bar's state is left as it is.
        if (y != 0) {
            // 锚点视图是否在可视范围内
            Rect localRect = new Rect();
            boolean inputVisible = activity.commentHeader.getLocalVisibleRect(localRect);
            // Scrolling down with the header hidden shows the bar; scrolling up hides it only
            // while the header is visible; an unchanged y does neither.
            if (y > oldY && inputVisible == false) {
                // 向下滚动且锚点视图不可见时，滑入底部栏
                if (activity.bottomBarShown == false && inputVisible == false) {
                    AppUtils.slideInView(activity.commentButton, NewsDetailActivity.interpolator);
                    activity.bottomBarShown = true;
                }
            } else if (y < oldY) {
                // 向上滚动且锚点视图可见时，滑出底部栏
                if (activity.bottomBarShown && inputVisible) {
                    AppUtils.slideOutInvisible(activity.commentButton, NewsDetailActivity.interpolator);
                    activity.bottomBarShown = false;
                }
            }
        }
    }
}
