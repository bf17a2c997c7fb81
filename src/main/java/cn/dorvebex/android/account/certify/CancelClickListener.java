/*
 * Click handler that closes the edit screen with result code 99 and no data, so nothing typed is
 * returned.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UserCertifyEditActivity owner;

    CancelClickListener(UserCertifyEditActivity ownerInstance) {
        owner = ownerInstance;
    }

    @Override
    public void onClick(View v) {
        owner.setResult(99);
        owner.finish();
    }
}
