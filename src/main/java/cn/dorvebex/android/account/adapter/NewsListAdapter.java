/*
 * Renders ResourceItem rows in the item_resource layout, recycling views through a NewsViewHolder.
 * A title gets either its first keyword match coloured or HTML rendering with every font tag
 * recoloured; each row also gets a date, a month header, a content-type tag and an optional arrow
 * and badge. Per-row listeners route taps: the container to OnItemClickListener, the action view
 * to OnActionClickListener, and the badge to shareItems, whose task callback removes the items
 * from this list. setItems and setShowIcons change state without redrawing, so callers refresh the
 * list afterwards.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.model.ResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    // 数据模型部分
    ArrayList<ResourceItem> items;
    /**
     * Search text coloured in titles; null skips the search and renders titles as HTML.
     */
    private String keyword;
    /**
     * Shows the arrow, whose direction follows each item's read flag.
     */
    private boolean showFlag;
    // 显示更多操作状态
    private boolean showIcons = false;
    // 图标部分
    private Map<String, Drawable> iconMap = new HashMap<String, Drawable>();

    public NewsListAdapter(Context context, ArrayList<ResourceItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        loadIcons();
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_resource, parent, false);

            holder = new NewsViewHolder();
            holder.titleView = convertView.findViewById(R.id.item_resource_title);
            holder.tagView = convertView.findViewById(R.id.item_resource_tag);
            holder.dateView = convertView.findViewById(R.id.item_resource_date);

            holder.badgeView = convertView.findViewById(R.id.item_resource_badge);
            holder.dateHeaderView = convertView.findViewById(R.id.item_resource_date_header);
            holder.arrowView = convertView.findViewById(R.id.item_resource_arrow);

            holder.containerView = convertView.findViewById(R.id.item_resource_container);
            holder.actionView = convertView.findViewById(R.id.item_resource_more);

            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        ResourceItem item = this.items.get(position);

        String title = item.title;
        if (this.keyword != null) {

            // Only the first occurrence is coloured, from indexOf to indexOf plus the keyword
            // length.
            if (title.indexOf(this.keyword) != -1) {
                SpannableStringBuilder ss = new SpannableStringBuilder(title);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.department_hospital_level)), title.indexOf(this.keyword), title.indexOf(this.keyword) + this.keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.titleView.setText(ss);
            } else {
                // The lazy pattern matches each <font ...> opening tag up to its first '>', so
                // <font size="2"> becomes <font color='#549FFC'> and every font tag gets this one
                // colour before Html.fromHtml parses it.
                holder.titleView.setText(Html.fromHtml(
                        title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")
                ));
            }

        } else {
            holder.titleView.setText(Html.fromHtml(
                    title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")
            ));
        }

        holder.dateView.setText(item.activeDate);
        // 类型部分
        String flag = LoginHelper.getContentType(item.resourceMainType, item.resourceSubType);
        if (!TextUtils.isEmpty(flag) && this.iconMap.containsKey(flag)) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setCompoundDrawables(iconMap.get(flag), null, null, null);
            if (TextUtils.equals(flag, "news")) {
                holder.tagView.setText("热门资讯");
            } else if (TextUtils.equals(flag, "research")) {
                holder.tagView.setText("学术进展");
            } else if (TextUtils.equals(flag, "case")) {
                holder.tagView.setText("经典病例");
            } else if (TextUtils.equals(flag, "school")) {
                holder.tagView.setText("精彩视频");
            } else if (TextUtils.equals(flag, "topic")) {
                holder.tagView.setText("精华热贴");
            } else if (TextUtils.equals(flag, "meeting")) {
                holder.tagView.setText("学术会议");
            } else if (TextUtils.equals(flag, "guide")) {
                holder.tagView.setText("临床指南");
            } else if (TextUtils.equals(flag, "drug")) {
                holder.tagView.setText("用药参考");
            } else if (TextUtils.equals(flag, "casebook")) {
                holder.tagView.setText("知识银行");
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // 是否显示更多操作
        if (showIcons) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        // The first seven characters of activeDate are the month key, e.g. the yyyy-MM part of a
        // yyyy-MM-dd string; shorter or empty values get no header.
        String month = item.activeDate;
        if (!TextUtils.isEmpty(month) && month.length() >= 7) {
            String prevMonth = "";
            if (position >= 1) {
                prevMonth = this.items.get(position - 1).activeDate;
            }
            // The first row, or a row whose predecessor has no usable month, shows its header;
            // otherwise the header appears only when the month differs from the row above.
            if (!TextUtils.isEmpty(prevMonth) && prevMonth.length() >= 7) {
                if (!TextUtils.equals(month.substring(0, 7), prevMonth.substring(0, 7))) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(month.substring(0, 7));
                } else {
                    holder.dateHeaderView.setVisibility(View.GONE);
                }
            } else {
                holder.dateHeaderView.setVisibility(View.VISIBLE);
                holder.dateHeaderView.setText(month.substring(0, 7));
            }
        } else {
            holder.dateHeaderView.setVisibility(View.GONE);
        }

        // The arrow points down for read items and right for unread ones, and is hidden when
        // showFlag is off.
        if (this.showFlag) {
            holder.arrowView.setVisibility(View.VISIBLE);
            if (item.read) {
                holder.arrowView.setBackgroundResource(R.drawable.ic_arrow_small_down);
            } else {
                holder.arrowView.setBackgroundResource(R.drawable.ic_arrow_small_right);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }
        // New listeners per bind capture this row's position and item, replacing those from the
        // row view's earlier use.
        holder.containerView.setOnClickListener(new HeaderClickListener(this, position));
        holder.actionView.setOnClickListener(new MoreClickListener(this, position));

        ImageView shareView = holder.badgeView;
        holder.badgeView.setOnClickListener(new ShareClickListener(this, item, shareView));

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class NewsViewHolder {
        private TextView titleView;
        private TextView tagView;
        private TextView dateView;
        private ImageView badgeView;
        private TextView dateHeaderView;
        private TextView actionView;
        private ImageView arrowView;
        private RelativeLayout containerView;
    }

    /**
     * Replaces data, arrow flag and keyword together without redrawing; call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(ArrayList<ResourceItem> items, boolean showFlag, String keyword) {
        this.items = items;
        this.showFlag = showFlag;
        this.keyword = keyword;
    }

    public boolean isShowIcons() {
        return this.showIcons;
    }

    /**
     * Takes effect on the next bind; refresh the list for visible rows to change.
     */
    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * 以下是列表事件监听接口与方法
     */
    OnItemClickListener itemClickListener;
    OnActionClickListener actionClickListener;

    /**
     * Receives the tapped container view and the row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Receives the tapped action view and the row's adapter position.
     */
    public interface OnActionClickListener {
        void onActionClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    /**
     * Keys here must match the flags from LoginHelper.getContentType; a flag missing from this map
     * hides the tag.
     */
    private void loadIcons() {
        this.iconMap.put("news", ContextCompat.getDrawable(this.context, R.drawable.content_icon_news));
        this.iconMap.put("research", ContextCompat.getDrawable(this.context, R.drawable.content_icon_research));
        this.iconMap.put("case", ContextCompat.getDrawable(this.context, R.drawable.content_icon_case));

        this.iconMap.put("school", ContextCompat.getDrawable(this.context, R.drawable.content_icon_school));
        this.iconMap.put("topic", ContextCompat.getDrawable(this.context, R.drawable.content_icon_topic));
        this.iconMap.put("meeting", ContextCompat.getDrawable(this.context, R.drawable.content_icon_meeting));

        this.iconMap.put("guide", ContextCompat.getDrawable(this.context, R.drawable.content_icon_guide));
        this.iconMap.put("drug", ContextCompat.getDrawable(this.context, R.drawable.content_icon_drug));
        this.iconMap.put("casebook", ContextCompat.getDrawable(this.context, R.drawable.content_icon_bank));

        // Bounds are set to each drawable's minimum size because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        for (Map.Entry<String, Drawable> set : this.iconMap.entrySet()) {
            Drawable item = set.getValue();
            item.setBounds(0, 0, item.getMinimumWidth(), item.getMinimumHeight());
        }
    }

    /**
     * 以下用户操作部分
     */
    public void shareItems(ArrayList<ResourceItem> items, View v) {
        // The callback holds this same list, so on success exactly these items are removed from
        // the adapter.
        DeleteCallback callback = new DeleteCallback(this, items);

        // Each id is followed by a comma, e.g. ids 12 and 34 give "12,34,".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            ids.append(items.get(i).id + ",");
        }

        RemoveCollectTask task = new RemoveCollectTask(
                this.context, v, ids.toString(), null, callback
        );
        // The adapter list stays unchanged here; it changes only when the task calls
        // DeleteCallback on success.
        task.execute();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

}
