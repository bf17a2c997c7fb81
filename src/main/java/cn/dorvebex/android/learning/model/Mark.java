/*
 * Plain serializable record with no parsing logic; every field is public and set directly.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

public class Mark implements Serializable {
    /**
     * Each constant's value equals the name of one field below, covering every field except
     * description.
     */
    public static final String CONTENT_DATE = "content_date";
    public static final String TIME = "time";

    public static final String ID = "id";
    public static final String USERID = "userid";
    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_SUB_ID = "content_sub_id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String BRANCH_ID = "branch_id";
    public static final String BRANCH_NAME = "branch_name";
    public static final String SUB_TYPE = "sub_type";
    public long id;
    /**
     * userid is a String here, while content_id and content_sub_id are longs.
     */
    public String userid;
    public long content_id;
    public long content_sub_id;
    public String title;
    public int type;
    public int branch_id;
    public String branch_name;
    public int sub_type;
    public String content_date;
    public String time;
    public String description;
}
