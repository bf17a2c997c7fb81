/*
 * Holds two public, mutable static page values, shared process-wide and both starting at zero.
 */
package cn.dorvebex.android.common.util;

public class Constants {

    public static int pageNo = 0;
    public static int pageSize = 0;
}
