/*
 * Serializable holder with public fields and no behaviour; title1 and title2 are the two levels.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 职称（一、二级名称）
 */
public class Carclass implements Serializable {
    public String name;
    public String title1;
    public String title2;
}
