/*
 * Holder that keeps the data position HeaderFooterAdapter assigned at the last bind, along with
 * the cached view lookups it inherits.
 */
package cn.dorvebex.android.recyclerview.holder.header;

import android.view.View;

import cn.dorvebex.android.recyclerview.holder.SparseViewHolder;

public class PositionViewHolder extends SparseViewHolder {

  private int position;

  public PositionViewHolder(View itemView) { super(itemView); }

  public int getDataPosition() {
    return position;
  }

  protected void setPosition(int position) {
    this.position = position;
  }
}
