/*
 * Holds a third-party account binding: provider type, avatar URL, nicknames, WeChat id and union
 * id. The AUTH_TYPE constants give the provider values for auth_type.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 用户绑定
 */
public class UserThirdBind implements Serializable {

    /**
     * 绑定类型
     */
    public static final String AUTH_TYPE_WEIBO = "weibo";
    public static final String AUTH_TYPE_WECHAT = "wechat";
    public static final String AUTH_TYPE_QQ = "qq";

    /**
     * 第三方类型
     */
    public String auth_type;

    /**
     * 头像
     */
    public String figureUrl;

    /**
     * 昵称
     */
    public String third_nick;

    /**
     * 微信昵称
     */
    public String wechat_name;

    /**
     * 微信号
     */
    public String wechat_id;

    /**
     * 第三方id
     */
    public String unionid;
}
