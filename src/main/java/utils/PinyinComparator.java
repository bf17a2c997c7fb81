/*
 * Orders ContactSortModel entries by their sort letters using plain string comparison. Every "#"
 * entry is placed after all others, and any two "#" entries compare as equal.
 */
package utils;

import cn.dorvebex.android.guideline.model.ContactSortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        if ("#".equals(o1.getSortLetters())) {
            return "#".equals(o2.getSortLetters()) ? 0 : 1;
        }
        if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        // compareTo works by char code, so "A" < "B" < "a".
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
