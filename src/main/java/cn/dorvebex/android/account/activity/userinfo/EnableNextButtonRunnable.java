/*
 * Re-enables the mobile page's next button. enableNextButton(false) posts it through the page's
 * static handler.
 */
package cn.dorvebex.android.account.activity.userinfo;

class EnableNextButtonRunnable implements Runnable {
    final UserMobileEditActivity activity;
    EnableNextButtonRunnable(UserMobileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nextButton.setEnabled(true);
    }
}
