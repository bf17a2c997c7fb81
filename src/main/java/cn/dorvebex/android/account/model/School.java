/*
 * Serializable holder; the two numeric levels default to 0 when unset.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 学校（一、二级编码），school_other为手填的其它学校
 */
public class School implements Serializable {
    public String name;
    public long school1;
    public long school2;
    public String school_other;
}
