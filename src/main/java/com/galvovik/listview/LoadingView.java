package com.galvovik.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * Footer the paging lists show while more pages may exist: a small spinner and a loading line.
 * Its id, loading_footer, is how the lists tell whether it is attached.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setId(R.id.loading_footer);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(R.string.paging_loading);
        addView(text);
    }
}
