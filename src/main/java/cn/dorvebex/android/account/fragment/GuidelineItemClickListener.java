/*
 * Hands a tapped guideline to the fragment's download manager, passing its URL twice, its file
 * name, the guideline itself, null and an empty string.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.article.model.Guideline;

class GuidelineItemClickListener implements SearchResultAdapter.ItemClickListener {
    final MyGuidelineListFragment fragment;

    GuidelineItemClickListener(MyGuidelineListFragment myGuidelineListFragment) {
        this.fragment = myGuidelineListFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Guideline g = this.fragment.guidelines.get(position);
        // A null entry at the clicked position is ignored.
        if (g != null) {
            this.fragment.downloadManager.handleDownload(g.url, g.fileName, g, null, g.url, "");
        }
    }
}
