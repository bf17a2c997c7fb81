/*
 * A single-choice series list on TextItemAdapter in which tapping the checked row unchecks it;
 * getSelectedPosition exposes the current choice.
 */
package d;

import android.content.Context;
import android.view.View;

import adapter.TextItemAdapter;

import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

import java.util.List;

/**
 * Chooser of a journal series; a second tap on the chosen row clears the choice (-1).
 */
public class SeriesAdapter extends TextItemAdapter<Series> {
    private int selectedPosition = -1;

    public SeriesAdapter(Context context, Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria remember) {
        // Starts with no list; setData supplies the rows and the initial choice.
        super(context, null);
    }

    /**
     * Shows list with the series of code selectedCode chosen (-1: none).
     */
    public void setData(List<Series> list, int selectedCode) {
        selectedPosition = -1;
        if (list != null) {
            // The last row whose code equals selectedCode wins; for example codes [3, 5, 7] with
            // selectedCode 5 give position 1, and no match leaves -1.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCode() == selectedCode) selectedPosition = i;
            }
        }
        setData(list);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public String getText(Series item) {
        return item.getName();
    }

    @Override
    public boolean isChecked(int position) {
        return position == selectedPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Example: with row 2 checked, tapping 2 gives -1 and tapping 4 gives 4.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }
}
