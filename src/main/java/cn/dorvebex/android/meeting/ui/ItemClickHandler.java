/*
 * Handles taps in the special-report list: it looks up the tapped report in the owning
 * MeetingListFragment's items, resolves its url to an Intent through UrlIntentResolver, and starts
 * that Intent only when one is returned.
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Intent;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.home.adapter2.NewsAdapter;
import cn.dorvebex.android.meeting.model.SpecialReport;

class ItemClickHandler implements NewsAdapter.OnItemClickListener {

    final MeetingListFragment activity;

    ItemClickHandler(MeetingListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        SpecialReport item = activity.items.get(position);

        Intent intent = UrlIntentResolver.openUrl(activity.context, item.url, "");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
