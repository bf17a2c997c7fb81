/*
 * Serializable record of a locally downloaded file whose natural ordering sorts the newest
 * downloads first by file_timestamp.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 本地文件下载信息
 */
public class FileInfo implements Serializable, Comparable<FileInfo> {

    public String file_name;
    public String file_time;
    public String file_size;
    public String file_dir;
    public String file_path;
    public String file_url;     // 网络路径
    public long file_timestamp; // 下载时间

    // 按时间倒序
    @Override
    public int compareTo(FileInfo another) {
        // Explicit comparisons avoid long overflow from subtraction; e.g. 200 vs 100 returns -1,
        // so the later download sorts first.
        if (this.file_timestamp > another.file_timestamp) {
            return -1;
        }
        if (this.file_timestamp < another.file_timestamp) {
            return 1;
        }
        return 0;
    }
}
