/*
 * Click handler that opens the OnekeyShare sheet for a photo-gallery article once its detail has
 * loaded. One link, built from category and contentId2, serves as the title link and the page
 * link, and is also placed inside the text.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 图集资讯：分享当前资讯（详情加载后）。 */
class NewsPPTShareClickListener implements View.OnClickListener {

    final NewsPPTDetailActivity activity;

    NewsPPTShareClickListener(NewsPPTDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the detail loads, the click is only tracked.
        if (activity.detail2 != null) {
            String shareUrl = "http://m.news-site.example/cms/" + activity.category + "/" + activity.contentId2;
            OnekeyShare oks = new OnekeyShare();
            // Turns off SSO during authorization, through the OnekeyShare API.
            oks.disableSSOWhenAuthorize();
            oks.setTitle(activity.detail2.title);
            oks.setTitleUrl(shareUrl);
            // The text is the title, a tilde, then the link.
            oks.setText(activity.detail2.title + "~" + shareUrl);
            oks.setImageUrl(activity.detail2.thumb);
            oks.setUrl(shareUrl);
            oks.setSite(activity.getString(R.string.app_name));
            oks.show(activity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
