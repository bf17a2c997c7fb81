/*
 * A plain id and name pair for one category, filled by MeetingHelper.parseCategories.
 */
package cn.dorvebex.android.meeting.model;

import java.io.Serializable;

/**
 * 分类
 */
public class Category implements Serializable {

    public int categoryId;
    public String categoryName;

}
