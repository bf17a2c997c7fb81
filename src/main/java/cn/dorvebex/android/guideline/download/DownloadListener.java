/*
 * Result callback for a download: status, URL, local file path and title.
 */
package cn.dorvebex.android.guideline.download;

public interface DownloadListener {
    void onResult(int status, String url, String filePath, String title);
}
