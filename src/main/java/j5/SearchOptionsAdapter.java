/*
 * Renders filter options as selectable cells, each showing option.value and its isSelected state.
 * One adapter is built per option type, and every tap passes both the position and that type, so a
 * single listener can serve several grids. This adapter never changes isSelected itself; a new
 * selection appears once setData supplies updated options and redraws.
 */
package j5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.search.model.SearchOptions;

import java.util.List;

/**
 * 筛选条件选项网格：选中项高亮，点击回调位置与选项类型
 */
public class SearchOptionsAdapter extends RecyclerView.Adapter<SearchOptionsAdapter.Holder> {

    public interface OnOptionClickListener {
        void onOptionClick(int position, int type);
    }

    private final Context context;
    private List<SearchOptions> options;
    /**
     * Fixed per adapter and echoed in every click, letting a listener shared by several adapters
     * tell which grid was tapped.
     */
    private final int type;
    private OnOptionClickListener listener;

    public SearchOptionsAdapter(Context context, List<SearchOptions> options, int type) {
        this.context = context;
        this.options = options;
        this.type = type;
    }

    public void setData(List<SearchOptions> options) {
        this.options = options;
        // Redraws every cell, so a changed isSelected flag shows at once.
        notifyDataSetChanged();
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        SearchOptions option = options.get(position);
        holder.textView.setText(option.value);
        // Selection is shown through the view's selected state rather than a change of text.
        holder.textView.setSelected(option.isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(position, type);
                }
            }
        });
    }

    /**
     * Holds the single option text view, tv_option.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_option);
        }
    }
}
