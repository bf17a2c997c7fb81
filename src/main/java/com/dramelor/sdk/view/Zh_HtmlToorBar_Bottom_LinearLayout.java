/*
 * Bottom toolbar that puts each supplied view into its own equal-width cell and centers it there.
 * When the supplier returns null or an empty list, the whole bar is hidden instead.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class Zh_HtmlToorBar_Bottom_LinearLayout extends LinearLayout {

    public Context mContext;
    public GetViewList getViewList;

    public Zh_HtmlToorBar_Bottom_LinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public Zh_HtmlToorBar_Bottom_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public Zh_HtmlToorBar_Bottom_LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Each call appends new cells without removing old ones, and getListView is called on every
     * pass through the loop, so it should return the same list each time.
     */
    public void setGetViewList(GetViewList getViewList) {
        this.getViewList = getViewList;
        if (getViewList.getListView() != null && getViewList.getListView().size() != 0) {
            // each view gets an equal-weight cell and is centered inside it
            for (int i = 0; i < getViewList.getListView().size(); i++) {
                FrameLayout frameLayout = new FrameLayout(mContext);
                // Width 0 with weight 1 splits the bar evenly; three views each get one third of
                // the width.
                frameLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                View view = getViewList.getListView().get(i);
                frameLayout.addView(view);
                // After addView, FrameLayout has given the child FrameLayout params, so the cast
                // holds and the gravity centers the view in its cell.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                addView(frameLayout);
            }
        }else{
            Zh_HtmlToorBar_Bottom_LinearLayout.this.setVisibility(View.GONE);
        }
    }

    public interface GetViewList {
        public List<View> getListView();
    }
}
