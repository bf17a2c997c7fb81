/*
 * Click handler that leaves the licence screen for UserCertifyActivity. It passes on the owner's
 * user and certifyFrom under "dorvebex_user" and "certify_from_spread", the keys
 * UserCertifyActivity.onCreate reads.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenCertifyClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity ref;

    OpenCertifyClickListener(DoctorOccupationLicenceEditActivity activityRef) {
        ref = activityRef;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", ref.user);
        bundle.putString("certify_from_spread", ref.certifyFrom);
        Intent intent = new Intent(ref.mContext, UserCertifyActivity.class);
        intent.putExtras(bundle);
        ref.startActivity(intent);
        // Finishing right after the start removes the licence screen, so it does not stay behind
        // the new one.
        ref.finish();
    }
}
