/*
 * Thin CategoryAdapter: setSelectedCode passes a category code to setKeyword, and setData passes
 * the list to setItems.
 */
package adapters;

import android.content.Context;

import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import java.util.List;

import adapter.CategoryAdapter;

/**
 * 中间层分类列表（ListView）：选中的分类显示为选中
 */
public class CatMiddleLevelAdapter extends CategoryAdapter {

    public CatMiddleLevelAdapter(Context context, List<DrugsCategoryTree> items) {
        super(context, items);
    }

    public void setSelectedCode(String code) {
        setKeyword(code);
    }

    public void setData(List<DrugsCategoryTree> items) {
        setItems(items);
    }
}
