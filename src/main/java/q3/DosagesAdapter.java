/*
 * Lists DrugGeneralNet items by getName() in a TextItemAdapter; the setData overload that takes a
 * keyword hands only the list to the base setData.
 */
package q3;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugGeneralNet;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * 剂型列表：每行一个通用名
 */
public class DosagesAdapter extends TextItemAdapter<DrugGeneralNet> {

    public DosagesAdapter(Context context, List<DrugGeneralNet> items) {
        super(context, items);
    }

    public void setData(List<DrugGeneralNet> items, String keyword) {
        setData(items);
    }

    @Override
    public String getText(DrugGeneralNet item) {
        return item.getName();
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
