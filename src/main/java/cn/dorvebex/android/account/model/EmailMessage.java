/*
 * Serializable holder pairing the receiving ExpertInfo with the message text.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 站内信：收件人与内容
 */
public class EmailMessage implements Serializable {
    public ExpertInfo receiver;
    public String content;
}
