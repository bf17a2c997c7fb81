/*
 * Holds the stack of advanced-search rows. Each add or remove is followed by a pass over every
 * child, so the connector is hidden on the current last row only.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dramelor.sdk.entry.SearchFiled;

import java.util.List;

public class Zh_AdvanceSearch_Item_ViewGroup extends LinearLayout {
    /**
     * Only stored and returned here; adding and removing rows never read it.
     */
    public List<SearchFiled> list;

    public Zh_AdvanceSearch_Item_ViewGroup(Context context) {
        super(context);
    }

    public Zh_AdvanceSearch_Item_ViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Zh_AdvanceSearch_Item_ViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Casts each child to the row type, so any other child view would throw ClassCastException.
     */
    private void refreshView() {
        for (int i = 0; i < getChildCount(); i++) {
            ((Zh_AdvanceSearch_Item_View) getChildAt(i)).onAddFromParent();
        }
    }
    /**
     * Removes the bottom row; the refresh then hides the connector on the new last row.
     */
    public void Remove_Zh_AdvanceSearch_Item_View(){
        removeViewAt(getChildCount()-1);
        refreshView();
    }
    public void add_Zh_AdvanceSearch_Item_View(Zh_AdvanceSearch_Item_View zh_advanceSearch_item_view){
        addView(zh_advanceSearch_item_view);
        refreshView();
    }

    public List<SearchFiled> getList() {
        return list;
    }

    public void setList(List<SearchFiled> list) {
        this.list = list;
    }
}
