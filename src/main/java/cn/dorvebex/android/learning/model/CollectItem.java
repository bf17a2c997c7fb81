/*
 * Holds one locally saved bookmark as plain public fields: collect, resource, branch and content
 * ids, type codes, title, description and time text.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

/**
 * 本地保存的收藏（mark表）
 */
public class CollectItem implements Serializable {
    public long id;
    public long collectId;
    public long resourceId;
    public int branchId;
    public String branchName;
    public int type;
    public int subType;
    public long contentId;
    public long contentSubId;
    public String title;
    public String description;
    public String time;
}
