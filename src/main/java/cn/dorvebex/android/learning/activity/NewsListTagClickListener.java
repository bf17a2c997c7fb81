/*
 * Opens the news list filtered by a tag tapped inside a feed row, passing the category, a branch
 * id and the EditorTag.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.home.adapter.FeedAdapter2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.EditorTag;

/** Opens the content list of a clicked article tag within the article's branch. */
class NewsListTagClickListener implements FeedAdapter2.SubItemClickListener {

    final NewsListActivity newsListActivity;

    NewsListTagClickListener(NewsListActivity newsListActivity) {
        this.newsListActivity = newsListActivity;
    }

    @Override
    public void onSubItemClick(View view, int position, EditorTag editorTag) {
        // position indexes newsList directly, with no itemPosition offset, and must lie within the
        // list.
        Article article = newsListActivity.newsList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("cat", newsListActivity.category);
        // The article's own branch id takes priority. The screen's branchId is used only when the
        // article has no branch.
        if (article.branch != null) {
            bundle.putInt("branch_id", article.branch.categoryId);
        } else {
            bundle.putInt("branch_id", newsListActivity.branchId);
        }
        bundle.putSerializable("tag", editorTag);
        // The name is fully qualified because this package has its own NewsListActivity.
        Intent intent = new Intent(newsListActivity.context, cn.dorvebex.android.cms.activity.NewsListActivity.class);
        intent.putExtras(bundle);
        newsListActivity.startActivity(intent);
    }
}
