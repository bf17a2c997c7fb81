/*
 * One-line chooser of SearchFiled rows built on TextItemAdapter. Each row shows its field name,
 * and a tap hands both the position and the item to the registered listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.SearchFiled;

import java.util.List;

/**
 * Chooser of the field a search runs on.
 */
public class SearchFiledAdapter extends TextItemAdapter<SearchFiled> {
    public interface OnItemClickListener {
        void onClick(int position, SearchFiled searchFiled);
    }

    private OnItemClickListener listener;

    public SearchFiledAdapter(Context context, List<SearchFiled> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(SearchFiled item) {
        return item.getFiledname();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored until a listener is set; the item is read from list at the tapped
        // position.
        if (listener != null) listener.onClick(position, list.get(position));
    }
}
