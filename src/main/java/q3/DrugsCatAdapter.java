/*
 * Wraps adapter.CategoryAdapter with two entry points under other names: setSelectedCat forwards
 * to setKeyword, and setData forwards to setItems.
 */
package q3;

import android.content.Context;

import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import java.util.List;

import adapter.CategoryAdapter;

/**
 * 末级上层分类列表（ListView）：选中的分类显示为选中
 */
public class DrugsCatAdapter extends CategoryAdapter {

    public DrugsCatAdapter(Context context, List<DrugsCategoryTree> items) {
        super(context, items);
    }

    public void setSelectedCat(String cat) {
        setKeyword(cat);
    }

    public void setData(List<DrugsCategoryTree> items) {
        setItems(items);
    }
}
