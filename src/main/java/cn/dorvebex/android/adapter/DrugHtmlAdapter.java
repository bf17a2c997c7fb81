/*
 * Renders DrugsDetail rows in the drug_list_item layout, with the name parsed as HTML and a plain
 * subtitle beneath it. setItems swaps the backing list without notifying, so the caller must call
 * notifyDataSetChanged afterwards. Rows are recycled through a ViewHolder stored in the view tag.
 * Every bind resets both the text and the colours, so a reused row keeps nothing from its previous
 * item.
 */
package cn.dorvebex.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.drugs.model.DrugsDetail;

/**
 * 药品列表
 *
 */
public class DrugHtmlAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DrugsDetail> items;
    private LayoutInflater inflater;
    private String selectedId;

    public DrugHtmlAdapter(Context mContext, ArrayList<DrugsDetail> mItems){
        this.context = mContext;
        this.items = mItems;
        this.inflater = LayoutInflater.from(this.context);

    }
    public void setItems(ArrayList<DrugsDetail> mItems){
        items = mItems;
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.drug_html_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.drug_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DrugsDetail item = items.get(position);
        // The name falls back to alias when it is empty. If both are empty, the title is cleared.
        if(!TextUtils.isEmpty(item.name)) {
            // Each subscript is also wrapped in small, so H<sub>2</sub>O becomes
            // H<sub><small>2</small></sub>O and the subscript renders smaller. The alias branch
            // applies the same rewrite.
            holder.nameView.setText(Html.fromHtml(item.name.replace("<sub>", "<sub><small>").replace("</sub>", "</small></sub>")));
        }else if(!TextUtils.isEmpty(item.alias)){
            holder.nameView.setText(Html.fromHtml(item.alias.replace("<sub>", "<sub><small>").replace("</sub>", "</small></sub>")));
        }else{
            holder.nameView.setText("");
        }
        holder.subtitleView.setText(item.subtitle);

        // item.id is turned into a string with String.valueOf before the compare, so the selected
        // id must be held in that same string form. Title and subtitle switch colour together.
        if(TextUtils.equals(String.valueOf(item.id), selectedId)){
            // 选中的药品改变颜色
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        }else{
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.nav_bar_bg));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.nav_bar_bg));
        }
        return convertView;
    }
    static class ViewHolder{
        private TextView nameView;
        private TextView subtitleView;
    }
}
