/*
 * Lists the files of one section as rows of the category layout, each titled by its file name with
 * any prefix up to "】" and the ".pdf" suffix removed. Row views are reused through a holder kept
 * in the view tag. The callback and section passed in are only stored, and every position reports
 * a null item and id 0.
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
import cn.dorvebex.android.article.model.ArticleFile;
import cn.dorvebex.android.branch.AppDao;

import java.util.ArrayList;

public class SingleItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleFile> items;
    private AppDao callback;
    private ArticleDetail section;
    private SingleItemReceiver receiver;

    public SingleItemAdapter(Context context, AppDao callback, ArrayList<ArticleFile> items, ArticleDetail section) {
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.section = section;
    }

    public SingleItemReceiver getReceiver() {
        return receiver;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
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
        // Row views and their child lookups are created only once per recycled view; later calls
        // read the holder back from the tag.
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
        // Hides the divider under the last file only; setting VISIBLE otherwise undoes a hide left
        // on a reused view.
        if (i == items.size() - 1) {
            gvh.divider.setVisibility(View.GONE);
        } else {
            gvh.divider.setVisibility(View.VISIBLE);
        }
        ArticleFile af = items.get(i);
        String name = af.fileName;
        // fileName must be non-null; without ".pdf" the name runs to its end. For example,
        // "【指南】Asthma.pdf" shows "Asthma".
        int end = name.lastIndexOf(".pdf");
        // The ".pdf" search is case-sensitive, so "Guide.PDF" finds no suffix and is shown whole.
        name = name.substring(name.indexOf("】")+1, end < 0 ? name.length() : end);
        gvh.titleView.setText(name);

        // Empties the inner container each time, so nothing added to a reused row survives into
        // this one.
        gvh.container.removeAllViews();
        return convertView;
    }

    static class GroupViewHolder {
        private TextView titleView;
        private LinearLayout container;
        private View divider;
    }

    public abstract class SingleItemReceiver extends BroadcastReceiver {

    }
}
