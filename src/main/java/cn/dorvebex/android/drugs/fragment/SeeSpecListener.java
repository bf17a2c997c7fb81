/*
 * Opens the full instructions page for the drug shown in the detail fragment. It passes the
 * fragment's own detailId argument and, once the detail has loaded, the drug's generic name.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 查看说明书全文
 */
class SeeSpecListener implements View.OnClickListener {
    private final DrugsDetailFragment fragment;

    SeeSpecListener(DrugsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Expects the fragment to have been created with arguments; the id is forwarded unchanged.
        bundle.putString("detailId", fragment.getArguments().getString("detailId"));
        if (fragment.drugDetail != null) {
            // Before the detail arrives, the name key is simply absent from the extras.
            bundle.putString("name", fragment.drugDetail.genericName);
        }
        Intent intent = new Intent(fragment.context, DrugsDetailMoreActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
