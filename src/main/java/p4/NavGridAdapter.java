/*
 * Grid adapter for navigation modules, with three modes chosen by its state. If subscribeListener
 * is set, every row shows the add mark and a tap subscribes. If not, while editing, rows show the
 * remove mark, a tap unsubscribes, and pressing down starts a drag through dragListener. Otherwise
 * a tap goes to itemClickListener. setData replaces the list and the editing flag and redraws the
 * whole grid. Listeners set later take effect on the next tap, because onClick reads the fields
 * when it runs.
 */
package p4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.Nav;

import java.util.ArrayList;
import java.util.List;

import q4.ItemDragListener;

/**
 * 导航模块网格：已订阅的编辑时显示删除标记、按住拖动；未订阅的点击即订阅。
 */
public class NavGridAdapter extends RecyclerView.Adapter<NavGridAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Nav item, int position);
    }

    public interface SubscribeListener {
        void onSubscribe(Nav item);
    }

    public interface UnsubscribeListener {
        void onUnsubscribe(Nav item);
    }

    private final Context context;
    /** null: rows cannot be dragged */
    private final ItemDragListener dragListener;
    /**
     * Holds the caller's list reference as given; getItemCount treats null as an empty grid.
     */
    private List<Nav> items = new ArrayList<>();
    private boolean editing;
    private ItemClickListener itemClickListener;
    private SubscribeListener subscribeListener;
    private UnsubscribeListener unsubscribeListener;

    public NavGridAdapter(Context context, ItemDragListener dragListener) {
        this.context = context;
        this.dragListener = dragListener;
    }

    /**
     * @param editing  show the remove marks and allow dragging
     * @param animated unused: the grid is redrawn at once
     */
    public void setData(List<Nav> items, boolean editing, boolean animated) {
        // The caller's list is kept as it is, not copied, so later changes to it show at the next
        // redraw.
        this.items = items;
        this.editing = editing;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSubscribeListener(SubscribeListener listener) {
        this.subscribeListener = listener;
    }

    public void setOnUnsubscribeListener(UnsubscribeListener listener) {
        this.unsubscribeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nav_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Nav item = items.get(position);
        holder.name.setText(item.name);
        // Example: not editing and no subscribeListener hides the mark; editing, or any set
        // subscribeListener, shows it.
        holder.mark.setVisibility(editing || subscribeListener != null ? View.VISIBLE : View.GONE);
        // Which icon shows depends only on whether subscribeListener is set, not on the editing
        // flag.
        holder.mark.setImageResource(subscribeListener != null ? R.drawable.ic_nav_add : R.drawable.ic_nav_remove);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after drags or inserts that
                // moved the row since binding.
                int pos = holder.getAdapterPosition();
                // Order of checks: subscribing comes first, then unsubscribing while editing, then
                // a plain item click.
                if (subscribeListener != null) {
                    subscribeListener.onSubscribe(item);
                } else if (editing && unsubscribeListener != null) {
                    unsubscribeListener.onUnsubscribe(item);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, pos);
                }
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on ACTION_DOWN only while editing and only when a dragListener
                // was supplied.
                if (editing && dragListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onDragStart(holder);
                }
                // Returning false leaves the touch unconsumed, so taps still reach the click
                // listener above.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView mark;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_nav_name);
            mark = itemView.findViewById(R.id.iv_nav_mark);
        }
    }
}
