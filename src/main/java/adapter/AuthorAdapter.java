/*
 * Shows each AuthorBean as a text row labelled by getItemTitle and forwards taps to one optional
 * listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;

import java.util.List;

/**
 * The authors of the reading screen.
 */
public class AuthorAdapter extends TextItemAdapter<AuthorBean> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public AuthorAdapter(Author author, Context context, List<AuthorBean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(AuthorBean item) {
        return item.getItemTitle();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the view and position are forwarded. The receiver must look the author up in its
        // own list, which must match this adapter's order.
        if (listener != null) listener.onItemClick(view, position);
    }
}
