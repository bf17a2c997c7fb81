/*
 * Multi-select TextItemAdapter over Site_Subject rows. Membership uses List.contains and remove,
 * so it follows Site_Subject.equals, and each tap toggles the row and rebinds only that row.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Site_Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple choice of subjects of the journals; a tap toggles a row.
 */
public class SubjectAdapter2 extends TextItemAdapter<Site_Subject> {
    private final List<Site_Subject> selectedItems = new ArrayList<>();

    public SubjectAdapter2(Context context) {
        super(context, null);
    }

    public List<Site_Subject> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public String getText(Site_Subject item) {
        return item.getName();
    }

    @Override
    public boolean isChecked(int position) {
        return selectedItems.contains(list.get(position));
    }

    @Override
    public void onItemClick(View view, int position) {
        Site_Subject item = list.get(position);
        // List.remove(Object) returns false when the item is absent, so this toggles the row. It
        // removes only the first equal entry.
        if (!selectedItems.remove(item)) selectedItems.add(item);
        // Rebinds only this row, so its selected state follows the change.
        notifyItemChanged(position);
    }
}
