/*
 * Plain data holder for a favourite record, with public fields and no behaviour. timestamp is a
 * long, while time is a separate string field.
 */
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
    public long id;
    /**
     * 类型、数据、时间、用户（浏览记录）
     */
    public String type;
    public String data;
    public String time;
    public String userId;
}
