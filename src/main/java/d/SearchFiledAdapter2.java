/*
 * A single-choice list of search fields where the checked row is the one last tapped. The starting
 * row can come from the order code saved in preferences, and each tap redraws the list before
 * informing the listener.
 */
package d;

import android.content.Context;
import android.view.View;

import adapter.TextItemAdapter;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

import java.util.List;

/**
 * Chooser of the order of search results; the chosen row stays marked.
 */
public class SearchFiledAdapter2 extends TextItemAdapter<SearchFiled> {
    public interface OnItemClickListener {
        void onClick(int position, SearchFiled data);
    }

    private OnItemClickListener listener;
    /**
     * Index into list of the checked row; -1 means none is checked.
     */
    private int selected;

    /**
     * Starts on the order saved last ("search_order") when remember keeps orders, else on none.
     */
    public SearchFiledAdapter2(Context context, List<SearchFiled> list, Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria remember) {
        super(context, list);
        selected = -1;
        String saved = remember != null && remember.isRememberLastSearchCriteriaOrder() ? PrefsHolder.getInstance().getString("search_order", "") : "";
        // Every row whose code equals the saved one sets selected, so with duplicate codes the
        // last match wins; with no match it stays -1.
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).getFiledcode().equals(saved)) selected = i;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(SearchFiled item) {
        return item.getFiledname();
    }

    @Override
    public boolean isChecked(int position) {
        return position == selected;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The choice is recorded before redrawing so that isChecked reports the new row; it is not
        // written back to preferences here.
        selected = position;
        notifyDataSetChanged();
        if (listener != null) listener.onClick(position, list.get(position));
    }
}
