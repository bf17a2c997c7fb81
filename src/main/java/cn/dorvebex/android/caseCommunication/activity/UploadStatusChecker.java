/*
 * A Runnable that checks the rich editor's upload state for a given media type. It closes the
 * loading dialog when the state is 3 and otherwise calls insertTextDelayed again with the same
 * type.
 */
package cn.dorvebex.android.caseCommunication.activity;

class UploadStatusChecker implements Runnable {
    final ReleaseActivity activity;
    final String mediaType;

    UploadStatusChecker(ReleaseActivity activity, String mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        int uploadState = activity.contentEditor.getUploadState();
        if (3 == uploadState) {
            activity.loadingDialog.dismiss();
        } else {
            activity.insertTextDelayed(this.mediaType);
        }
    }
}
