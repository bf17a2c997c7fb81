/*
 * Backs a ListView of DrugsDetail rows, each showing genericName or, when that is empty, name. One
 * field, selectedId, drives the highlight: a row is selected when selectedId equals either its
 * detailId or its shown name. setSelectedId and setKeyword both write that field, so the later
 * call wins. None of the setters notify the list, so callers refresh it themselves.
 */
package q3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.drugs.model.DrugsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品列表（ListView）：每行药品名；与选中id（或关键词）相同的一行显示为选中
 */
public class DrugsListAdapter extends BaseAdapter {

    private final Context context;
    private List<DrugsDetail> items;
    private String selectedId;

    public DrugsListAdapter(Context context, List<DrugsDetail> items) {
        this.context = context;
        setData(items);
    }

    public void setData(List<DrugsDetail> items) {
        // A null list is replaced by an empty one, so getCount and getView never dereference null.
        this.items = items == null ? new ArrayList<DrugsDetail>() : items;
    }

    public void setItems(List<DrugsDetail> items) {
        setData(items);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setKeyword(String keyword) {
        this.selectedId = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrugsDetail getItem(int position) {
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
        DrugsDetail item = items.get(position);
        String name = TextUtils.isEmpty(item.genericName) ? item.name : item.genericName;
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(name);
        // The selected state is set on every bind, true or false, because a recycled view keeps
        // its old state. With selectedId "12", a row whose detailId is "12" is selected even if
        // its name differs.
        convertView.setSelected(selectedId != null && (selectedId.equals(item.detailId) || selectedId.equals(name)));
        return convertView;
    }
}
