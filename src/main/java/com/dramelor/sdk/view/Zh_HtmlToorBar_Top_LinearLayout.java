/*
 * Top toolbar that appends each supplied view directly as a child, in list order. Every view must
 * be a TextView because of the cast, and there is no separate handling for an empty list.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class Zh_HtmlToorBar_Top_LinearLayout extends LinearLayout {

    public Context mContext;
    public GetViewList getViewList;

    public Zh_HtmlToorBar_Top_LinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public Zh_HtmlToorBar_Top_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public Zh_HtmlToorBar_Top_LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Appends on every call, so calling it twice adds the views again after the first set.
     */
    public void setGetViewList(GetViewList getViewList) {
        this.getViewList = getViewList;
        for (int i = 0; i < getViewList.getListView().size(); i++) {
            addView((TextView) getViewList.getListView().get(i));
        }
    }

    public interface GetViewList {
        public List<View> getListView();
    }
}
