/*
 * Fills a ListView with BrowseItem rows from the item_resource layout, reusing row views through
 * an ArticleViewHolder kept in each row's tag. Each row gets a title with the first match of the
 * highlight text coloured, a formatted date, a day header when its day label differs from the row
 * above, and a category tag with a preloaded icon. The caller swaps data and highlight together
 * through setItems. Taps on a row reach the caller's OnItemClickListener through an
 * ItemClickListener that holds the row position.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.model.BrowseItem;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleAdapter extends BaseAdapter {

    // 视图部分
    private Context context;
    private LayoutInflater inflater;
    // 数据模型部分
    private ArrayList<BrowseItem> items;
    /**
     * Text searched for in each title; null turns highlighting off and titles are shown plain.
     */
    private String highlight;
    // 图标部分
    private Map<String, Drawable> drawables = new HashMap<String, Drawable>();

    public ArticleAdapter(Context context, ArrayList<BrowseItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        // Icons are loaded and sized once here, so getView only looks them up by category key.
        loadDrawables();
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleViewHolder holder = null;

        // A row is inflated only when the list has none to recycle; its child views are found once
        // and cached in the holder set as the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_resource, parent, false);

            holder = new ArticleViewHolder();
            holder.titleView = convertView.findViewById(R.id.item_resource_title);
            holder.tagView = convertView.findViewById(R.id.item_resource_tag);
            holder.dateView = convertView.findViewById(R.id.item_resource_date);

            holder.badgeView = convertView.findViewById(R.id.item_resource_badge);
            holder.dateHeaderView = convertView.findViewById(R.id.item_resource_date_header);
            holder.arrowView = convertView.findViewById(R.id.item_resource_arrow);

            holder.containerView = convertView.findViewById(R.id.item_resource_container);
            holder.moreView = convertView.findViewById(R.id.item_resource_more);

            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        BrowseItem item = this.items.get(position);

        String title = item.title;
        if (this.highlight != null) {

            // Only the first occurrence is coloured: for title "abcXYd" and highlight "XY",
            // indexOf gives 3 and the span covers characters 3 to 5.
            if (title.indexOf(this.highlight) != -1) {
                SpannableStringBuilder ss = new SpannableStringBuilder(title);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.department_hospital_level)), title.indexOf(this.highlight), title.indexOf(this.highlight) + this.highlight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.titleView.setText(ss);
            } else {
                holder.titleView.setText(title);
            }

        } else {
            holder.titleView.setText(title);
        }

        // updatedDate is scaled by 1000 before formatting; a value of zero or below means no date,
        // so the date text is cleared and the header hidden.
        if (item.updatedDate > 0) {
            holder.dateView.setText(
                    DateUtil2.timeStamp2Date(item.updatedDate * 1000, "yyyy-MM-dd")
            );

            String groupText = DateUtil2.formatDayLabel(item.updatedDate * 1000);

            if (!TextUtils.isEmpty(groupText)) {
                // Starting from an empty previous label makes the first row, and any row whose
                // predecessor has no label, show its header.
                String prevText = "";
                if (position >= 1) {
                    prevText = DateUtil2.formatDayLabel(this.items.get(position - 1).updatedDate * 1000);
                }
                if (!TextUtils.isEmpty(prevText)) {
                    // A row with the same day label as the row above hides its header, so each run
                    // of consecutive same-day rows shows the header once, above its first row.
                    if (!TextUtils.equals(groupText, prevText)) {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView.setText(groupText);
                    } else {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    }
                } else {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(groupText);
                }
            } else {
                holder.dateHeaderView.setVisibility(View.GONE);
            }
        } else {
            holder.dateView.setText("");
            holder.dateHeaderView.setVisibility(View.GONE);
        }

        // 类型部分
        if (!TextUtils.isEmpty(item.category) && this.drawables.containsKey(item.category)) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setCompoundDrawables(this.drawables.get(item.category), null, null, null);
            if (TextUtils.equals(item.category, "research")) {
                holder.tagView.setText("学术进展");
            } else if (TextUtils.equals(item.category, "classical")) {
                holder.tagView.setText("经典病例");
            } else if (TextUtils.equals(item.category, "guideline")) {
                holder.tagView.setText("临床指南");
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // Badge and arrow stay hidden on every row, and setting them here resets whatever a
        // recycled row carried.
        holder.badgeView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.GONE);
        // A fresh listener per bind captures this row's position, replacing the one left from the
        // row view's earlier use.
        holder.containerView.setOnClickListener(new ItemClickListener(this, position));

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ArticleViewHolder {
        private TextView titleView;
        private TextView tagView;
        private TextView dateView;
        private ImageView badgeView;
        private TextView dateHeaderView;
        private TextView moreView;
        private ImageView arrowView;
        private RelativeLayout containerView;
    }

    /**
     * Replaces data and highlight without redrawing; call notifyDataSetChanged afterwards so the
     * list picks them up.
     */
    public void setItems(ArrayList<BrowseItem> items, String highlight) {
        this.items = items;
        this.highlight = highlight;
    }

    /**
     * 以下是列表事件监听接口与方法
     */
    OnItemClickListener listener;

    /**
     * Receives the tapped view and the adapter position of the row.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 读取类型图标
     */
    private void loadDrawables() {
        this.drawables.put("research", ContextCompat.getDrawable(this.context, R.drawable.content_icon_research));
        this.drawables.put("classical", ContextCompat.getDrawable(this.context, R.drawable.content_icon_case));
        this.drawables.put("guideline", ContextCompat.getDrawable(this.context, R.drawable.content_icon_guide));

        // Bounds are set to each drawable's minimum size because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        for (Map.Entry<String, Drawable> set : this.drawables.entrySet()) {
            Drawable item = set.getValue();
            item.setBounds(0, 0, item.getMinimumWidth(), item.getMinimumHeight());
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

}
