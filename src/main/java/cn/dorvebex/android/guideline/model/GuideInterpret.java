/*
 * Serializable record for one interpretation entry: its title, cover and expert details, video and
 * open links, type fields, creation time, and view and comment counts.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;

public class GuideInterpret implements Serializable{
    public int id;

    public String title;

    public String new_cover_image; //封面图片

    public String expert_name; //专家名字

    public String expert_image; //专家图片

    public String interspecial_profile; //学科简介

    public String video_url; //视频地址

    public String open_url;

    public String type;

    public int open_type;

    public String created_at; //创建时间

    public int views; //阅读数量

    public int comment; //评论数量
}
