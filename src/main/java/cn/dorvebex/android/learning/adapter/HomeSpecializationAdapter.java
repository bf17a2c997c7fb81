/*
 * Shows a flat list of HomeSpecialization entries, each row with a title (falling back to name),
 * an image (thumb, else image) and an optional action button. The button's kind is chosen per item
 * from its fields: a live class gets reserve, a person with a real name gets attention, an
 * organisation gets follow, and each kind reports its position to its own listener. updateItems
 * swaps the list and refreshes the view.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.HomeSpecialization;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 专科分类页列表（直播、会议、资讯、专家、指南、病例、知识库、品牌、公式、专栏）：
 * 标题、图片、副标题；直播可预约，专家可关注，品牌可关注。
 */
public class HomeSpecializationAdapter extends RecyclerView.Adapter<HomeSpecializationAdapter.RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnReserveClickListener {
        void onReserveClick(int position);
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(int position);
    }

    public interface OnFollowClickListener {
        void onFollowClick(int position);
    }

    private final Context context;
    private ArrayList<HomeSpecialization> items;
    private int userType;
    private OnItemClickListener itemListener;
    private OnReserveClickListener reserveListener;
    private OnAttentionClickListener attentionListener;
    private OnFollowClickListener followListener;

    public HomeSpecializationAdapter(Context context, ArrayList<HomeSpecialization> items) {
        this.context = context;
        this.items = items;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void updateItems(ArrayList<HomeSpecialization> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemListener = l;
    }

    public void setOnReserveClickListener(OnReserveClickListener l) {
        reserveListener = l;
    }

    public void setOnAttentionClickListener(OnAttentionClickListener l) {
        attentionListener = l;
    }

    public void setOnFollowClickListener(OnFollowClickListener l) {
        followListener = l;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.home_specialization_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        HomeSpecialization item = items.get(position);
        // An empty or null title falls back to name.
        holder.title.setText(TextUtils.isEmpty(item.title) ? item.name : item.title);
        // thumb wins over image; if both are empty the image view is hidden.
        String url = !TextUtils.isEmpty(item.thumb) ? item.thumb : item.image;
        if (TextUtils.isEmpty(url)) {
            // Visibility is set both ways since recycled rows may have hidden or shown the image
            // for an earlier item.
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, holder.image);
        }
        final int clicked = position;
        // Row taps and button taps use separate listeners; the clickable button takes its own tap,
        // so it does not also fire the row listener.
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(clicked);
            }
        });
        // Checks run in order and the first match wins: an item with eClass_type above 0 is a
        // reservation row even if it also has userid and real_name.
        if (item.eClass_type > 0) {
            holder.action.setVisibility(View.VISIBLE);
            // order_state 1 shows the reserved label; any other value shows the reserve prompt.
            holder.action.setText(item.order_state == 1 ? "已预约" : "预约");
            holder.action.setOnClickListener(v -> {
                if (reserveListener != null) {
                    reserveListener.onReserveClick(clicked);
                }
            });
        } else if (item.userid > 0 && !TextUtils.isEmpty(item.real_name)) {
            // Reached only when eClass_type is 0 or less; needs both a positive userid and a
            // non-empty real_name.
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(item.is_attention == 1 ? "已关注" : "关注");
            holder.action.setOnClickListener(v -> {
                if (attentionListener != null) {
                    attentionListener.onAttentionClick(clicked);
                }
            });
        } else if (!TextUtils.isEmpty(item.org_cnname)) {
            // Organisation rows are recognised only by a non-empty org_cnname and read is_focus
            // rather than is_attention.
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(item.is_focus == 1 ? "已关注" : "关注");
            holder.action.setOnClickListener(v -> {
                if (followListener != null) {
                    followListener.onFollowClick(clicked);
                }
            });
        } else {
            // Hidden explicitly so a recycled row does not keep an earlier item's button; a gone
            // view takes no taps, so its old listener cannot fire.
            holder.action.setVisibility(View.GONE);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final TextView action;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            image = view.findViewById(R.id.item_image);
            action = view.findViewById(R.id.item_action);
        }
    }
}
