/*
 * Handles the per-row delete action of the guideline list by calling
 * MyGuidelineListFragment2.deleteGuideline. A positive count refreshes the adapter and hides the
 * row's delete control; any other result shows a failure toast.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.common.util.ToastUtil;

class ItemDeleteListener implements SearchResultAdapter.ItemActionListener {
    final MyGuidelineListFragment2 owner;

    ItemDeleteListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAction(View view, int position) {
        // 获得删除项
        Guideline item = owner.guidelines.get(position);
        // A null entry is ignored without any toast.
        if (item == null) return;
        int n = owner.deleteGuideline(item);
        if (n > 0) {
            ToastUtil.showToast(owner.getActivity(), "删除成功");
            owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
            owner.adapter.notifyDataSetChanged();
            owner.listView.hideDelete();
        } else {
            ToastUtil.showToast(owner.getActivity(), "删除失败");
        }

    }
}
