/*
 * Flow-layout tags for the diseases picked by keyword search in the dialog, with the same
 * removable layout and remove callback as SubscribedAdapter.
 */
package cn.dorvebex.android.medassister.adapter;

import android.content.Context;

/**
 * 弹窗中关键词检索选中的疾病标签，点删除图标移除
 */
public class SelectedDiseaseAdapter extends SubscribedAdapter {

    public SelectedDiseaseAdapter(Context context) {
        super(context);
    }
}
