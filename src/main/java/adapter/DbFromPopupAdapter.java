/*
 * Lists databases by title and checks the one whose code matches the current selection. A tap
 * makes the tapped entry the selection, redraws so the check moves, then reports it to one
 * optional listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.DbFrom;

import java.util.List;

/**
 * Chooser of the database a search runs in.
 */
public class DbFromPopupAdapter extends TextItemAdapter<DbFrom> {
    public interface OnSelectListener {
        void onSelect(DbFrom dbFrom);
    }

    private OnSelectListener listener;
    private DbFrom selected;

    public DbFromPopupAdapter(Context context, List<DbFrom> list, DbFrom selected) {
        super(context, list);
        this.selected = selected;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(DbFrom item) {
        return item.getTitle();
    }

    @Override
    public boolean isChecked(int position) {
        // With no selection, no row is checked.
        return selected != null && list.get(position).getCode() == selected.getCode();
    }

    @Override
    public void onItemClick(View view, int position) {
        selected = list.get(position);
        // The redraw comes before the callback, so the list already shows the new check when the
        // listener runs.
        notifyDataSetChanged();
        if (listener != null) listener.onSelect(selected);
    }
}
