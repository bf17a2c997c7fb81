/*
 * Touch-driven state machine over a header view that starts at zero height. onTouchEvent moves the
 * state among DONE, PULL, RELEASE and REFRESHING based on the drag distance, and every change goes
 * through updateHeader, which resizes the header and picks its spinner and text from the state.
 * While REFRESHING, moves are ignored until onRefreshComplete, reset or onLoadMoreComplete sets
 * the state back to DONE.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * ListView with pull-to-refresh: dragging down at the top opens a header, and releasing it past
 * its full height calls the OnRefreshListener. The header stays open until onRefreshComplete.
 * It is the list's first header, so item positions count it, as the lists' listeners do
 * (position - 1 with no header of their own, position - 2 with one).
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener2 extends OnRefreshListener {
    }

    public interface RefreshListener extends OnRefreshListener {
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private LinearLayout header;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int state = DONE;
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The header's full height is 50dp in pixels. It is the pull needed to reach RELEASE and
        // the height held while refreshing, and a fifth of it pads the text away from the spinner.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(headerHeight / 5, 0, 0, 0);
        header.addView(headerText);
        // Starting at height 0 means the header takes no room until it is pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header with null data.
        addHeaderView(header, null, false);
        // Applies the closed look: the state is DONE and the height is 0, so both the spinner and
        // the text are hidden.
        updateHeader(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag counts only if it begins while position 0, the header, is visible; -1
                // means no start point.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == REFRESHING) {
                    break;
                }
                // A drag that began lower in the list takes its start point once the list reaches
                // the top.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                // The header opens by half the finger distance. Example: a 240px drag gives a pull
                // of 120, and with a 100px header (50dp at density 2) that means RELEASE.
                int pull = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
                if (pull > 0 && getFirstVisiblePosition() == 0) {
                    state = pull >= headerHeight ? RELEASE : PULL;
                    updateHeader(pull);
                    // Keeps the list pinned at its top and consumes the move, so the list does not
                    // scroll while the header stretches.
                    setSelection(0);
                    return true;
                } else if (state != DONE) {
                    state = DONE;
                    updateHeader(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a release past full height starts a refresh, and the header is then held at
                // full height with the spinner shown.
                if (state == RELEASE) {
                    state = REFRESHING;
                    updateHeader(headerHeight);
                    // Without a listener the header still stays in the refreshing state until
                    // onRefreshComplete is called.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL) {
                    state = DONE;
                    updateHeader(0);
                }
                break;
        }
        // The event also goes to ListView, except for moves consumed above.
        return super.onTouchEvent(ev);
    }

    private void updateHeader(int height) {
        // The cast holds because init always sets AbsListView.LayoutParams on the header.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        // The state must be set before this is called, because the spinner and text are chosen
        // from it.
        headerProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        headerText.setVisibility(height > 0 ? VISIBLE : GONE); // closed, the header wraps nothing: no room, no word
        headerText.setText(state == RELEASE ? R.string.ptr_release_to_refresh
                : state == REFRESHING ? R.string.ptr_refreshing : R.string.ptr_pull_to_refresh);
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        state = DONE;
        updateHeader(0);
    }

    /**
     * Both reset and onLoadMoreComplete just close the header in the same way as
     * onRefreshComplete.
     */
    public void reset() {
        onRefreshComplete();
    }

    public void onLoadMoreComplete() {
        onRefreshComplete();
    }
}
