/*
 * Plain serializable holder for one inserted promotion: id, title, image, link, link type and mini
 * program user name.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

/**
 * 专科精选列表中插入的推广项：链接类型（1 浏览器，4 小程序，其他 app内打开）
 */
public class PromotionAdItem implements Serializable {
    public long id;
    public String title;
    public String image;
    public String link;
    public int linkType;
    public String miniProgramUserName;
}
