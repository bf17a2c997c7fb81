/*
 * ViewHolder that caches findViewById results per id in a SparseArray created on first lookup, so
 * later lookups of the same id skip the view tree search.
 */
package cn.dorvebex.android.recyclerview.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SparseViewHolder extends RecyclerView.ViewHolder {

  private SparseArray<View> viewCache = null;

  public SparseViewHolder(View itemView) { super(itemView); }

  public <T> T getView(int viewId, Class<T> clazz) {
    View target = findCachedView(viewId);
    if (target == null) return null;
    return (T) target;
  }

  /**
   * A null result is not stored, so an id missing from itemView is searched for again on each
   * call.
   */
  public <T extends View> T findCachedView(int viewId) {
    if (viewCache == null) {
      viewCache = new SparseArray<View>();
    }
    T view;
    View temp = viewCache.get(viewId);
    if (temp != null) {
      view = (T) temp;
    } else {
      temp = itemView.findViewById(viewId);
      if (temp == null) return null;
      viewCache.put(viewId, temp);
      view = (T) temp;
    }
    return view;
  }
}
