/*
 * Holds third-party login data, with the mapping of fields to meanings given in the field
 * comments.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 第三方登录/绑定的用户信息
 */
public class UserExtra implements Serializable {
    // 第三方平台（auth_type）
    public String name;
    // 第三方用户标识（unionid）
    public String phone;
    // 第三方昵称
    public String jobTitle;
    public String department;
    // 头像
    public String remark;
    public String openId;
    public String nickname;
    public String hospital;
    public String authType;
    public String appName;
}
