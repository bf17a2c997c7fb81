/*
 * Multi-select TextItemAdapter over Buy_Subject_Data. The selection lives in selectList and is
 * matched by getId, so an object chosen earlier still counts as selected when a fresh list holds a
 * row with the same id. isChecked drives each row's selected state. Each tap adds or removes the
 * row and then rebinds only that row.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.dramelor.sdk.entry.Buy_Subject_Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple choice of subjects of the literature; a tap toggles a row.
 */
public class SubjectAdapter extends TextItemAdapter<Buy_Subject_Data> {
    private List<Buy_Subject_Data> selectList = new ArrayList<>();

    public SubjectAdapter(Context context) {
        super(context, null);
    }

    public void setDataList(List<Buy_Subject_Data> list) {
        setData(list);
    }

    /**
     * Rows chosen before; matched by id.
     */
    public void setSelectList(List<Buy_Subject_Data> selectList) {
        // A copy is kept, so later taps do not change the caller's list; null becomes an empty
        // list.
        this.selectList = selectList == null ? new ArrayList<Buy_Subject_Data>() : new ArrayList<>(selectList);
        notifyDataSetChanged();
    }

    public List<Buy_Subject_Data> getSelectedList() {
        // Returns the live list rather than a copy, so it reflects later taps.
        return selectList;
    }

    private int indexOfSelected(Buy_Subject_Data item) {
        for (int i = 0; i < selectList.size(); i++) {
            // An entry whose id is null never matches, not even a row whose id is also null. For
            // example, with selected ids A and B, a row whose id equals B gives 1.
            if (selectList.get(i).getId() != null && selectList.get(i).getId().equals(item.getId())) return i;
        }
        return -1;
    }

    @Override
    public String getText(Buy_Subject_Data item) {
        return item.getName();
    }

    @Override
    public boolean isChecked(int position) {
        return indexOfSelected(list.get(position)) != -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        int index = indexOfSelected(list.get(position));
        // Adding stores this row's object. Removing drops the matched entry by index, and that
        // entry may be an earlier object with the same id.
        if (index == -1) selectList.add(list.get(position));
        else selectList.remove(index);
        // Only this row rebinds, which runs isChecked again for it.
        notifyItemChanged(position);
    }
}
