/*
 * Fills a list with browsing-history rows from BrowsingHistory items using the item_resource
 * layout. setData replaces the list and search keyword, and getView reads both on every bind, so
 * the owner must call notifyDataSetChanged afterwards. Each row shows the title with its first
 * keyword match in the accent colour, the category name and the created date. A tap reports the
 * row position to the listener.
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
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.BrowsingHistory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 浏览历史：标题（搜索词高亮）、分类名、浏览时间；点击交给监听
 */
public class BrowsingHistoryAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * This adds nothing to OnItemClickListener, so either type can be given to
     * setOnItemClickListener.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }

    private Context context;
    private ArrayList<BrowsingHistory> items;
    private String keyword;
    private ImageLoader imageLoader;
    private OnItemClickListener listener;

    public BrowsingHistoryAdapter(Context context, ArrayList<BrowsingHistory> items) {
        this.context = context;
        this.items = items;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setData(ArrayList<BrowsingHistory> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView are only asked for positions below this
        // count.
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
        // Recycled rows are reused, so every text and the click listener below are set again so
        // that nothing from an earlier item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false);
        }
        BrowsingHistory item = items.get(position);
        String title = item.title == null ? "" : item.title;
        SpannableString text = new SpannableString(title);
        // Only the first match is coloured, and the match is case-sensitive. For title "heart
        // failure" and keyword "fail", start is 6 and the span covers characters 6 to 10. A null
        // or empty keyword gives -1 and no span.
        int start = TextUtils.isEmpty(keyword) ? -1 : title.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.item_resource_title)).setText(text);
        ((TextView) convertView.findViewById(R.id.item_resource_tag)).setText(item.category_name);
        ((TextView) convertView.findViewById(R.id.item_resource_date)).setText(item.created_date);
        // A new listener captures this bind's position. With no listener set, the tap does
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
