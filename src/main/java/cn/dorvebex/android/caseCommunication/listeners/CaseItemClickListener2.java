/*
 * Opens the case detail screen for a tapped row of CaseFragment's list. The list position minus
 * the header rows gives an index into the fragment's items. That index is stored in the fragment's
 * position field, and the detail activity starts with request code 3. Every path ends with the
 * analytics list-tracking call.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.qa.model.CollectedQa;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseItemClickListener2 implements  AdapterView.OnItemClickListener{
    final CaseFragment fragment;

    CaseItemClickListener2(CaseFragment $this){
        fragment=$this;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Header rows come first in list positions: with one header, position 3 is items index 2,
        // and a header tap gives a negative index that is only tracked.
        int headerCount = fragment.listView.getHeaderViewsCount();
        fragment.position = position - headerCount;
        if (fragment.position < 0) {
            //如果是head的位置不可点击
            SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            return;
        }
        CollectedQa item = fragment.items.get(fragment.position);
        if (item == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            return;
        }

        //查看病例详情
        Bundle postBundle = new Bundle();
        postBundle.putInt("qa_id", item.qaId);
        postBundle.putInt("user_id", fragment.userId);
        //跳转查看病例页面
        Intent intent = new Intent(fragment.context, CaseDetailActivity.class);
        intent.putExtras(postBundle);
        // Started for a result with the post's qa_id and the fragment's userId.
        fragment.startActivityForResult(intent, 3);
        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
    }
}
