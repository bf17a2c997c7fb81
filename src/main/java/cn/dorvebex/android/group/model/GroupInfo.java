/*
 * Serializable group entry holding a name and a thumb string.
 */
package cn.dorvebex.android.group.model;

import java.io.Serializable;

/**
 * 小组（横向小组条目）
 */
public class GroupInfo implements Serializable {
    public String name;
    public String thumb;
}
