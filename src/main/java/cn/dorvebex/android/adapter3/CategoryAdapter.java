/*
 * Fills a list widget with article entries, one row per ArticleDetail, and reuses row views
 * through a holder kept in each view's tag. getView picks the row title from the article's files
 * or from its title, hides the divider under the last row, and empties the row's inner container.
 * getItem and getItemId return no data, so rows can be read only through the list given to the
 * constructor or to setItems.
 */
package cn.dorvebex.android.adapter3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.updatesdk.R;

import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.branch.AppDao;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleDetail> items;
    private AppDao callback;
    private StatusReceiver receiver;

    public CategoryAdapter(Context context, AppDao callback, ArrayList<ArticleDetail> items) {
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public StatusReceiver getReceiver() {
        return receiver;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GroupViewHolder gvh = null;
        // Inflating and view lookup happen only when there is no recycled view; a recycled view
        // brings its holder back from the tag.
        if (convertView == null) {
            gvh = new GroupViewHolder();
            convertView = this.inflater.inflate(cn.dorvebex.android.R.layout.fragment_item_simple_category, viewGroup, false);
            gvh.titleView = convertView.findViewById(cn.dorvebex.android.R.id.tv_name);
            gvh.container = convertView.findViewById(R.id.article_container);
            gvh.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        ArticleDetail ad = items.get(i);
        // Only the last row loses its divider; the VISIBLE branch matters because a view reused
        // from a last row would otherwise stay hidden.
        if (i == items.size() - 1) {
            gvh.divider.setVisibility(View.GONE);
        } else {
            gvh.divider.setVisibility(View.VISIBLE);
        }
        // With two or more files, the first file's name is cut after the first "】" and before the
        // last ".pdf". For example, "Report.pdf" has no "】", so the start is -1+1 = 0 and the
        // title is "Report". With zero or one file, the article title is used. fileList must not
        // be null.
        if(ad.fileList.size() > 1){
            String name = ad.fileList.get(0).fileName;
            int end = name.lastIndexOf(".pdf");
            name = name.substring(name.indexOf("】")+1, end < 0 ? name.length() : end);
            gvh.titleView.setText(name);
        } else {
            //单附件
            gvh.titleView.setText(ad.title);

        }

        // Cleared on every bind so a recycled row keeps no child views from its earlier item.
        gvh.container.removeAllViews();
        return convertView;
    }

    public void setItems(ArrayList<ArticleDetail>items) {
        this.items = items;
    }

    static class GroupViewHolder {
        private TextView titleView;
        private LinearLayout container;
        private View divider;
    }

    public abstract class StatusReceiver extends BroadcastReceiver {

    }
}
