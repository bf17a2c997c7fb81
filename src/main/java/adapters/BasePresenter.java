/*
 * TextItemAdapter over DrugsCategoryTree rows that shows each categoryName and reports the tapped
 * row's position to the listener.
 */
package adapters;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * 用药顶级分类列表：每行一个分类名，点击时报告分类的位置
 */
public class BasePresenter extends TextItemAdapter<DrugsCategoryTree> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public BasePresenter(Context context, List<DrugsCategoryTree> items) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(DrugsCategoryTree item) {
        return item.categoryName;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The base bind sets the title, the selected state and a click handler that uses
        // getAdapterPosition; the next line replaces that handler.
        super.onBindViewHolder(holder, position);
        // The lambda captures the position from bind time, so onItemClick receives that value
        // rather than a live adapter position.
        holder.itemView.setOnClickListener(v -> onItemClick(v, position));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are dropped, which covers RecyclerView.NO_POSITION.
        if (listener != null && position >= 0) {
            listener.onItemClick(position);
        }
    }
}
