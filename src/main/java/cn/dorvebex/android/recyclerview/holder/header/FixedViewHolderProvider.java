/*
 * Wraps one prebuilt view, such as a header or footer, in a PositionViewHolder created once in the
 * constructor; the binding and creation callbacks do nothing.
 */
package cn.dorvebex.android.recyclerview.holder.header;

import android.view.View;

import cn.dorvebex.android.recyclerview.holder.HolderProvider;

class FixedViewHolderProvider implements HolderProvider<PositionViewHolder> {

  protected PositionViewHolder holder;

  protected FixedViewHolderProvider(View itemView) { holder = new PositionViewHolder(itemView); }

  @Override
  public PositionViewHolder getHolder() {
    return holder;
  }

  @Override
  public void bindPosition(int position) {

  }

  @Override
  public void onHolderCreated() {

  }
}
