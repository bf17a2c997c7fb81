// Stand-in for the Page library (com.ysnows.page): only what this app calls.
package com.ysnows.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** One of the two pages of a PageContainer. */
public class Page extends FrameLayout {
    public Page(Context context) {
        super(context);
    }

    public Page(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
