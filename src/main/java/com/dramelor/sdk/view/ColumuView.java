/*
 * Lays out one column vertically: a title line with its name, then a list of its contents shown
 * through a DownloadAdapter.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DownloadAdapter;

import com.dramelor.sdk.entry.Content;

import java.util.List;

/**
 * One column of an issue: its name and its contents; a tap opens a content.
 */
public class ColumuView extends LinearLayout {
    public ColumuView(Context context, List<Content> list, String name, RecyclerView.RecycledViewPool pool) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(name);
        addView(title);
        RecyclerView recyclerView = new RecyclerView(context);
        // The pool is passed in so the lists of several columns can share row views instead of
        // each keeping its own.
        recyclerView.setRecycledViewPool(pool);
        // With nested scrolling off, this list leaves scrolling to the view that holds the
        // columns.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new DownloadAdapter(context, list));
        addView(recyclerView);
    }
}
