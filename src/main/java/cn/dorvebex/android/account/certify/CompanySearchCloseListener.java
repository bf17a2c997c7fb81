/*
 * Closes the company search screen on tap without setting a result, so a caller that started it
 * for a result gets the cancelled default.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

class CompanySearchCloseListener implements View.OnClickListener {
    private final CompanySearchActivity activity;

    CompanySearchCloseListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
