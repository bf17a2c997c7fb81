/*
 * Feeds a ListView with recommendation entries of two row kinds, normal items and a refresh tip,
 * told apart by the entry's info_type. Normal rows show title, a source (publisher, else category
 * name) and an optional thumbnail, and report taps on the row and on the more button separately;
 * the tip row reports only row taps. The list is never null, because both the field initialiser
 * and setData fall back to an empty list, and setData does not notify the view.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.RecommendAi;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页"推荐"：每条推荐显示标题、来源、缩略图和"更多"（不感兴趣/举报）；刷新提示单独一行。
 */
public class RecommendAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, int position);
    }

    private final Context context;
    private ArrayList<RecommendAi> items = new ArrayList<>();
    private OnItemClickListener itemListener;
    private OnMoreClickListener moreListener;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<RecommendAi> items) {
        // Null becomes an empty list so getCount and the other lookups never need a null check.
        this.items = items == null ? new ArrayList<RecommendAi>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemListener = l;
    }

    public void setOnMoreClickListener(OnMoreClickListener l) {
        moreListener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the entries' own id values rather than positions.
        return items.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds let the ListView recycle tip views only into tip rows and item views only into
        // item rows; getItemViewType returns 0 or 1 to match.
        return 2;
    }

    /** 1: the refresh tip (info_type refresh_location_tip) that marks where the last refresh's items end; 0: an item. */
    @Override
    public int getItemViewType(int position) {
        // equals is called on the constant, so a null info_type counts as a normal item.
        return RecommendAi.INFO_TYPE_REFRESH_LOCATION_TIP.equals(items.get(position).info_type) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) { // its own row (上次看到这里，点击刷新); a tap reloads the list
            // Because the tip has its own view type, a recycled convertView here always comes from
            // a tip row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_learning_list_6, parent, false);
            }
            convertView.setOnClickListener(v -> {
                if (itemListener != null) {
                    // Tip taps go to the same item listener as normal rows, carrying the tip's
                    // position.
                    itemListener.onItemClick(position);
                }
            });
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_item, parent, false);
        }
        // Source text prefers publisher and falls back to category_name when publisher is empty.
        RecommendAi item = items.get(position);
        ((TextView) convertView.findViewById(R.id.recommend_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.recommend_source)).setText(TextUtils.isEmpty(item.publisher) ? item.category_name : item.publisher);
        ImageView thumb = convertView.findViewById(R.id.recommend_thumb);
        // Visibility set both ways because row views are recycled between entries with and without
        // thumbnails.
        if (TextUtils.isEmpty(item.thumb)) {
            thumb.setVisibility(View.GONE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.thumb, thumb);
        }
        convertView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(position);
            }
        });
        // The more button passes the tapped button view along with the position.
        convertView.findViewById(R.id.recommend_more).setOnClickListener(v -> {
            if (moreListener != null) {
                moreListener.onMoreClick(v, position);
            }
        });
        return convertView;
    }
}
