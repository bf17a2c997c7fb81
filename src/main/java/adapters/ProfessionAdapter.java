/*
 * ListView adapter of Profession search results. Each row shows the profession name with the first
 * occurrence of keyword colored in colorAccent. setData replaces both the items and the keyword,
 * and the list redraws only after a later notifyDataSetChanged.
 */
package adapters;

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
import cn.dorvebex.android.account.model.Profession;

import java.util.ArrayList;

/**
 * 专业搜索结果：专业名称，其中的搜索词高亮
 */
public class ProfessionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Profession> items;
    private String keyword;

    public ProfessionAdapter(Context context, ArrayList<Profession> items, String keyword) {
        this.context = context;
        setData(items, keyword);
    }

    public void setData(ArrayList<Profession> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView inflates self_select_item; a recycled row is rebound in
        // place.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.self_select_item, parent, false);
        }
        String name = items.get(position).name;
        SpannableString text = new SpannableString(name);
        // A null or empty keyword gives -1, so no span is set. Matching is case-sensitive and only
        // the first occurrence counts: for the name "Cardiac surgery" and the keyword "surg",
        // start is 8.
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start >= 0) {
            // The span runs from start to start + keyword.length() with an exclusive end, which is
            // 8 to 12 in that example, exactly the four matched characters.
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.title_view)).setText(text);
        return convertView;
    }
}
