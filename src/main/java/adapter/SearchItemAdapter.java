/*
 * TextItemAdapter over AuthorBean rows that shows getItemTitle of each row; a tap reports only the
 * row index to the listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.AuthorBean;

import java.util.List;

/**
 * Hot words and search history of the search screen.
 */
public class SearchItemAdapter extends TextItemAdapter<AuthorBean> {
    public interface OnItemClickListener {
        void onClickItem(int index);
    }

    private OnItemClickListener listener;

    public SearchItemAdapter(Object owner, Context context, List<AuthorBean> list) {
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
        // Without a listener, a tap does nothing.
        if (listener != null) listener.onClickItem(position);
    }
}
