/*
 * Click handler that ends AddTagActivity with RESULT_OK and hands its selected tags back in the
 * result Intent's extras.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Returns the chosen tags (still carrying their "  ×" suffix) under "selectedTagList".
 */
class ConfirmButtonListener implements View.OnClickListener {
    final AddTagActivity activity;

    ConfirmButtonListener(AddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The list is read when the click happens, so the caller receives whatever selectedTags
        // holds at that moment; a null list is stored as null.
        bundle.putStringArrayList("selectedTagList", activity.selectedTags);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // setResult has to come before finish, or the caller's onActivityResult would not get this
        // result.
        activity.setResult(AddTagActivity.RESULT_OK, intent);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
