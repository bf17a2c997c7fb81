/*
 * Holds one course entry whose natural order is by sortTime, newest first.
 */
package cn.dorvebex.android.course.model;

import java.io.Serializable;

public class CourseItem implements Serializable,Comparable<CourseItem> {

    public String itemId;
    public String title;
    public String url;
    public String image;
    public String summary;
    public long sortTime;

    @Override
    public int compareTo(CourseItem another) {
        // A larger sortTime sorts first: 5 compared with 3 returns -1, so a sort puts the item
        // with 5 ahead.
        if (sortTime > another.sortTime) {
            return -1;
        } else if (sortTime < another.sortTime) {
            return 1;
        } else {
            return 0;
        }
    }
}
