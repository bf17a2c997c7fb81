/*
 * Serializable record of one offline video; status takes one of the two constants below.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 离线缓存的视频：下载地址、本地文件、大小与已下载字节数、状态
 */
public class OffLineItem implements Serializable {
    public static final int STATUS_DOWNLOADING = 0;
    public static final int STATUS_FINISHED = 1;

    /**
     * Database id, which OffLineDao.delete uses when a row is removed.
     */
    public long id;
    public String title;
    public String url;
    public String filePath;
    public int fileSize;
    /**
     * Bytes already downloaded; shown against fileSize as progress.
     */
    public int finished;
    public int status;
}
