/*
 * Handles HomeAdapter row clicks on the meeting detail screen. It looks up the SpecialReport at
 * that position in the fragment's items list, so the position must index that same list, then
 * opens its url. UrlIntentResolver may return null, and in that case nothing is started.
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Intent;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.home.adapter2.HomeAdapter;
import cn.dorvebex.android.meeting.model.SpecialReport;

class ContentItemClickHandler implements HomeAdapter.OnItemClickListener {
    final MeetingDetailFragment activity;

    ContentItemClickHandler(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        SpecialReport specialReport = activity.items.get(position);
        // 跳转到指定页面
        Intent intent = UrlIntentResolver.openUrl(activity.context, specialReport.url, "");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
