/*
 * Fires the first hint layout's click handler when run, so posting this runnable lets that click
 * happen later.
 */
package cn.dorvebex.android.account.certify;

class DoctorPhotoRunnable implements Runnable {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorPhotoRunnable(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // callOnClick runs only the attached listener, without press feedback or the other actions
        // of a real click.
        activity.hintLayout1.callOnClick();
    }
}
