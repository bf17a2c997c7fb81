/*
 * Supplies Category tags to a tagcloudlib tag cloud. Each category becomes an inflated label
 * marked selected when subscribed, and its sortOrder is handed to the cloud as the tag's
 * popularity. getData returns the same list the adapter reads, so changes made through it reach
 * the adapter's count and views.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.Category;

import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.ArrayList;

/**
 * 分类标签云适配器，已订阅的标签显示为选中状态
 */
public class KeywordTagAdapter extends TagsAdapter {

    private LayoutInflater inflater;
    private ArrayList<Category> data;
    private Context context;

    public KeywordTagAdapter(Context context, ArrayList<Category> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public ArrayList<Category> getData() {
        return data;
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        Category level1Collection = data.get(position);
        View convertView = inflater.inflate(R.layout.layout_item_search_keyword1, parent, false);
        TextView mTag = convertView.findViewById(R.id.tag);
        mTag.setText(level1Collection.name);
        // Selection is set explicitly in both branches, so any value other than 1 clears a
        // previously selected state.
        if (level1Collection.subscribed == 1) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }
        return convertView;
    }

    @Override
    public int getPopularity(int position) {
        // Returns sortOrder unchanged as the popularity weight the cloud requests for each
        // position.
        return data.get(position).sortOrder;
    }

    @Override
    public void onThemeColorChanged(View view, int color) {
        // When the cloud reports a theme colour change, that colour replaces the tag view's
        // background.
        view.setBackgroundColor(color);
    }

}
