/*
 * Serializable holder; all four fields are strings, including the send time.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 用户消息：发送时间戳、分类、类型、HTML内容
 */
public class UserMessage implements Serializable {
    public String dateSend;
    public String category;
    public String type;
    public String content;
}
