/*
 * Callback for RecyclerView item clicks and long presses; each call carries the RecyclerView, the
 * item view and its adapter position.
 */
package cn.dorvebex.android.support.recyclerview.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 条目的点击与长按
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position);

    void onItemLongClick(RecyclerView parent, View view, int position);
}
