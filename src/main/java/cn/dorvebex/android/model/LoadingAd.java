/*
 * Plain holder for splash-screen ad settings: start and end dates, a target url with its open
 * type, and how many seconds the ad shows.
 */
package cn.dorvebex.android.model;

/**
 * 启动页广告信息
 */
public class LoadingAd{

    public int cover_id;
    public String date_start;
    public String date_end;
    public String date_update;
    public String url;
    public String user_filter;
    public String open_type;//跳转类型
    public String miniprogram;
    public int second;//广告页显示时间
    public String android_normal;
    public String huaweip20;
    public String huawei8x;


}
