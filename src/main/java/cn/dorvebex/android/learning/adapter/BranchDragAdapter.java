/*
 * Grid adapter that adds a drag-changed flag to BranchOtherAdapter's behaviour.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;

import cn.dorvebex.android.branch.model.Category;

import java.util.ArrayList;

/**
 * 已订阅科室宫格；isDragChanged 表示拖动改过顺序
 */
public class BranchDragAdapter extends BranchOtherAdapter {

    /**
     * Starts false and is not set in this class; it is protected so subclasses can set it.
     */
    protected boolean dragChanged;

    public BranchDragAdapter(Context context, ArrayList<Category> branches) {
        super(context, branches);
    }

    public boolean isDragChanged() {
        return dragChanged;
    }
}
