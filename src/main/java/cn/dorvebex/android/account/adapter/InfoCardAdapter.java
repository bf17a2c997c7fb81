/*
 * ListView adapter that renders CourseItem entries as item_card_view cards. Each getView call
 * inflates a fresh row and holder instead of reusing the view passed in, then fills three text
 * views from the item at that position.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.course.model.CourseItem;

public class InfoCardAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CourseItem> items;

    private boolean enabled = false;

    public InfoCardAdapter(Context context, ArrayList<CourseItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    /**
     * Only replaces the list reference; a notifyDataSetChanged call is needed for the list to
     * redraw.
     */
    public void setItems(ArrayList<CourseItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The tag is set, but it is never read back here because the incoming view is not reused.
        View rowView = this.inflater.inflate(R.layout.item_card_view, viewGroup, false);
        CardViewHolder holder = new CardViewHolder();
        holder.avatarView = rowView.findViewById(R.id.image);
        holder.titleView = rowView.findViewById(R.id.item_info);
        holder.bodyView = rowView.findViewById(R.id.item_title);
        holder.summaryView = rowView.findViewById(R.id.item_desc);
        rowView.setTag(holder);

        // The mapping crosses the names: title goes to the item_info view, summary to item_title
        // and itemId to item_desc. The image view is looked up but not set.
        CourseItem item = items.get(i);
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.itemId);
        holder.bodyView.setText(item.summary);
        return rowView;
    }

    static class CardViewHolder {
        private ImageView avatarView;
        private TextView titleView;
        private TextView bodyView;
        private TextView summaryView;
    }

}
