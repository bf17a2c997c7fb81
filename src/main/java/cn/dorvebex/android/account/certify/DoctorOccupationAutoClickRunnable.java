/*
 * Runnable that, when run, fakes a tap on the activity's hintLayout3 by calling its click listener
 * directly.
 */
package cn.dorvebex.android.account.certify;

class DoctorOccupationAutoClickRunnable implements Runnable {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorOccupationAutoClickRunnable(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hintLayout3.callOnClick();
    }
}
