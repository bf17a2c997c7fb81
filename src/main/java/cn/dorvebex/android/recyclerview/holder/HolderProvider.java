/*
 * Contract pairing a holder with its creation and position-binding callbacks.
 */
package cn.dorvebex.android.recyclerview.holder;

public interface HolderProvider<T> {

  T getHolder();

  void bindPosition(int position);

  void onHolderCreated();
}
