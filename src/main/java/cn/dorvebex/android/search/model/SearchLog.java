/*
 * Plain serializable record of one search, with no constructor or JSON parsing; callers fill the
 * public fields directly.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

/**
 * 搜索日志
 */
public class SearchLog implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 735162580773608554L;
    //类型
    public final static String TYPE_GLOBAL = "global";
    public final static String TYPE_DRUGS = "drugs";
    public final static String TYPE_CASE_COMMUNICATION = "case_communication";
    public final static String TYPE_MEETING = "meeting";
    public final static String TYPE_GIFT = "gift";

    /**
     * Each of these constants equals the name of one instance field below.
     */
    public final static String ID = "id";
    public final static String USERID = "userid";
    public final static String TYPE = "type";
    public final static String Q = "q";
    public final static String TIME = "time";

    public String id;
    public String userid;
    public String type;
    public String q;
    public long time;
}
