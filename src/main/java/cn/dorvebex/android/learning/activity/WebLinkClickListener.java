/*
 * Opens a related item picked from the news detail's subject dialog: the dialog is dismissed and
 * the item's url, with the user's token added, is loaded in the in-app web loader.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.content.model.RelatedItem;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class WebLinkClickListener implements AdapterView.OnItemClickListener {
    final NewsDetailActivity activity;
    /**
     * A raw list; each element is cast to RelatedItem on click, so an element of any other type
     * throws ClassCastException.
     */
    final ArrayList items;

    WebLinkClickListener(NewsDetailActivity newsDetailActivity, ArrayList arrayList) {
        activity = newsDetailActivity;
        items = arrayList;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int pos, long i) {
        activity.subjectDialog.dismiss();
        RelatedItem item = (RelatedItem) items.get(pos);
        String url = item.url;
        // Always joins with '&', so the stored url must already carry a query: "a?id=5" becomes
        // "a?id=5&token=t".
        url += "&token=" + activity.userToken;
        Intent intent = new Intent(activity.context, QuickWebLoader.class);
        intent.putExtra("bean", new QuickBean(url));
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
    }
}
