/*
 * RecyclerView adapter whose list is keyword strings first, then Category items. update swaps in
 * new data and the edit and animation flags; getItemViewType splits positions into type 1 for
 * keywords and type 0 for items, and onBindViewHolder subtracts the keyword count to index items.
 * Row clicks go through the separate listener classes, which call the static callbacks set here,
 * so each callback must be set before its kind of row can be clicked.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.touch.ItemClearListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows keyword header rows followed by Category items. Edit flags and callbacks are
 * static, so they are shared by every instance and the last value set wins.
 */
public class KeywordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> items = new ArrayList<>();
    private Context context;
    private ItemClearListener longPressListener;
    private List<String> keywords = new ArrayList<>();
    /**
     * Boxed flag set by update; bindItem unboxes it, which works because the row count stays zero
     * until update has run.
     */
    private static Boolean editMode;
    /**
     * When true, subscribed items in edit mode play the edit animation on bind.
     */
    private static boolean animateItems;

    static ItemSelectCallback itemSelectCallback;
    static CollectCallback collectCallback;
    static ActionCallback actionCallback;
    static ItemClickCallback itemClickCallback;

    public KeywordListAdapter(Context ctx, ItemClearListener longPressListener) {
        this.context = ctx;
        this.longPressListener = longPressListener;
    }

    /**
     * items must be non-empty, because its first entry is read. A null or empty keywords argument
     * keeps the previous headers, and headers are dropped whenever the first item has subscribed
     * == 0; clear empties that list object itself, which may be one the caller passed in earlier.
     */
    public void update(List<Category> items, List<String> keywords, boolean edit, boolean overlay) {
        this.items = items;
        if (keywords != null && keywords.size() > 0) {
            this.keywords = keywords;
        }
        if (this.items.get(0).subscribed == 0) {
            this.keywords.clear();
        }
        this.editMode = edit;
        this.animateItems = overlay;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; a header differs only in how bindHeader styles
        // it.
        if (viewType == 0) { // normal view
            //inflate your layout and pass it to view holder
            View normalView = LayoutInflater.from(context).inflate(R.layout.item_condition, parent, false);
            return new ItemViewHolder(normalView, longPressListener);
        } else { // header view
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_condition, parent, false);
            return new HeaderViewHolder(headerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Item rows come after the headers, so the keyword count is subtracted. Example: with
            // 4 keywords, position 5 binds item index 1, while the listener still receives 5.
            itemViewHolder.bindItem(items.get(position - keywords.size()), position);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindHeader(keywords.get(position), position);
        }
    }

    /**
     * Positions below the keyword count are headers (the home tab sends four or five fixed titles).
     */
    @Override
    public int getItemViewType(int position) {
        //depending on the position of the item
        //return the view type
        if (position < keywords.size()) {
            return 1;
        }
        return 0;
    }

    public void setItemSelectCallback(ItemSelectCallback callback) {
        this.itemSelectCallback = callback;
    }

    public void setCollectCallback(CollectCallback callback) {
        this.collectCallback = callback;
    }

    @Override
    public int getItemCount() {
        // Example: 4 keywords and 10 items give 14 rows.
        return items.size() + keywords.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView moreIcon;
        ImageView selectIcon;

        public ItemViewHolder(View view, ItemClearListener longPressListener) {
            super(view);
            selectIcon = view.findViewById(R.id.iv_select);
            moreIcon = view.findViewById(R.id.iv_more);
            titleText = view.findViewById(R.id.tv_keywords);
            // The long-press listener is attached once per holder; it may be null, and then the
            // press is only consumed.
            view.setOnLongClickListener(new ItemLongClickListener(this, longPressListener));
        }

        private void bindItem(Category item, int index) {
            titleText.setText(item.name);
            // The more icon marks items that are not subscribed.
            if (item.subscribed == 1) {
                moreIcon.setVisibility(View.GONE);
            } else {
                moreIcon.setVisibility(View.VISIBLE);
            }
            // The animation starts again on every bind of such a row while animateItems stays
            // true.
            if (editMode && item.subscribed == 1) {
                selectIcon.setVisibility(View.VISIBLE);
                // item overlay animation
                if (animateItems) {
                    Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.edit);
                    itemView.startAnimation(animation);
                }
            } else {
                selectIcon.setVisibility(View.GONE);
            }
            // Listeners are recreated on every bind, so they carry this row's current item and
            // adapter position.
            itemView.setOnClickListener(new ItemClickListener(this, item, index));
            selectIcon.setOnClickListener(new FavoriteClickListener(this, item));
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        ImageView moreIcon;
        TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            selectIcon = view.findViewById(R.id.iv_select);
            moreIcon = view.findViewById(R.id.iv_more);
            titleText = view.findViewById(R.id.tv_keywords);
        }

        private void bindHeader(String item, int index) {
            titleText.setText(item);
            // Headers differ from items only in their text color and hidden icons.
            titleText.setTextColor(itemView.getContext().getResources().getColor(R.color.blue_700));
            selectIcon.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            itemView.setOnClickListener(new HeaderClickListener(this, index));
        }
    }

    /**
     * Receives the item whose select icon was tapped.
     */
    public interface CollectCallback {
        void onCollect(Category item);
    }

    /**
     * Receives a subscribed item and its adapter position, headers included.
     */
    public interface ItemSelectCallback {
        void onItemSelect(Category item, int position);
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Receives an item that is not subscribed when its row is tapped.
     */
    public interface ActionCallback {
        void onAction(Category item);
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    /**
     * Receives the adapter position of a tapped header row.
     */
    public interface ItemClickCallback {
        void onItemClick(int index);
    }
}
