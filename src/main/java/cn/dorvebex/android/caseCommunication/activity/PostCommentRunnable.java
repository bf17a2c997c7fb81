/*
 * Defers a call to submitComment until whatever runs this Runnable executes it; it neither checks
 * nor sets isUploading.
 */
package cn.dorvebex.android.caseCommunication.activity;

class PostCommentRunnable implements Runnable {

    final PostCommentActivity activity;

    PostCommentRunnable(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitComment();
    }
}
