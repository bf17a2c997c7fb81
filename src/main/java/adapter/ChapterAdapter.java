/*
 * Lists chapters as text rows labelled by their titles and forwards taps, by view and position, to
 * one optional listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Chapters;

import java.util.List;

/**
 * The table of contents of the reading screen.
 */
public class ChapterAdapter extends TextItemAdapter<Chapters> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public ChapterAdapter(List<Chapters> list, Context context) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(Chapters item) {
        return item.title;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps before setOnItemClickListener is called are dropped. The receiver maps the position
        // back to its own chapter list.
        if (listener != null) listener.onItemClick(view, position);
    }
}
