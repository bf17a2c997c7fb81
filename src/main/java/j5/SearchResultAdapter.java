/*
 * Shows combined search results as one list built from three sources in a fixed order: suggested
 * keywords, promotion ads, then result items. getItems rebuilds that joined array on every call,
 * and both getItemCount and onBindViewHolder index into it, so row positions match whatever lists
 * are set at that moment. Every row uses one layout and is set up by the runtime type of its
 * entry; a suggestion tap returns the keyword, any other tap returns the row position, which
 * getItems can resolve.
 */
package j5;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.search.model.SearchAllItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 综合检索结果：先是联想词（每词一行），再是推广广告，最后是结果项；getItems 与行号一一对应。
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSuggestClickListener {
        void onSuggestClick(String keyword);
    }

    private final Context context;
    /**
     * dataList, suggestions and promotionAds may each be null, and a null list adds no rows.
     */
    private ArrayList<SearchAllItem> dataList;
    private String keyword;
    /** 广告图宽度（像素） */
    private final int imageWidth;
    private String channel;
    private ArrayList<String> suggestions;
    private ArrayList<PromotionAd> promotionAds;
    private OnItemClickListener itemClickListener;
    private OnSuggestClickListener suggestClickListener;

    public SearchResultAdapter(Context context, ArrayList<SearchAllItem> dataList, String keyword, int imageWidth) {
        this.context = context;
        this.dataList = dataList;
        this.keyword = keyword;
        this.imageWidth = imageWidth;
    }

    public void setData(ArrayList<SearchAllItem> dataList, String keyword) {
        this.dataList = dataList;
        this.keyword = keyword;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
    }

    public void setPromotionAds(ArrayList<PromotionAd> promotionAds) {
        this.promotionAds = promotionAds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSuggestClickListener(OnSuggestClickListener listener) {
        this.suggestClickListener = listener;
    }

    /**
     * The rows in order: suggestion strings, then PromotionAd, then SearchAllItem.
     */
    public Object[] getItems() {
        // Example: 2 suggestions, 1 ad and 5 results give 8 entries, where positions 0 and 1 are
        // the suggestions, 2 is the ad and 3 is the first result.
        ArrayList<Object> items = new ArrayList<>();
        if (suggestions != null) {
            items.addAll(suggestions);
        }
        if (promotionAds != null) {
            items.addAll(promotionAds);
        }
        if (dataList != null) {
            items.addAll(dataList);
        }
        return items.toArray();
    }

    @Override
    public int getItemCount() {
        // The count always equals the length of the joined array, so it follows any list set since
        // the last call.
        return getItems().length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_all, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Object item = getItems()[position];
        // Image and type label are reset first because holders are recycled; only the ad branch
        // shows the image, and only ads or group-leading results set the label.
        holder.image.setVisibility(View.GONE);
        holder.type.setText("");
        if (item instanceof String) {
            holder.title.setText("您是不是要找：" + item);
        } else if (item instanceof PromotionAd) {
            PromotionAd ad = (PromotionAd) item;
            holder.title.setText(ad.advert_title);
            holder.type.setText("广告");
            if (!TextUtils.isEmpty(ad.advert_img)) {
                holder.image.setVisibility(View.VISIBLE);
                // The width goes onto the layout params before loading, so the ad image takes
                // imageWidth pixels.
                holder.image.getLayoutParams().width = imageWidth;
                ImageLoader.getInstance().displayImage(ad.advert_img, holder.image);
            }
        } else {
            SearchAllItem searchItem = (SearchAllItem) item;
            // Falls back from title to name to genericName, skipping null or empty values;
            // Html.fromHtml renders any markup in the chosen text, and a null result becomes an
            // empty title.
            String title = !TextUtils.isEmpty(searchItem.title) ? searchItem.title
                    : !TextUtils.isEmpty(searchItem.name) ? searchItem.name : searchItem.genericName;
            holder.title.setText(Html.fromHtml(title == null ? "" : title));
            // 每组第一项显示组名
            holder.type.setText(searchItem.position == 0 ? searchItem.typeName : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item was captured at bind time, so the branch taken matches what the row
                // shows.
                if (item instanceof String) {
                    if (suggestClickListener != null) {
                        suggestClickListener.onSuggestClick((String) item);
                    }
                } else if (itemClickListener != null) {
                    // Ad rows also reach this listener, and the position counts suggestion and ad
                    // rows: with 2 suggestions and 1 ad the first result reports 3.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Holds the type label, title and ad image views of item_search_result_all.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView title;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.tv_type);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
