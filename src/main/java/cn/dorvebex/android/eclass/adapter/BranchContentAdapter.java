/*
 * Renders a channel list of content rows, optionally preceded by a single recommendation header
 * row. The adapter-wide type decides how rows look: type 3 shows the content text and an attention
 * button, type 2 shows an order button unless the item's own type is 1, and other types show
 * neither button. Taps on rows, their buttons and the header's refresh icon go through
 * ClickForwarder to whichever listener the host has set, with positions already shifted past the
 * header.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.eclass.model.BranchRecommend;
import cn.dorvebex.android.eclass.util.ImageLoader;

import java.util.ArrayList;

/**
 * 学科频道与精彩回顾的列表。type：2 视频（可预约），3 专题（可关注），4 回顾。
 * 有编辑推荐时列表前多一行推荐，带“换一批”按钮。
 */
public class BranchContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the index into items, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(int position);
    }

    /**
     * Gets the tapped refresh icon view rather than a position.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View refreshIcon);
    }

    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_ITEM = 0;

    private final Context context;
    /**
     * Applies to every row; each item's own type field is a separate value.
     */
    private int type;
    private ArrayList<BranchContent> items;
    private ArrayList<BranchRecommend> recommends;
    /**
     * Maximum number of names shown in the header; zero or negative means all of them.
     */
    private int recommendLimit;
    private OnItemClickListener itemClickListener;
    private OnOrderClickListener orderClickListener;
    private OnAttentionClickListener attentionClickListener;
    private OnMoreClickListener moreClickListener;

    public BranchContentAdapter(Context context, int type, ArrayList<BranchContent> items) {
        this.context = context;
        this.type = type;
        this.items = items;
    }

    /**
     * Replaces both type and list and redraws everything; the list is held by reference.
     */
    public void updateData(int type, ArrayList<BranchContent> items) {
        this.type = type;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Same as updateData.
     */
    public void setData(int type, ArrayList<BranchContent> items) {
        updateData(type, items);
    }

    /**
     * Passing null or an empty list removes the header row on the next redraw.
     */
    public void setRecommends(ArrayList<BranchRecommend> recommends, int limit) {
        this.recommends = recommends;
        this.recommendLimit = limit;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        orderClickListener = listener;
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        attentionClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    /**
     * The header is either 0 or 1 rows, so item positions shift by at most one.
     */
    private int headerCount() {
        return recommends == null || recommends.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 4 recommends and 10 items give 11 rows; null items and no recommends give 0.
        return headerCount() + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when recommends exist.
        return position < headerCount() ? TYPE_RECOMMEND : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_RECOMMEND) {
            return new RecommendHolder(inflater.inflate(R.layout.eclass_recommend_header, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.eclass_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendHolder) {
            RecommendHolder h = (RecommendHolder) holder;
            // Cleared first because a recycled header still holds the names from its last bind.
            h.listLayout.removeAllViews();
            // Example: with 8 recommends, limit 3 shows 3, limit 0 shows all 8, and limit 12 is
            // capped at 8.
            int count = Math.min(recommends.size(), recommendLimit > 0 ? recommendLimit : recommends.size());
            for (int i = 0; i < count; i++) {
                TextView name = new TextView(context);
                name.setText(recommends.get(i).name);
                h.listLayout.addView(name);
            }
            // Action 3 ignores the position and passes the tapped view instead, so -1 is never
            // read.
            h.refreshView.setOnClickListener(new ClickForwarder(this, -1, 3));
            return;
        }
        // Example: with a header, adapter position 3 maps to items index 2.
        final int index = position - headerCount();
        BranchContent item = items.get(index);
        ItemHolder h = (ItemHolder) holder;
        h.titleView.setText(item.title);
        // Type 3 rows show the content text; other rows join expert name and hospital with a
        // space.
        h.expertView.setText(type == 3 ? item.content : item.expert_name + " " + item.hospital);
        h.timeView.setText(item.start_time);
        ImageLoader.load(context, item.wap_pic, h.coverView, R.drawable.placeholder);
        // The order button shows only in type 2 lists and only for items whose own type is not 1.
        h.orderView.setVisibility(type == 2 && item.type != 1 ? View.VISIBLE : View.GONE);
        // order_state 1 reads as booked and any other value as not booked; the text is set even
        // when the view is hidden.
        h.orderView.setText(item.order_state == 1 ? "已预约" : "预约");
        h.attentionView.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        h.attentionView.setText(item.attention_state == 1 ? "已关注" : "关注");
        // Fresh forwarders on each bind let recycled rows report their current index.
        h.itemView.setOnClickListener(new ClickForwarder(this, index, 0));
        h.orderView.setOnClickListener(new ClickForwarder(this, index, 1));
        h.attentionView.setOnClickListener(new ClickForwarder(this, index, 2));
    }

    /** 把行内点击交给对应的监听：0 行，1 预约，2 关注，3 换一批 */
    static class ClickForwarder implements View.OnClickListener {
        final BranchContentAdapter adapter;
        final int position;
        final int action;

        ClickForwarder(BranchContentAdapter adapter, int position, int action) {
            this.adapter = adapter;
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Only the listener matching the action fires; if it is unset, the tap is a no-op.
            if (action == 0 && adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(position);
            } else if (action == 1 && adapter.orderClickListener != null) {
                adapter.orderClickListener.onOrderClick(position);
            } else if (action == 2 && adapter.attentionClickListener != null) {
                adapter.attentionClickListener.onAttentionClick(position);
            } else if (action == 3 && adapter.moreClickListener != null) {
                adapter.moreClickListener.onMoreClick(v);
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;
        final TextView expertView;
        final TextView timeView;
        final TextView orderView;
        final TextView attentionView;

        ItemHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_cover);
            titleView = view.findViewById(R.id.tv_title);
            expertView = view.findViewById(R.id.tv_expert);
            timeView = view.findViewById(R.id.tv_time);
            orderView = view.findViewById(R.id.tv_order);
            attentionView = view.findViewById(R.id.tv_attention);
        }
    }

    static class RecommendHolder extends RecyclerView.ViewHolder {
        final LinearLayout listLayout;
        final ImageView refreshView;

        RecommendHolder(View view) {
            super(view);
            listLayout = view.findViewById(R.id.recommend_list);
            refreshView = view.findViewById(R.id.iv_refresh);
        }
    }
}
