/*
 * Feeds a list of Category tags to an AdapterView and draws each as a text label whose colour and
 * background depend on whether the category is subscribed. The list is held by reference and can
 * be swapped through setData. getCount treats a null list as empty, while getView indexes the list
 * at the requested position.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.Category;

import java.util.ArrayList;

/**
 * 分类标签列表适配器，已订阅的标签使用高亮样式
 */
public class KeywordListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Category> data;
    private Context context;

    public KeywordListAdapter2(Context context, ArrayList<Category> data) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.data = data;
    }

    /**
     * Only the reference is replaced; no change notification is sent here, so callers must refresh
     * the view themselves.
     */
    public void setData(ArrayList<Category> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
        // Inflated with attachToRoot false, so parent supplies the layout params while the
        // AdapterView adds the row itself.
        convertView = inflater.inflate(R.layout.layout_item_search_keyword2, parent, false);
        Category level2Collection = data.get(position);
        TextView mTag = convertView.findViewById(R.id.tag);
        mTag.setText(level2Collection.name);
        // Only a subscribed value of exactly 1 gives white text on bg_tag2. Any other value,
        // including 0, gives the secondary text colour on bg_tag.
        if (level2Collection.subscribed == 1) {
            mTag.setTextColor(context.getResources().getColor(R.color.white));
            mTag.setBackgroundResource(R.drawable.bg_tag2);
        } else {
            mTag.setTextColor(context.getResources().getColor(R.color.common_text_color_secondary));
            mTag.setBackgroundResource(R.drawable.bg_tag);
        }
        return convertView;
    }

}
