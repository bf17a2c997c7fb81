/*
 * Adapter that shows MeetingItem rows with a title and date, plus an image only when built with
 * listType 1 and given an ImageLoader. Callers build it with the list type, then call
 * setImageLoader, setOnItemClickListener and setData. setData only swaps the list reference and
 * does not call notifyDataSetChanged. Clicks pass the row position to the listener.
 */
package cn.dorvebex.android.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.meeting.model.MeetingItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会议详情分栏列表：标题、日期，listType 为 1 时带图片
 */
public class MeetingItemAdapter extends RecyclerView.Adapter<MeetingItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Fixed at construction, so one adapter never switches between image and text-only layouts.
     */
    private final int listType;
    private List<MeetingItem> items;
    private ImageLoader imageLoader;
    private OnItemClickListener listener;

    public MeetingItemAdapter(int listType) {
        this.listType = listType;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MeetingItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, counts as zero rows, so onBindViewHolder never
        // reads it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_detail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MeetingItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.dateView.setText(item.date);
        // Both conditions must hold to show the image. Otherwise the view is set to GONE, so a
        // recycled holder never keeps an image from an earlier bind.
        if (listType == 1 && imageLoader != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.image, holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so a listener set after binding still gets the
        // click. If none is set, clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView dateView;
        final ImageView imageView;

        Holder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            dateView = view.findViewById(R.id.tv_date);
            imageView = view.findViewById(R.id.iv_image);
        }
    }
}
