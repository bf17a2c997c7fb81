/*
 * Binds a list of Guideline records to list rows and, when a search keyword is set, highlights the
 * first match of that keyword in each title. getView reuses inflated rows through a ViewHolder
 * kept in the row's tag, then fills the title, source, type icon, category, publish date, progress
 * ring and selection icon from the item at that position. When no keyword is set, rows are grouped
 * by month: a header appears only on the first row of each run of items whose groupDate shares the
 * same first seven characters. updateItems swaps the list, selection mode and keyword together but
 * does not notify the list, so the caller must trigger the redraw.
 */
package cn.dorvebex.android.account.adapter;

import cn.dorvebex.android.R;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.guideline.widget.CirclePercentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports zero rows and getView is never asked for one.
     */
    private ArrayList<Guideline> items;
    /**
     * Null means browsing mode, with month headers and plain titles; non-null hides every header
     * and turns on title highlighting.
     */
    private String keyword;
    /**
     * Starts false and changes only through updateItems; while true, each row shows its favorite
     * icon in the selected or unselected state.
     */
    private boolean selectionMode;
    private Map<String, Map<Integer, CirclePercentView>> percentViewCache = new HashMap<String, Map<Integer, CirclePercentView>>();

    /**
     * Set through setItemClickListener; kept package-visible beside itemActionListener.
     */
    ItemClickListener itemClickListener;

    /**
     * The AppDao argument is not stored, and selection mode starts off until updateItems is
     * called.
     */
    public SearchResultAdapter(Context context, AppDao appDao, ArrayList<Guideline> items, final String keyword){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    ItemActionListener itemActionListener;

    public static interface ItemActionListener {
        void onItemAction(View v, int position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to hand back; otherwise the
        // holder saved in its tag is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_search_result, parent, false);
            holder = new ViewHolder();
            holder.rowLayout = convertView.findViewById(R.id.article_layout_2);
            holder.dateHeader = convertView.findViewById(R.id.date_header);
            holder.statusIcon = convertView.findViewById(R.id.thumbnail_2);
            holder.typeIcon = convertView.findViewById(R.id.type_icon);
            holder.progressView = convertView.findViewById(R.id.progress_view_2);
            holder.titleText = convertView.findViewById(R.id.title_view_4);
            holder.sourceText = convertView.findViewById(R.id.subtitle_view_2);
            holder.dateText = convertView.findViewById(R.id.summary_view_3);
            holder.categoryText = convertView.findViewById(R.id.tag_view_2);
            holder.tagContainer = convertView.findViewById(R.id.article_container);
            holder.categoryContainer = convertView.findViewById(R.id.tag_layout_2);
            holder.actionText = convertView.findViewById(R.id.action_text_2);
            holder.favoriteIcon = convertView.findViewById(R.id.favorite_icon);


            // Storing the holder in the tag lets later reuses skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final Guideline item = this.items.get(position);

        if (this.keyword != null) {
            holder.dateHeader.setVisibility(View.GONE);
        } else {
            // Show a month header (first 7 chars of the date) when it differs from the previous item
            String date = items.get(position).groupDate;
            // The first row compares against an empty string, so it gets a header whenever its own
            // date is non-empty.
            String previousDate;
            if(position >= 1){
                previousDate = items.get(position - 1).groupDate;
            }else{
                previousDate = "";
            }

            // Dates that are empty or shorter than seven characters are compared whole; longer
            // ones are cut to their first seven, so "abcdefghij" becomes "abcdefg".
            if (TextUtils.isEmpty(date) || date.length() < 7) {
                date = date;
            }else{
                date = date.substring(0, 7);
            }
            if (TextUtils.isEmpty(previousDate) || previousDate.length() < 7) {
                previousDate = previousDate;
            }else{
                previousDate = previousDate.substring(0, 7);
            }
            // TextUtils.equals tolerates nulls, so a missing groupDate on either item does not
            // throw here.
            if (!TextUtils.equals(date, previousDate)) {
                holder.dateHeader.setVisibility(View.VISIBLE);
                holder.dateHeader.setText(date);
            } else {
                holder.dateHeader.setVisibility(View.GONE);
            }
        }
        holder.progressView.setVisibility(View.VISIBLE);

        String title = item.title;

        if(this.keyword != null) {

            // The match is case-sensitive and only the first occurrence is coloured: title
            // "abcabc" with keyword "bc" colours characters 1 to 3 and leaves the second "bc"
            // plain.
            if(-1 != title.indexOf( this.keyword)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.search_result_adapter_color));

                // The start index is found again with the same search, so both ends describe the
                // same first match.
                builder.setSpan(foregroundColorSpan, title.indexOf(this.keyword), title.indexOf(this.keyword) + this.keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.titleText.setText(builder);
            } else {
                holder.titleText.setText(title);
            }
        } else {
            holder.titleText.setText(title);
        }

        if (TextUtils.isEmpty(item.source)) {
            holder.sourceText.setText("");
        } else {
            // Only the text before the first open parenthesis is shown: "Name(detail)" displays
            // "Name", and a source that starts with "(" displays an empty string.
            String[] sources = item.source.split("\\(");
            holder.sourceText.setText(sources[0]);
        }

        // The paid icon hides only for an empty value or the exact text "0.00"; other spellings of
        // zero, such as "0", still show it.
        if (TextUtils.isEmpty(item.payMoney) || "0.00".equals(item.payMoney)) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        // Type 2 and type 3 get their own icons; every other type value falls back to the guide
        // icon.
        if(item.type == 2) {
            holder.typeIcon.setImageResource(R.drawable.guideline_ic_inter);
        } else if(item.type == 3) {
            holder.typeIcon.setImageResource(R.drawable.guideline_ic_trans);
        } else {
            holder.typeIcon.setImageResource(R.drawable.guideline_ic_guide);
        }

        if (!TextUtils.isEmpty(item.category)) {
            String cStr = item.category;
            // The category is wrapped in square brackets, and its container is hidden entirely
            // when there is no category.
            holder.categoryText.setText("[" + cStr + "]");
            holder.categoryContainer.setVisibility(View.VISIBLE);
        } else {
            holder.categoryContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.publishDate)) {
            // The publish date is shown after a fixed label; an empty date clears the text so a
            // recycled row keeps no stale value.
            String dateStr = "发布日期：" + item.publishDate;
            holder.dateText.setText(dateStr);
        } else {
            holder.dateText.setText("");
        }

        // Emptied on every bind so a recycled row carries no child views over from the item it
        // showed before.
        holder.tagContainer.removeAllViews();

        // Any non-empty progress string sets the ring to 100, whatever its content; only an empty
        // one passes -1.
        if(TextUtils.isEmpty(item.progress)) {
            holder.progressView.setPercent(-1);
        } else {
            holder.progressView.setPercent(100);
        }

        if (selectionMode) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
            if (item.favorited) {
                holder.favoriteIcon.setBackgroundResource(R.drawable.guideline_ic_selected);
            }
            else {
                holder.favoriteIcon.setBackgroundResource(R.drawable.guideline_ic_unselected);
            }
        }
        else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // New listeners are built on every bind so a recycled row reports its current position,
        // not the one it was first created for.
        holder.rowLayout.setOnClickListener(new ItemActionClickListener(this, position));
        holder.actionText.setOnClickListener(new ItemSecondaryActionListener(this, position));

        return convertView;
    }

    /**
     * Also clears percentViewCache, so nothing cached for the old list survives the swap.
     */
    public void updateItems(ArrayList<Guideline> items, boolean selectionMode, String keyword) {
        this.items = items;
        this.selectionMode = selectionMode;
        this.keyword = keyword;
        percentViewCache.clear();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }


    /**
     * Holds the looked-up child views of one inflated row so getView can refill it without
     * searching the layout again.
     */
    static class ViewHolder {
        private RelativeLayout rowLayout;
        private TextView dateHeader;
        private TextView titleText, sourceText, dateText;
        private TextView categoryText;
        private CirclePercentView progressView;
        private LinearLayout tagContainer, categoryContainer;
        private ImageView statusIcon, typeIcon;
        private ImageView favoriteIcon;
        private TextView actionText;
    }



}
