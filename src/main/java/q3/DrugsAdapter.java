/*
 * Shows search-result DrugsDetail rows in a TextItemAdapter, each labelled by genericName or, when
 * that is null or empty, by name. Each bind puts a click handler on the row that goes through
 * onItemClick to the OnItemClickListener, which receives only the position.
 */
package q3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugsDetail;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * 药品检索结果：每行药品名（通用名，否则名称），点击时报告药品的位置
 */
public class DrugsAdapter extends TextItemAdapter<DrugsDetail> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public DrugsAdapter(Context context, List<DrugsDetail> drugs, String keyword) {
        super(context, drugs);
    }

    public void setData(List<DrugsDetail> drugs, String keyword) {
        setData(drugs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(DrugsDetail item) {
        // TextUtils.isEmpty treats null and "" alike, so an item with genericName "" and name "X"
        // shows "X".
        return TextUtils.isEmpty(item.genericName) ? item.name : item.genericName;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The handler keeps the bind-time position, and that value is what the listener receives.
        holder.itemView.setOnClickListener(v -> onItemClick(v, position));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position >= 0) {
            listener.onItemClick(position);
        }
    }
}
