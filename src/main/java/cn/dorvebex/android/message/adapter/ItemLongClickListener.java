package cn.dorvebex.android.message.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final MessageItemHolder owner;

    ItemLongClickListener(MessageItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        SectionAdapter.SectionItemListener listener = owner.adapter.getClickListener();
        if (listener != null) {
            return listener.onItemLongClick(owner.holderView.getDataPosition());
        }
        // Without a listener, returning false reports the long click as not consumed.
        return false;
    }
}
