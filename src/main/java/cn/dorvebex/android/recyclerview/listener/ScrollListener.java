/*
 * Callbacks carrying RecyclerView scroll state changes and scroll offsets.
 */
package cn.dorvebex.android.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollListener {
  void onScrollStateChanged(RecyclerView rv, int newState);
  void onScrolled(RecyclerView rv, int dx, int dy);
}
