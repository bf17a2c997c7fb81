/*
 * Describes a downloaded file. Sorting a list of these puts the most recently modified file first.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 已下载的文件：文件名、所在目录、完整路径、大小、修改时间；按修改时间新的在前排序
 */
public class DownloadFile implements Serializable, Comparable<DownloadFile> {
    public String name;
    public String dir;
    public String path;
    public String size;
    public long lastModified;

    @Override
    public int compareTo(DownloadFile another) {
        // The arguments are swapped to sort newest first. For example, 200 compared with another
        // of 100 gives Long.compare(100, 200), which is negative, so 200 comes first.
        return Long.compare(another.lastModified, lastModified);
    }
}
