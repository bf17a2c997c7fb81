/*
 * Scroll watcher on the debate detail page that does two jobs. It starts a next-page list fetch
 * when the view reaches its exact bottom and more items exist. It also swaps the header text
 * between the debate title and a fixed default as the title view leaves or re-enters the screen.
 * The submitted field records which text is showing, so each swap runs once per direction.
 */
package cn.dorvebex.android.group.activity;

import android.graphics.Rect;

import androidx.core.widget.NestedScrollView;

class ArgueDetailScrollListener implements NestedScrollView.OnScrollChangeListener {
    final ArgueDetailActivity activity;

    ArgueDetailScrollListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 加载更多
        if (scrollY == v.getChildAt(0).getMeasuredHeight()
                - v.getMeasuredHeight() && this.activity.hasMore) {
            if (this.activity.listTask != null) {
                this.activity.listTask.cancel(true);
            }
            this.activity.listTask = this.activity.new ArgueListTask(
                    "load_more",
                    this.activity.argue.id
            );
            this.activity.listTask.execute();
        }

        // 显示标题样式
        if (scrollY != 0) {
            Rect rect = new Rect();
            // getLocalVisibleRect returns false only when no part of the title view is visible.
            boolean flag = this.activity.titleView.getLocalVisibleRect(rect);
            // Scrolling down with the title fully hidden shows the debate title. Scrolling up once
            // part of it is visible restores the default. Each swap happens only if submitted says
            // the other text is up.
            if (scrollY > oldScrollY && !flag) {
                if (!this.activity.submitted && !flag) {
                    this.activity.setHeaderTitle(this.activity.argue.title);
                    this.activity.submitted = true;
                }
            } else if (scrollY < oldScrollY && this.activity.submitted && flag) {
                this.activity.setHeaderTitle("医辩到底");
                this.activity.submitted = false;
            }
        }
    }
}
