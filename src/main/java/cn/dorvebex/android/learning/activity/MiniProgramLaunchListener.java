/*
 * Item handler for the knowledge base list: each selection starts a page task for the item and
 * opens OpenMiniprogramActivity.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;

import cn.dorvebex.android.activity.OpenMiniprogramActivity;
import cn.dorvebex.android.feed.adapter.SectionAdapter;

/** 知识库条目点击：记下浏览（PageLoadTask），并在小程序中打开该条目页面（小程序原始id来自列表数据的original_id）。 */
class MiniProgramLaunchListener implements SectionAdapter.OnItemSelectListener {

    final KnowledgeBaseActivity activity;

    MiniProgramLaunchListener(KnowledgeBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(String wikiId, String item) {
        // wikiId must be a decimal integer; otherwise parseInt throws before anything opens.
        activity.pageTask = activity.new PageLoadTask(Integer.parseInt(wikiId));
        activity.pageTask.execute();
        Intent intent = new Intent(activity, OpenMiniprogramActivity.class);
        // userName carries originalId from the list data, and path carries the selected item
        // string.
        intent.putExtra("userName", activity.originalId);
        intent.putExtra("path", item);
        activity.startActivity(intent);
    }
}
