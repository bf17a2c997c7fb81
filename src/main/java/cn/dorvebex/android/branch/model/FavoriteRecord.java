package cn.dorvebex.android.branch.model;

/**
 * 收藏记录
 */
public class FavoriteRecord {
    /**
     * 时间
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
     * 其它数据
     */
    public String extra;
}
