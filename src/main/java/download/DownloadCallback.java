/*
 * Outcomes GuidelineDownloader reports for one open or download request.
 */
package download;

/**
 * 指南附件下载的回调：开始下载、没有下载链接、文件已在本地可打开
 */
public interface DownloadCallback {
    void setTextviewEnable();

    void onStart();

    void fileIsNull();

    void openPdf(String url, String fileId);
}
