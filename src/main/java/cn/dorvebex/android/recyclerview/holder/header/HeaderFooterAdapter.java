/*
 * Base RecyclerView adapter that places an optional header view before the subclass's data rows
 * and an optional footer view after them. onCreateViewHolder asks createProvider for a
 * HolderProvider and stores it on the item view's tag. createProvider returns fixed providers for
 * the header and footer types and subclass providers for everything else. onBindViewHolder reads
 * the provider back from the tag and passes it the row's position shifted past the header.
 * Subclasses supply counts and view types in data-position terms.
 */
package cn.dorvebex.android.recyclerview.holder.header;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.recyclerview.holder.HolderProvider;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<PositionViewHolder> {

  private View headerView;
  private View footerView;
  /**
   * Count of non-null fixed views, 0 to 2, computed once in the constructor.
   */
  private int extraCount;

  protected HeaderFooterAdapter(View headerView, View footerView) {
    this.headerView = headerView;
    this.footerView = footerView;
    extraCount += hasHeader() ? 1 : 0;
    extraCount += hasFooter() ? 1 : 0;
  }

  @TargetApi(4)
  @Override
  public void onBindViewHolder(PositionViewHolder holder, int position) {
    // The tag was set in onCreateViewHolder, so each holder arriving here carries its provider.
    // Fixed rows also get a shifted position: with a header and 3 data rows, the header gets -1
    // and the footer at adapter position 4 gets 3.
    HolderProvider<PositionViewHolder> provider = (HolderProvider<PositionViewHolder>) holder.itemView.getTag(R.id.tag_view_holder);
    int dataPosition = toDataPosition(position);
    provider.bindPosition(dataPosition);
    holder.setPosition(dataPosition);
  }

  public abstract int getDataCount();

  public HolderProvider<PositionViewHolder> createProvider(int viewType) {
    HolderProvider<PositionViewHolder> provider = null;
    // 30339 is the header view type, 30340 the footer view type
    switch (viewType) {
      case 30339:
        provider = new FixedViewHolderProvider(headerView);
        break;
      case 30340:
        provider = new FixedViewHolderProvider(footerView);
        break;
      default:
        provider = createDataProvider(viewType);
        break;
    }

    return provider;
  }

  public abstract HolderProvider<PositionViewHolder> createDataProvider(int viewType);

  public boolean hasFooter() {
    return footerView != null;
  }

  public boolean hasHeader() {
    return headerView != null;
  }

  /**
   * Shifts by one only when a header exists: with a header, adapter position 3 becomes data
   * position 2; without one it stays 3.
   */
  public int toDataPosition(int position) {
    return hasHeader() ? position - 1 : position;
  }

  @TargetApi(4)
  @Override
  public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    HolderProvider<PositionViewHolder> provider = createProvider(viewType);
    PositionViewHolder holder = provider.getHolder();
    holder.itemView.setTag(R.id.tag_view_holder, provider);
    provider.onHolderCreated();

    return holder;
  }

  @Override
  public int getItemCount() {
    return getDataCount() + extraCount;
  }

  @Override
  public int getItemViewType(int position) {
    // The header check runs first, so with no data rows and both views, the header is position 0
    // and the footer is position 1.
    if (headerView != null && position == 0) return 30339;
    //如果有footerView，且当前是最后一个位置,直接返回footer的类型
    if (footerView != null && getItemCount() - 1 == position) {
      return 30340;
    }
    // Only data rows reach the subclass, already converted to data positions.
    return getDataViewType(toDataPosition(position));
  }

  public abstract int getDataViewType(int position);
}
