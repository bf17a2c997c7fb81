/*
 * Lists interaction or incompatibility checks as rows of their drug names and hands the tapped
 * check, with its position, to one optional listener. queryType is fixed per adapter so callers
 * can tell which kind of check a list holds.
 */
package adapter;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.InteractCheck;

import java.util.List;

/**
 * The stored interaction / incompatibility checks of one kind (queryType); a tap hands the check back.
 */
public class CheckResultAdapter extends TextItemAdapter<InteractCheck> {

    public interface OnItemClickListener {
        void onItemClick(InteractCheck check, int position);
    }

    public final int queryType;
    private OnItemClickListener listener;

    public CheckResultAdapter(Context context, int queryType, List<InteractCheck> checks) {
        super(context, checks);
        this.queryType = queryType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        // Empties the adapter's list in place, then redraws it as zero rows.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public String getText(InteractCheck item) {
        return item.dgDrugNames;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored before the list is indexed.
        if (listener != null && position >= 0) {
            listener.onItemClick(list.get(position), position);
        }
    }
}
