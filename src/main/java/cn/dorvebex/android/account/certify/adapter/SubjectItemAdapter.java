/*
 * Renders CompanyInfo names as single-line rows from the self_select_item layout. Each row keeps
 * its title view in a tagged ViewHolder. setItems replaces the held list reference but does not
 * refresh the view, so the caller must call notifyDataSetChanged afterwards.
 */
package cn.dorvebex.android.account.certify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.CompanyInfo;

import java.util.ArrayList;

public class SubjectItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CompanyInfo> items;
    private LayoutInflater inflater;

    public SubjectItemAdapter(Context c, ArrayList<CompanyInfo> list) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public void setItems(ArrayList<CompanyInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is requested until a list is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is always null and its id always 0; selection code must map the position back
        // to its own CompanyInfo list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            // Passing parent with attachToRoot false applies the parent's layout params to the row
            // without adding it to the parent.
            convertView = inflater.inflate(R.layout.self_select_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.title_view);
            convertView.setTag(viewHolder);
        }

        CompanyInfo item = items.get(position);
        viewHolder.titleView.setText(item.name);

        return convertView;
    }

    static class ViewHolder {
        private TextView titleView;
    }
}
