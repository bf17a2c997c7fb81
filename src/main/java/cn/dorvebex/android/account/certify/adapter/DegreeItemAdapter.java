/*
 * Builds one-line rows that show ProfessionInfo names, using the self_select_item layout and a
 * ViewHolder kept in each row's tag. The list is held by reference. setItems only swaps that
 * reference, so the caller must call notifyDataSetChanged to redraw the rows.
 */
package cn.dorvebex.android.account.certify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.ProfessionInfo;

import java.util.ArrayList;

public class DegreeItemAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ProfessionInfo> items;
    private LayoutInflater inflater;

    public DegreeItemAdapter(Context c, ArrayList<ProfessionInfo> list){
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public void setItems(ArrayList<ProfessionInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never reached while items is null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so click handlers must index
        // their own copy of the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already holds its ViewHolder in the tag. Only new rows are inflated and
        // searched for the title view.
        if (convertView != null)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.self_select_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.title_view);
            convertView.setTag(viewHolder);
        }

        ProfessionInfo item = items.get(position);
        viewHolder.titleView.setText(item.name);

        return convertView;
    }


    static class ViewHolder {
        private TextView titleView;
    }
}
