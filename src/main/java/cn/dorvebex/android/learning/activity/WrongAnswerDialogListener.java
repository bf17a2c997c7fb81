/*
 * Handles the positive button of the wrong-answer dialog. It starts ImageologyInfoActivity with
 * the current detail and info_type "answer", the same extras CorrectAnswerDialogListener sends.
 */
package cn.dorvebex.android.learning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the answer analysis after a wrong answer. */
class WrongAnswerDialogListener implements DialogInterface.OnClickListener {

    final ImageologyAnswerClickListener answerHolder;

    WrongAnswerDialogListener(ImageologyAnswerClickListener answerHolder) {
        this.answerHolder = answerHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(answerHolder.imageologyActivity.context,ImageologyInfoActivity.class);
        Bundle bundle = new Bundle();
        // The detail is read when the button is tapped, not when the dialog was built. It is
        // passed whole as a Serializable.
        bundle.putSerializable("imageology",answerHolder.imageologyActivity.detail);
        bundle.putString("info_type", "answer");
        intent.putExtras(bundle);
        answerHolder.imageologyActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
