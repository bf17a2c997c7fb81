/*
 * Plain data holder for a browsing record, with public fields and no behaviour.
 */
package cn.dorvebex.android.branch.model;

/**
 * 浏览记录
 */
public class HistoryRecord {
    /**
     * 浏览时间
     */
    public long timestamp;
    /**
     * 标题
     */
    public String title;
    /**
     * 概述
     */
    public String summary;
    /**
     * URL
     */
    public String url;
    /**
     * 记录id、类型、数据、用户
     */
    public long id;
    public String type;
    public String data;
    public String userId;
}
