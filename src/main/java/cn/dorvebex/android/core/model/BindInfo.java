/*
 * Plain Serializable holder for one linked third-party account: its type, id, nickname and app id.
 */
package cn.dorvebex.android.core.model;

import java.io.Serializable;

/**
 * 第三方账号绑定信息
 */
public class BindInfo implements Serializable {
    public String authType; // wechat、qq
    public String uid; // unionid，缺省时为平台用户id
    public String nickname;
    public String appId; // 仅微信
}
