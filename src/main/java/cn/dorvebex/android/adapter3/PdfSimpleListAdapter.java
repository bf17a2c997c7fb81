/*
 * Lists ArticleDetail entries one row each, using the item_pdf_list layout, with a title per row
 * and no divider under the last row. getView reuses the row the list hands back, reading its
 * SimpleItemHolder from the tag, and resets the divider, the title and the container on every
 * bind. Titles of entries with more than one file come from the first file's name.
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

import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.article.model.ArticleDetail;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

public class PdfSimpleListAdapter extends BaseAdapter {

    private Context context;
    private AppDao callback;
    private LayoutInflater inflater;
    private ArrayList<ArticleDetail> items;

    public PdfSimpleListAdapter(Context context, AppDao callback, ArrayList<ArticleDetail> items) {
        super();
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    private SimpleReceiver receiver;

    public SimpleReceiver getReceiver() {
        return receiver;
    }

    public abstract class SimpleReceiver extends BroadcastReceiver {

    }

    /**
     * A null list gives no rows, so getView is only asked for positions that exist in a non-null
     * list.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * An inflated row keeps its holder as its tag, so when the list recycles it, the child lookups
     * are skipped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleItemHolder holder;
        if (convertView == null) {
            holder = new SimpleItemHolder();
            convertView = inflater.inflate(R.layout.item_pdf_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.name_2);
            holder.container = convertView.findViewById(R.id.article_container);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (SimpleItemHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row would otherwise keep the state
        // from its earlier position.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final ArticleDetail articleDetail = items.get(position);
        // Multi-file entries take their title from the first file name, between "】" and ".pdf"
        if (articleDetail.fileList.size() > 1) {
            String fileName = articleDetail.fileList.get(0).fileName;
            // A name without "】" keeps its start, so "x.pdf" gives "x"; one without ".pdf" keeps
            // its end.
            int end = fileName.lastIndexOf(".pdf");
            String title = fileName.substring(fileName.indexOf("】") + 1, end < 0 ? fileName.length() : end);
            holder.title.setText(title);
        } else {
            holder.title.setText(articleDetail.title);
        }
        // Clears views that an earlier item may have left in this reused row.
        holder.container.removeAllViews();
        return convertView;
    }

    static class SimpleItemHolder {
        private TextView title;
        private LinearLayout container;
        private View divider;
    }

    /**
     * Swaps in the list without telling the view. notifyDataSetChanged is needed before the list
     * shows it.
     */
    public void setItems(ArrayList<ArticleDetail> items) {
        this.items = items;
    }
}
