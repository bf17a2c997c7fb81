/*
 * Binds downloaded guidelines to item_guideline_download_local rows, showing the title with its
 * first keyword match coloured, the author and the time. setData sets the list, checkbox
 * visibility and keyword together, and the constructor also goes through it. After later changes
 * the owner calls notifyDataSetChanged. Checkbox taps call onItemCheck, row taps call onItemClick
 * and long presses call onItemLongClick, each with the row position. The adapter never changes an
 * item's selected flag itself.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.article.model.Guideline;

import java.util.ArrayList;

/**
 * 已下载的指南：标题（搜索词高亮）、作者、下载时间；显示勾选框时点击勾选框切换选中
 */
public class GuidelineDownloadLocalAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemCheck(View view, int position);

        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * The default returns false, leaving the press unconsumed, so implementers override it
         * only when they handle long presses.
         */
        default boolean onItemLongClick(View view, int position) {
            return false;
        }
    }

    private Context context;
    private ArrayList<Guideline> items;
    private String keyword;
    /**
     * This controls visibility only; item.selected is still bound to the checkbox while it is
     * hidden.
     */
    private boolean showCheckbox;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public GuidelineDownloadLocalAdapter(Context context, ArrayList<Guideline> items, String keyword, boolean showCheckbox) {
        this.context = context;
        setData(items, showCheckbox, keyword);
    }

    public void setData(ArrayList<Guideline> items, boolean showCheckbox, String keyword) {
        this.items = items;
        this.showCheckbox = showCheckbox;
        this.keyword = keyword;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guideline_download_local, parent, false);
        }
        Guideline item = items.get(position);
        String title = item.title == null ? "" : item.title;
        SpannableString text = new SpannableString(title);
        // Matching is case-sensitive and colours only the first match. A null or empty keyword, or
        // a null title, gives no highlight.
        int start = TextUtils.isEmpty(keyword) ? -1 : title.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_author)).setText(item.author);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.time);
        CheckBox checkBox = convertView.findViewById(R.id.cb_select);
        checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        // The checked state is rebound each time, so a recycled checkbox shows this item's flag
        // and not the previous row's.
        checkBox.setChecked(item.selected);
        // The checkbox toggles its own mark on tap, but item.selected stays unchanged until the
        // listener updates it. Until then, the next bind restores the stored flag.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemCheck(v, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This returns true only when a listener is set and handles the press. A false
                // result leaves the press unconsumed, so the row's click may also fire on release.
                return longClickListener != null && longClickListener.onItemLongClick(v, position);
            }
        });
        return convertView;
    }
}
