/*
 * Shows CollectedQa entries as post rows with the title, optional content, the view, reply and
 * like counts, the circle name in brackets, and the publish time. Each row's tap goes to a
 * QaItemClickListener, which reads this adapter's package-private context and userId to open the
 * detail screen.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.qa.model.CollectedQa;

import java.util.ArrayList;

public class QaListAdapter extends BaseAdapter {
    Context context;
    int userId;
    private LayoutInflater inflater;
    private ArrayList<CollectedQa> items;

    public QaListAdapter(Context context, ArrayList<CollectedQa> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QaViewHolder v = null;
        if(null == convertView){
            v = new QaViewHolder();
            convertView = this.inflater.inflate(R.layout.post_list_item, parent, false);
            v.titleText = convertView.findViewById(R.id.title);
            v.subtitleText = convertView.findViewById(R.id.contentView);
            v.userTagText = convertView.findViewById(R.id.txt_user_tag);
            v.countText = convertView.findViewById(R.id.like_count);
            // Made visible once at inflation. Recycled views keep that state, so getView never
            // needs to set it again.
            v.countText.setVisibility( View.VISIBLE);
            v.dateText = convertView.findViewById(R.id.txt_view_count);
            v.statusText = convertView.findViewById(R.id.comment_count);
            v.tagText = convertView.findViewById(R.id.tagTxtview);
            convertView.setTag(v);
        } else {
            // A recycled view is assumed to carry a QaViewHolder in its tag.
            v = (QaViewHolder) convertView.getTag();
        }
        CollectedQa item = this.items.get(position);
        v.titleText.setText(item.qaTitle);
        if (!TextUtils.isEmpty(item.qaContent)) {
            v.subtitleText.setVisibility(View.VISIBLE);
            v.subtitleText.setText(item.qaContent);
        } else {
            v.subtitleText.setVisibility(View.GONE);
        }
        // Appending "" turns each count into text for setText. For example, a viewNum of 12 shows
        // "12".
        v.dateText.setText(item.viewNum + "");
        v.statusText.setText(item.replyNum + "");
        // For example, a circleName of "Cardio" shows "[Cardio]", and a null name shows "[null]".
        v.userTagText.setText("[" + item.circleName + "]");
        v.countText.setText(item.likeNum + "");
        v.tagText.setText(item.publishTime);
        // A new listener is created per bind so that a recycled view opens the item currently
        // shown in it.
        QaItemClickListener listener = new QaItemClickListener(this, item);
        convertView.setOnClickListener(listener);
        return convertView;
    }

    static class QaViewHolder {
        private TextView subtitleText;
        private TextView userTagText;
        private TextView countText;
        private TextView dateText;
        private TextView statusText;
        private TextView tagText;
        private TextView titleText;
    }

    /**
     * Only swaps the reference. The caller refreshes the list with notifyDataSetChanged.
     */
    public void setItems(ArrayList<CollectedQa> items) {
        this.items = items;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
