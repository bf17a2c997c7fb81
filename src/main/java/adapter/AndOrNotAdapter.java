/*
 * Lists the and/or/not connector choices as text rows and reports the tapped choice, with its
 * position, to one optional listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.And_Or_Not_Bean;

import java.util.List;

/**
 * Chooser of how a search row joins the previous one (and / or / not).
 */
public class AndOrNotAdapter extends TextItemAdapter<And_Or_Not_Bean> {
    public interface AndOrNotItemClickListener {
        void onClick(int position, And_Or_Not_Bean bean);
    }

    /**
     * Null until setOnItemClickListener is called, so taps before then are dropped.
     */
    private AndOrNotItemClickListener listener;

    public AndOrNotAdapter(Context context, List<And_Or_Not_Bean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(AndOrNotItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(And_Or_Not_Bean item) {
        return item.getFiledname();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Hands back the bean as well as the position, so the receiver needs no access to this
        // list.
        if (listener != null) listener.onClick(position, list.get(position));
    }
}
