package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 深度链接数据（登录后打开的目标页面），各字段按 LinkRouter.buildIntent 的参数传递：
 * title 页面动作，content 主类型，time 子类型，type 内容id，url 链接
 */
public class TextRecord implements Serializable {
    public String title;
    public String content;
    public String time;
    public String type;
    public String url;
}
