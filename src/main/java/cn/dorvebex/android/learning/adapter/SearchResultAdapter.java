/*
 * Lists search results with date and optional thumbnail, and renders the title as HTML so the
 * current keyword can be wrapped in a colour tag. The title is HTML-escaped first and the keyword
 * is escaped the same way before replacing, so a title containing < or & is shown as text and the
 * escaped keyword still matches it. setKeyword and setData only store values; the list redraws
 * once the caller notifies the adapter.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.SearchResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 检索结果列表；标题里的关键词标成蓝色。
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<SearchResult> results;
    private String keyword;

    public SearchResultAdapter(Context context, ArrayList<SearchResult> results) {
        this.context = context;
        this.results = results;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(ArrayList<SearchResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.learning_search_result_item, parent, false);
        }
        SearchResult result = results.get(position);
        // Escaping precedes highlighting: title "a<b" becomes "a&lt;b", keyword "<" becomes
        // "&lt;", the match is wrapped in the font tag, and Html.fromHtml shows "a<b" with "<"
        // coloured.
        String title = TextUtils.htmlEncode(result.title);
        if (!TextUtils.isEmpty(keyword)) {
            // String.replace is case-sensitive and literal, and marks every occurrence.
            title = title.replace(TextUtils.htmlEncode(keyword), "<font color='#549FFC'>" + TextUtils.htmlEncode(keyword) + "</font>");
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(result.inputTime);
        ImageView thumb = convertView.findViewById(R.id.iv_thumb);
        // Only visibility depends on thumb; the load call below runs in both cases.
        thumb.setVisibility(TextUtils.isEmpty(result.thumb) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(result.thumb, thumb);
        return convertView;
    }
}
