/*
 * Handles the positive button of the correct-answer dialog. It starts ImageologyInfoActivity with
 * the current detail object and info_type "answer".
 */
package cn.dorvebex.android.learning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the answer analysis after a correct answer. */
class CorrectAnswerDialogListener implements DialogInterface.OnClickListener {

    final ImageologyAnswerClickListener answerHolder;

    CorrectAnswerDialogListener(ImageologyAnswerClickListener answerHolder) {
        this.answerHolder = answerHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(answerHolder.imageologyActivity.context,ImageologyInfoActivity.class);
        Bundle bundle = new Bundle();
        // The detail is passed whole as a Serializable, so its class and every object it
        // references must be serializable. The detail is read at tap time, not when the dialog was
        // built.
        bundle.putSerializable("imageology",answerHolder.imageologyActivity.detail);
        bundle.putString("info_type", "answer");
        intent.putExtras(bundle);
        answerHolder.imageologyActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
