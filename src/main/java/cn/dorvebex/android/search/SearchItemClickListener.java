/*
 * Opens the web page of a tapped SearchResultFragment row in QuickWebLoader and reports the tap
 * through SensorsDataAutoTrackHelper. The position is shifted by the list's header count to index
 * owner.resultList. The Lecture's url.web is wrapped in a QuickBean under the bean extra, and
 * fixed from and certify_from_spread strings are added through a Bundle.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.data.model2.Lecture;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultFragment owner;

    SearchItemClickListener(SearchResultFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //listview header的个数
        int headerCount = owner.listView.getHeaderViewsCount();//获取headerview的数量
        //当前点击的是哪一个item
        int itemPosition = position - headerCount;
        // Positions that land on a header or past the last row open nothing; with two headers,
        // position 2 opens resultList index 0.
        if (itemPosition >= 0 && itemPosition < owner.resultList.size()) {
            if (owner.resultList.size() > itemPosition) {
                Lecture item = owner.resultList.get(itemPosition);

                Bundle bundle = new Bundle();
                bundle.putString("from", "search_list");
                bundle.putString("certify_from_spread", "emaibo");
                //跳转到网页
                Intent intent = new Intent(owner.context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(item.url.web));
                intent.putExtras(bundle);
                owner.startActivity(intent);

            }
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
