package cn.dorvebex.android.account.certify;

/**
 * Performs a click on the activity's hint layout.
 */
class ClickFirstViewRunnable implements Runnable {
    final DoctorOccupationLicenceEditActivity activity;

    ClickFirstViewRunnable(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Invokes hintLayout2's click listener directly, without a real touch event.
     */
    @Override
    public void run() {
        activity.hintLayout2.callOnClick();
    }
}
