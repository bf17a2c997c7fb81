/*
 * Builds a centred horizontal row in code, with a small progress spinner followed by the
 * refreshing text and equal padding on all sides.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * Refresh header given to XRecyclerView.setRefreshHeader: a small spinner and a refreshing line,
 * built in code.
 */
public class CustomRefreshHeader extends LinearLayout {

    public CustomRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding is 12dp in pixels, truncated to int. At density 2.0 it is 24px, and it is
        // also the gap before the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(R.string.ptr_refreshing);
        addView(text);
    }
}
