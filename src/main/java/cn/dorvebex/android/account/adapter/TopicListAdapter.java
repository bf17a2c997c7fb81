/*
 * ListView adapter that shows ActionFeed entries in recycled topic_item rows. Each row's title
 * holds the feed date, and two other views hold the content and time from feedInfo. The view
 * holder is created once per inflated row and kept in the view's tag, so later calls with a
 * recycled view only rebind the text.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.ActionFeed;

public class TopicListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ActionFeed> items;

    private boolean compact = false;

    public TopicListAdapter(Context context, ArrayList<ActionFeed> items, boolean compact) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.compact = compact;
    }

    /**
     * Only swaps the list reference; the caller has to call notifyDataSetChanged for the ListView
     * to redraw.
     */
    public void setItems(ArrayList<ActionFeed> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null ? 0 : items.size();
    }

    /**
     * Rows are read by position from items; no item object or id is exposed to the ListView.
     */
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
        TopicViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.topic_item, viewGroup, false);
            holder = new TopicViewHolder();
            holder.titleView = view.findViewById(R.id.item_title);
            holder.tagView = view.findViewById(R.id.item_info);
            holder.infoView = view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            holder = (TopicViewHolder) view.getTag();
        }
        ActionFeed actionFeed = items.get(i);
        holder.titleView.setText(actionFeed.date);
        if(actionFeed.feedInfo!=null){
            holder.infoView.setText(actionFeed.feedInfo.time);
            holder.tagView.setText(actionFeed.feedInfo.content);
        } else {
            holder.infoView.setText(null);
            holder.tagView.setText(null);
        }
        return view;
    }

    static class TopicViewHolder {
        private TextView titleView;
        private TextView tagView;
        private TextView infoView;
    }

}
