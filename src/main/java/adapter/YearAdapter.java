/*
 * Chooser of the year keys of a map of channels. Rows are the keys in the map's iteration order,
 * each shown as decimal text, and a tap reports the year to the listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooser of a year within a decade of a journal's issues.
 */
public class YearAdapter extends TextItemAdapter<Integer> {
    public interface YearSelectListener {
        void onSelected(int year);
    }

    private YearSelectListener listener;

    public YearAdapter(Context context, Map<Integer, List<Channel>> years) {
        // Only the keys are kept, not the channel lists. Row order is the map's iteration order,
        // for example ascending for a TreeMap. Here years must not be null, unlike in setYears.
        super(context, new ArrayList<>(years.keySet()));
    }

    public void setOnYearSelectListener(YearSelectListener listener) {
        this.listener = listener;
    }

    public void setYears(Map<Integer, List<Channel>> years) {
        setData(years == null ? null : new ArrayList<>(years.keySet()));
    }

    @Override
    public String getText(Integer item) {
        // Concatenating with "" turns the Integer into its decimal text.
        return item + "";
    }

    @Override
    public void onItemClick(View view, int position) {
        // The stored Integer is unboxed to the int the listener expects.
        if (listener != null) listener.onSelected(list.get(position));
    }
}
