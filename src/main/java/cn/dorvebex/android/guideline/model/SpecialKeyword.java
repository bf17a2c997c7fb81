/*
 * Keyword tree node in which child holds nested keywords. The constructor sets only name, leaving
 * child null and selected at 0.
 */
package cn.dorvebex.android.guideline.model;

import java.util.ArrayList;

/**
 * 专科服务常用词实体
 *
 */
public class SpecialKeyword {

    public long code;
    public int id;
    public int parent_id;
    public String name;
    public ArrayList<SpecialKeyword> child;
    public int selected;

    public SpecialKeyword(String name) {
        this.name = name;
    }
}
