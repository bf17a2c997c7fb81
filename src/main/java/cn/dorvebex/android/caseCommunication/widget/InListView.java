/*
 * A ListView that measures its height as its full content height instead of the parent's limit, so
 * it lays out every row and does not scroll on its own.
 */
package cn.dorvebex.android.caseCommunication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InListView extends ListView {

    public InListView(Context context) {
        super(context);
    }

    public InListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so the size must fit the rest.
        // Integer.MAX_VALUE >> 2 is 536870911, which fits and serves as a bound that no content
        // reaches.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
