/*
 * Runnable whose run method does nothing when it is posted or called.
 */
package cn.dorvebex.android.learning.activity;

class PlaceholderRunnable implements Runnable {
    @Override public void run() {}
}
