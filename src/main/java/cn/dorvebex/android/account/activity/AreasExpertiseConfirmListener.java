/*
 * Confirms the chosen areas of expertise and hands them back to the caller: the selected list goes
 * back in a RESULT_OK intent with edit_type 10, and then the activity finishes.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class AreasExpertiseConfirmListener implements View.OnClickListener {
    final AreasExpertiseActivity activity;

    AreasExpertiseConfirmListener(AreasExpertiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Confirmation is blocked only when suggestions exist but nothing is chosen, so an empty
        // suggestion list lets an empty selection through.
        if (activity.suggestedAreas.size() > 0 && activity.selectedAreas.size() == 0) {
            ToastUtil.showToast(activity, "请至少选择一个擅长领域");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Bundle bundle = new Bundle();
        // The entries still carry the "  ×" suffix that ExpertiseTagAddListener adds on selection.
        bundle.putStringArrayList("mAreasData", activity.selectedAreas);
        bundle.putInt("edit_type", 10);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
