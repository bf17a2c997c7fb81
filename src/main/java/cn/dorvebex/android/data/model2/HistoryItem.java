/*
 * Holds one reading-history entry as plain public fields; the fixed serialVersionUID lets stored
 * entries deserialize as long as the class stays compatible.
 */
package cn.dorvebex.android.data.model2;

import java.io.Serializable;

/**
 * 阅读历史
 */
public class HistoryItem implements Serializable {

    private static final long serialVersionUID = 735162580773608554L;

    public long timestamp;//阅读时间
    public String type;//阅读内容类型
    public String description;//描述
    public String name;//阅读标题
    public String url;//阅读链接

}
