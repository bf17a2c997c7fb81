/*
 * Backs a ListView of MedicalSearch results, each row showing a title that
 * MedicalSearchAdapter.titleOf derives from the result. The title is read as HTML, so any markup
 * in it renders as styled text, not as visible tags. A null list is replaced by an empty one, and
 * setItems does not notify the view.
 */
package q3;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.ArrayList;
import java.util.List;

import j4.MedicalSearchAdapter;

/**
 * 用药指南检索结果（ListView）：每行结果标题
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private List<MedicalSearch> items;

    public SearchResultAdapter(Context context, List<MedicalSearch> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<MedicalSearch> items) {
        this.items = items == null ? new ArrayList<MedicalSearch>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MedicalSearch getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zh_item_text, parent, false);
        }
        // A null title shows as empty text; any other title goes through Html.fromHtml.
        String title = MedicalSearchAdapter.titleOf(items.get(position));
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title == null ? "" : Html.fromHtml(title));
        return convertView;
    }
}
