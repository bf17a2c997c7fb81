/*
 * Sends the student form to SelectActivity as the type 7 region and school picker. It passes the
 * user record, the spread source and the source screen name.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentSpecialtySelectClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentSpecialtySelectClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.userInfo);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        // 进入选择地区和院校页面
        Intent intent = new Intent(activity.context, SelectActivity.class);
        intent.putExtra("type", 7);
        // The "from" extra names the calling screen; no job type is put in the bundle here.
        intent.putExtra("from", "StudentCertifyUserInfoEditActivity");
        intent.putExtras(bundle);
        // The form finishes right after this call. At level 2, RegionItemClickListener then opens
        // a fresh StudentCertifyUserInfoEditActivity with the updated user, or
        // NoSelectEditActivity when school2 is -1.
        activity.startActivityForResult(intent, 7);
        activity.finish();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
