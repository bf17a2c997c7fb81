/*
 * Builds a centred horizontal row in code, with a small progress spinner followed by the loading
 * text and equal padding on all sides.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * Load-more footer given to XRecyclerView.setLoadingMoreFooter: a small spinner and a loading line,
 * built in code.
 */
public class CustomMoreFooter extends LinearLayout {

    public CustomMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding is 12dp in pixels, truncated to int. At density 2.0 it is 24px, and it is
        // also the gap before the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(R.string.paging_loading);
        addView(text);
    }
}
