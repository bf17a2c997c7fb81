/*
 * Backs a ListView of Carclass entries, each row showing its name in the title_view of
 * self_select_item. The list may be null, in which case getCount reports zero and no row is built.
 * setData swaps the reference without notifying the view.
 */
package s2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.Carclass;

import java.util.ArrayList;

/**
 * 职务列表：每行显示职务名称
 */
public class CarClassAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Carclass> items;

    public CarClassAdapter(Context context, ArrayList<Carclass> items) {
        // The inflater is obtained once here and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setData(ArrayList<Carclass> items) {
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, with only its title replaced.
            convertView = inflater.inflate(R.layout.self_select_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title_view)).setText(items.get(position).name);
        return convertView;
    }
}
