/*
 * Adapts a list of SectionItem entries into section header rows and message rows, placed between
 * the header and footer views that HeaderFooterAdapter handles. Each item's type picks its holder,
 * and the holders read items back through getItems at bind time. Click handling goes to one
 * SectionItemListener, which receives data positions.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.recyclerview.holder.HolderProvider;
import cn.dorvebex.android.recyclerview.holder.header.HeaderFooterAdapter;
import cn.dorvebex.android.recyclerview.holder.header.PositionViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionAdapter extends HeaderFooterAdapter {

    private ArrayList<SectionItem> items;
    private Context context;
    private SectionItemListener clickListener;

    public static class SectionItem implements Serializable {
        public String title;
        public int count;
        public int type;

        public MessageData message;
    }

    public interface SectionItemListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public SectionAdapter(Context context, ArrayList<SectionItem> items, View header, View footer) {
        super(header, footer);
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<SectionItem> items) {
        this.items = items;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so no data rows are requested until setItems supplies one.
        return items == null ? 0 : items.size();
    }

    @Override
    public HolderProvider<PositionViewHolder> createDataProvider(int viewType) {
        HolderProvider<PositionViewHolder> provider;
        switch (viewType) {
            // Type 0 gives a section header and type 1 a message row. Any other type yields null.
            case 0:
                provider = new SectionHeaderHolder(context, this);
                break;
            case 1:
                provider = new MessageItemHolder(context, this);
                break;
            default:
                provider = null;
        }
        return provider;
    }

    @Override
    public int getDataViewType(int position) {
        // The stored type must be 0 or 1 to match the cases in createDataProvider.
        return this.items.get(position).type;
    }

    public ArrayList<SectionItem> getItems() {
        return items;
    }

    public SectionItemListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(SectionItemListener clickListener) {
        this.clickListener = clickListener;
    }
}
