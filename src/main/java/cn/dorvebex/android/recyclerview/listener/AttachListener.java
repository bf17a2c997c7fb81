/*
 * Callbacks for a RecyclerView being attached or detached.
 */
package cn.dorvebex.android.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface AttachListener {
  void onAttached(RecyclerView view);
  void onDetached(RecyclerView view);
}
