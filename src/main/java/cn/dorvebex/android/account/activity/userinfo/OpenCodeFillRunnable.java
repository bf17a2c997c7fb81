/*
 * Work run for UserMobileEditActivity that re-enables the next button and opens
 * UserMobileCodeFillActivity with the type and the new number, waiting for a result under request
 * code 6.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;

class OpenCodeFillRunnable implements Runnable {
    final UserMobileEditActivity activity;

    OpenCodeFillRunnable(UserMobileEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.nextButton.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", activity.type);
        // newMobile is the value MobileSubmitClickListener read from the input field.
        bundle.putString("mobile", activity.newMobile);
        Intent intent = new Intent(activity.context, UserMobileCodeFillActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }
}
