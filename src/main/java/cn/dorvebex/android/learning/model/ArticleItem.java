/*
 * Plain serializable holder for one article resource. Callers set the public fields directly, and
 * nothing here parses or checks them.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

public class ArticleItem implements Serializable {

    //资源ID
    public String id;
    //资源链接
    public String url;
    //资源标题
    public String title;
    //资源图片
    public String picture;
    //内容摘要/描述
    public String summary;
    //时间戳
    public long time;

}
