/*
 * Handles a tap on an editor tag inside a feed row by opening another NewsListActivity filtered to
 * that tag. The new list keeps the current category and, when the row's article has one, its
 * branch.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.home.adapter.FeedAdapter2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.EditorTag;

class ItemTagClickListener implements FeedAdapter2.SubItemClickListener {

    final NewsListActivity activity;
    ItemTagClickListener(NewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubItemClick(View view, int position, EditorTag tag) {
        // The row is looked up in activity.items, not in the adapter's array, so position must
        // index that list.
        Article article = activity.items.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("cat", activity.category);
        Category branch = article.branch;
        if (branch != null) {
            bundle.putInt("branch_id", branch.categoryId);
        }
        bundle.putSerializable("tag", tag);
        Intent intent = new Intent(activity.context, NewsListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
