/*
 * Shows one category name per row of a TextItemAdapter and passes taps to a
 * CategoryItemClickListener set through setOnItemClickListener. Each bind puts its own click
 * handler on the row, and that handler goes through onItemClick, where a missing listener or a
 * negative position drops the tap.
 */
package q3;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * 用药须知分类列表：每行一个分类名，点击时报告行与位置
 */
public class CategoryAdapter extends TextItemAdapter<DrugsCategoryTree> {

    public interface CategoryItemClickListener {
        void onItemClick(View view, int position);
    }

    private CategoryItemClickListener listener;

    public CategoryAdapter(Context context, List<DrugsCategoryTree> items) {
        super(context, items);
    }

    public void setOnItemClickListener(CategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(DrugsCategoryTree item) {
        return item.categoryName;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The lambda keeps the position given at bind time, so a row reports that index until it
        // is bound again.
        holder.itemView.setOnClickListener(v -> onItemClick(v, position));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position >= 0) {
            listener.onItemClick(view, position);
        }
    }
}
