/*
 * Sends a tapped row, by the tags on its view, to an article detail screen or an advert target.
 * Article rows start their activity with the content id. On the first open (readFlag 0) they also
 * save a FavoriteRecord of cacheKey and the id to cacheStore, mark the article read and refresh
 * the adapter. Advert rows either send a user with no id to login, or open the advert's promotion
 * intent and start a click report task. Each exit calls trackViewOnClick.
 */
package cn.dorvebex.android.caselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Clicks on list rows. ArticleListAdapter tags each row's container with id_view_index, an index
 * into items, and id_view_type, which picks the handling: 1 opens ImageologyDetailActivity, 0 opens
 * NewsDetailActivity and 2 is an Advert.
 */
class ItemClickListener implements View.OnClickListener {
    final CaseListFragment caseListFragment;

    ItemClickListener(CaseListFragment fragment) {
        caseListFragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every clicked view must carry an Integer id_view_type tag; any value other than 0, 1 or
        // 2 does nothing but the tracking call at the end.
        switch (((Integer) view.getTag(R.id.id_view_type)).intValue()) {
            default:
                break;
            case 1: {
                int position = ((Integer) view.getTag(R.id.id_view_index)).intValue();
                if (((Integer) view.getTag(R.id.id_view_type)).intValue() == 1) {
                    // id_view_index must be a valid index into items, and the item there must be
                    // an Article for this cast.
                    Article article = (Article) caseListFragment.items.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", article.contentId);
                    Intent intent = new Intent(caseListFragment.context,
                            ImageologyDetailActivity.class);
                    intent.putExtras(bundle);
                    caseListFragment.context.startActivity(intent);
                    // readFlag 0 marks an unread article; the record stores cacheKey as title and
                    // the content id as url, e.g. id 42 becomes "42", and the flag is then set to
                    // 1 so later clicks skip this block.
                    if (article.readFlag == 0) {
                        try {
                            FavoriteRecord record = new FavoriteRecord();
                            record.title = caseListFragment.cacheKey;
                            record.url = String.valueOf(article.contentId);
                            caseListFragment.cacheStore.save(record);
                            article.readFlag = 1;
                            caseListFragment.adapter.setItems(caseListFragment.items);
                            caseListFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("CaseListFragment", e.toString());
                        }

                    }

                }
                break;
            }
            case 0: {
                int position = ((Integer) view.getTag(R.id.id_view_index)).intValue();
                if (((Integer) view.getTag(R.id.id_view_type)).intValue() == 0) {
                    Article article = (Article) caseListFragment.items.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", article.contentId);
                    // Unlike the image detail path, the news screen also gets a category, a source
                    // label and the row index, e.g. a click on row 3 sends from_list_pos 3.
                    bundle.putString("cat", "classical");
                    bundle.putString("from", "content_list");
                    bundle.putInt("from_list_pos", position);
                    Intent intent = new Intent(caseListFragment.context,
                            NewsDetailActivity.class);
                    intent.putExtras(bundle);
                    caseListFragment.context.startActivity(intent);
                    if (article.readFlag == 0) {
                        try {
                            FavoriteRecord record = new FavoriteRecord();
                            record.title = caseListFragment.cacheKey;
                            record.url = String.valueOf(article.contentId);
                            caseListFragment.cacheStore.save(record);
                            article.readFlag = 1;
                            caseListFragment.adapter.setItems(caseListFragment.items);
                            caseListFragment.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("CaseListFragment", e.toString());
                        }
                    }
                }
                break;
            }
            case 2: {
                int position = ((Integer) view.getTag(R.id.id_view_index)).intValue();
                if (((Integer) view.getTag(R.id.id_view_type)).intValue() == 2) {
                    Advert advert = (Advert) caseListFragment.items.get(position);
                    // loginRequired 1 with no user id (zero or negative) opens login instead of
                    // the advert; the result comes back to the fragment under request code 1.
                    if ((advert.loginRequired == 1) && (caseListFragment.userId <= 0L)) {
                        Intent loginIntent = LoginHelper.loginIntent(caseListFragment.context,
                                "CaseListFragment",
                                "\u5b66\u672f-\u7ecf\u5178\u75c5\u4f8b", null);
                        if (loginIntent != null) {
                            caseListFragment.startActivityForResult(loginIntent, 1);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        // This early exit makes its own tracking call because it skips the one at
                        // the end.
                        return;
                    }
                    Intent intent = PromotionIntentUtil.createIntent(caseListFragment.context,
                            advert, "");
                    // A null intent opens nothing, but the click report below still runs.
                    if (intent != null) {
                        caseListFragment.startActivity(intent);
                    }
                    if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                        PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    // With a cacheStore, any earlier click report task is cancelled before a new
                    // ItemClickReportTask takes its place in readTask, so the fragment holds only
                    // the latest one.
                    if (caseListFragment.cacheStore != null) {
                        if (caseListFragment.readTask != null) {
                            caseListFragment.readTask.cancel(true);
                        }
                        caseListFragment.readTask = new ItemClickReportTask(caseListFragment.context,
                                caseListFragment.cacheStore, advert);
                        caseListFragment.readTask.execute();
                    }
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
