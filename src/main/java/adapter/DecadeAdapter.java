/*
 * Lists the keys of a decade map as text rows, in the map's key iteration order, and reports the
 * tapped key to one optional listener. Only the keys are kept; the per-decade maps are not read
 * here.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooser of a decade of a journal's issues (keys of the decade map, newest first).
 */
public class DecadeAdapter extends TextItemAdapter<Integer> {
    public interface DecadeSelectListener {
        void onSelected(int year);
    }

    private DecadeSelectListener listener;

    public DecadeAdapter(Context context, Map<Integer, Map<Integer, List<Channel>>> map) {
        super(context, new ArrayList<>(map.keySet()));
    }

    public void setOnDecadeSelectListener(DecadeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(Integer item) {
        // Concatenating with an empty string gives the key's decimal text.
        return item + "";
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) listener.onSelected(list.get(position));
    }
}
