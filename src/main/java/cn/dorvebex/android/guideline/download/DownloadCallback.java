/*
 * Callback contract for a download's start, finished file path and failure.
 */
package cn.dorvebex.android.guideline.download;

public interface DownloadCallback {
    void onStart();
    void onFinish(String filePath);
    void onFailure();
}
