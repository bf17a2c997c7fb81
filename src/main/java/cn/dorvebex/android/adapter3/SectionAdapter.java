/*
 * Fills a list widget with ArticleDetail sections, one row each, using the category row layout and
 * a holder cached in the view tag. Each getView call sets the divider, chooses a title from the
 * first file name or the section title, and clears the row's inner container. No item object or id
 * is exposed, and the receiver getter returns a field this class never assigns.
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

public class SectionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleDetail> items;
    private AppDao callback;
    private SectionReceiver receiver;

    public SectionAdapter(Context context, AppDao callback, ArrayList<ArticleDetail> items) {
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public SectionReceiver getReceiver() {
        return receiver;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position gives null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SectionViewHolder gvh = null;
        // A fresh row is inflated only when no recycled view is offered; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            gvh = new SectionViewHolder();
            convertView = this.inflater.inflate(cn.dorvebex.android.R.layout.fragment_item_simple_category, viewGroup, false);
            gvh.titleView = convertView.findViewById(cn.dorvebex.android.R.id.tv_name);
            gvh.container = convertView.findViewById(R.id.article_container);
            gvh.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(gvh);
        } else {
            gvh = (SectionViewHolder) convertView.getTag();
        }
        // The divider is reset on both branches, so a reused view that was once the last row shows
        // its divider again.
        if (i == items.size() - 1) {
            gvh.divider.setVisibility(View.GONE);
        } else {
            gvh.divider.setVisibility(View.VISIBLE);
        }
        ArticleDetail ad = items.get(i);
        // For sections with several files, the first name is trimmed between the first "】" and the
        // last ".pdf". For example, "【A】Notes.pdf.pdf" becomes "Notes.pdf". A single file or none
        // falls back to ad.title. fileList must be non-null.
        if(ad.fileList.size() > 1){
            String name = ad.fileList.get(0).fileName;
            int end = name.lastIndexOf(".pdf");
            name = name.substring(name.indexOf("】")+1, end < 0 ? name.length() : end);
            gvh.titleView.setText(name);
        } else {
            //单附件
            gvh.titleView.setText(ad.title);

        }

        // Removes children a recycled row may still hold from a previous section.
        gvh.container.removeAllViews();
        return convertView;
    }

    public void setItems(ArrayList<ArticleDetail>items) {
        this.items = items;
    }

    static class SectionViewHolder {
        private TextView titleView;
        private LinearLayout container;
        private View divider;
    }

    public abstract class SectionReceiver extends BroadcastReceiver {

    }
}
