/*
 * Reports a download's result, or an error as code and message.
 */
package cn.dorvebex.android.guideline.download;

public interface DownloadStatusListener {
   void onResult(int status, String url, String filePath, String title);

   void onError(int code, String message);
}
