/*
 * Serializable holder for a deep-link target: page type, main and sub column, item id and jump
 * URL. All fields start null.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

public class DeepLinkingData implements Serializable{
    /**
     * 跳转页面类型
     */
    public String page_type;
    /**
     * 栏目
     */
    public String mainType;
    public String subType;
    public String id;
    /**
     * 跳转地址
     */
    public String url;
}
