/*
 * Reports whether an int array holds only zeros; an empty array gives false, and a null one throws
 * NullPointerException.
 */
package cn.dorvebex.android.common.util;

public class ArrayUtil {

    public static boolean isAllZero(int[] array) {
        if (array.length < 1) {
            return false;
        }
        for (int i : array) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }
}
