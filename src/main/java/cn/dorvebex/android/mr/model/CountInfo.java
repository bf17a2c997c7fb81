/*
 * Plain serializable holder of four public int counts with no behavior of its own.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

public class CountInfo implements Serializable {
    public int first;
    public int second;
    public int third;
    public int fourth;

}
