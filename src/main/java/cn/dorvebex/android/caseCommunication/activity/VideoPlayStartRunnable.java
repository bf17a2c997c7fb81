/*
 * When run, calls start() on the player field of the VideoPlayActivity it was given, and keeps no
 * other state.
 */
package cn.dorvebex.android.caseCommunication.activity;

class VideoPlayStartRunnable implements Runnable {
    final VideoPlayActivity activity;

    VideoPlayStartRunnable(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.player.start();
    }
}
